/*
 * Shows the posts of one category, chosen by the id and name in the launching intent, in a list
 * where an ad slot follows every sixth post. Updates from CategoryViewModel are copied into items
 * and handed to CategoryAdapter. Taps and item actions open articles, downloads or comments, and
 * bookmark and playback calls go back to the view model. ArticleViewModel banner events decide by
 * action code whether the subscription notice is shown, hidden or replaced by an offer or login
 * screen. Billing updates save store purchases, sync access subscriptions or reload rules and the
 * home-page banner. onCreate wires these in order, ending with the notice views and the WebView
 * that banners render into.
 */
package com.lorlevex.news.features.category;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.b0;
import androidx.lifecycle.t;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.billingclient.api.h_2;
import com.lorlevex.news.AdjustEvents;
import com.lorlevex.news.AppPreferences;
import com.lorlevex.news.R;
import com.lorlevex.news.billing.BillingClientLifecycle;
import com.lorlevex.news.billing.BillingViewModel;
import com.lorlevex.news.billing.PurchaseViewModel;
import com.lorlevex.news.common.ClickListener;
import com.lorlevex.news.common.ListItem;
import com.lorlevex.news.common.SimplePostModel;
import com.lorlevex.news.db.entities.PostWrapper;
import com.lorlevex.news.db.entities.SubscriptionEntity;
import com.lorlevex.news.db.entities.UserEntity;
import com.lorlevex.news.features.BaseActivity;
import com.lorlevex.news.features.articledetails.ArticleDetailActivity;
import com.lorlevex.news.features.articledetails.ArticleViewModel;
import com.lorlevex.news.features.articledetails.CommentActivity;
import com.lorlevex.news.features.articledetails.PartnerPostActivity;
import com.lorlevex.news.features.login.LoginActivity;
import com.lorlevex.news.features.login.SignUpActivity;
import com.lorlevex.news.features.paywall.AccountSession;
import com.lorlevex.news.features.paywall.BannerActionListener;
import com.lorlevex.news.features.paywall.BannerData;
import com.lorlevex.news.features.paywall.BannerDisplayer;
import com.lorlevex.news.features.paywall.BannerRenderer;
import com.lorlevex.news.features.setting.UserProfileActivity;
import com.lorlevex.news.helpers.ErrorReporter;
import com.lorlevex.news.helpers.NetworkUtils;
import com.lorlevex.news.injection.AppController;
import com.lorlevex.news.server.response.pipa.RawProduct;
import com.lorlevex.news.session.SessionManager;
import com.lorlevex.news.subscription.OfferSubscriptionActivity;
import com.lorlevex.news.utils.image.ImageLoader;

import im.ene.toro.widget.Container;

import java.util.ArrayList;
import java.util.List;

public class CategoryActivity extends BaseActivity {
    private static final String TAG = CategoryActivity.class.getSimpleName();

    private CategoryAdapter adapter;
    /**
     * Read from extra_category_id with a default of -1; the value -2 sends taps to the partner
     * post screen instead of the article detail screen.
     */
    private int categoryId;
    /**
     * Read from extra_post_type with a default of -1; start does not set this extra, so launches
     * through start keep -1, and it is stamped onto every post received.
     */
    private int postType;
    private String categoryName;
    private CategoryViewModel categoryViewModel;
    /**
     * Rebuilt from scratch on each posts update, so it holds only the latest list plus its ad
     * slots, never entries from an earlier update.
     */
    private ArrayList<ListItem> items = new ArrayList<>();

    /**
     * Set before the download chooser opens so that onActivityResult, which gets no post id back,
     * knows which post to mark.
     */
    private long downloadPostId;

    private SessionManager sessionManager;
    private View subscriptionNotice;
    private TextView meterLabel;
    private Button actionButton;
    private WebView webView;
    private BillingClientLifecycle billingLifecycle;
    private PurchaseViewModel subscriptionStore;
    private BillingViewModel billingViewModel;
    /**
     * Cleared only when a subscriptions update both comes first and has at least one subscription
     * granting access; until then every update takes the banner path.
     */
    private boolean firstLoad = true;

    private ArticleViewModel articleViewModel;
    /**
     * Login and create-account send a signed-out user to the matching form and a signed-in user to
     * the profile screen; subscribe opens the offer screen with the banner's products.
     */
    private BannerActionListener subscriptionListener = new BannerActionListener() {
        @Override
        public void onLogin(String url) {
            if (!sessionManager.getUser().loggedIn) {
                Intent intent = new Intent(CategoryActivity.this, LoginActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(CategoryActivity.this, UserProfileActivity.class);
                startActivity(intent);
            }
        }

        @Override
        public void onSubscribe(String url, List<RawProduct> products) {
            OfferSubscriptionActivity.launch(CategoryActivity.this, url, products, false);
        }

        @Override
        public void onCreateAccount(String url) {
            if (!sessionManager.getUser().loggedIn) {
                Intent intent = new Intent(CategoryActivity.this, SignUpActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(CategoryActivity.this, UserProfileActivity.class);
                startActivity(intent);
            }
        }

        @Override
        public void onDismiss(String url) {
        }

        @Override
        public void onUpgrade(String url) {
        }

        @Override
        public void onPremium(String url) {
        }
    };

    private void initSubscriptionNotice() {
        subscriptionNotice = findViewById(R.id.subscription_notice);
        subscriptionNotice.findViewById(R.id.btnClose).setOnClickListener(new ClickListener() {
            @Override
            public void onClicked(View view) {
                subscriptionNotice.setVisibility(View.GONE);
            }
        });
        meterLabel = subscriptionNotice.findViewById(R.id.meter_label);
        actionButton = subscriptionNotice.findViewById(R.id.bt_action);
    }

    /**
     * Partner categories (id -2) open the raw URL with a publisher looked up in
     * AdjustEvents.partnerCategories by that same id; every other category opens the article
     * detail screen.
     */
    private void openArticle(ListItem post) {
        if (categoryId == -2) {
            PartnerPostActivity.startWithPublisher(this, post.getUrl(), post.getSourceName(), AdjustEvents.partnerCategories.get(categoryId));
        } else {
            ArticleDetailActivity.start(this, post, true);
        }
    }

    private void showSubscriptionBanner(String message, BannerData bannerData) {
        // The close button is hidden only for the placement "subscribe-banner", so that banner
        // cannot be dismissed by the user.
        subscriptionNotice.findViewById(R.id.btnClose).setVisibility("subscribe-banner".equals(bannerData.placement) ? View.GONE : View.VISIBLE);
        try {
            // The notice becomes visible only after rendering returns; if rendering throws, the
            // exception is printed and the notice keeps its previous visibility.
            BannerRenderer.render(this, subscriptionListener, webView, meterLabel, actionButton, message, bannerData);
            subscriptionNotice.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Changes the post object in place, so the adapter later sees the type from the intent rather
     * than the one loaded with the post.
     */
    private void setPostType(PostWrapper data) {
        data.post.postType = postType;
    }

    private void setupRecyclerView() {
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        setupAdapterOptions();
        // The adapter shares itemsSource and adapterOptions, which setupAdapterOptions prepares on
        // the line above, so that call must stay before this one.
        adapter = new CategoryAdapter(this, categoryId, ImageLoader.with(this), this, itemsSource);
        adapter.setOptions(adapterOptions);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemViewCacheSize(16);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void b(RecyclerView recyclerView, int dx, int dy) {
                super.b(recyclerView, dx, dy);
                // The three layout counts are passed to onScrolled in the order first visible,
                // last visible, total.
                int totalItemCount = layoutManager.Y();
                int firstVisibleItem = layoutManager.J();
                int lastVisibleItem = layoutManager.c2();
                categoryViewModel.onScrolled(firstVisibleItem, lastVisibleItem, totalItemCount);
            }
        });
    }

    /**
     * With CLEAR_TOP, an instance already on the stack is finished together with the activities
     * above it and a new one is created. The extras are read only in onCreate, so the new instance
     * shows the requested category.
     */
    public static void start(Context context, int id, String name) {
        Intent intent2 = new Intent(context, CategoryActivity.class);
        intent2.putExtra("extra_category_id", id);
        intent2.putExtra("extra_name", name);
        intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent2);
    }

    private void refreshAdapter() {
        adapter.setItems(items);
    }

    private void observeViewModels() {
        CategoryViewModelFactory factory = AppController.getInstance(this.getApplicationContext()).getCategoryViewModelFactory(categoryId);
        categoryViewModel = new b0(this, factory).a(CategoryViewModel.class);
        // Posts are requested before the handlers below are attached; the refresh gesture repeats
        // this whole method, so each refresh reloads with the same false argument.
        categoryViewModel.loadPosts(false);
        categoryViewModel.posts.g(this, list -> {
            if (list == null) {
                return;
            }

            // Post types are stamped before the list is copied, so ad slots, which are new
            // SimplePostModel objects, are never touched.
            for (PostWrapper data : list) {
                setPostType(data);
            }

            items.clear();
            int count = 0;
            // This local flag shadows the field of the same name and restarts at true on each
            // update, so only the first ad slot in each list gets type 82 and the rest get 83.
            boolean firstLoad = true;

            // an ad slot follows every sixth post
            for (PostWrapper data : list) {
                count++;
                items.add(data);
                // Example: 14 posts give 6 posts, an ad of type 82, 6 posts, an ad of type 83,
                // then 2 posts, 16 items in all; fewer than 6 posts give no ad.
                if (count % 6 == 0) {
                    SimplePostModel ad = new SimplePostModel();
                    if (firstLoad) {
                        ad.viewType = 82;
                        firstLoad = false;
                    } else {
                        ad.viewType = 83;
                    }

                    items.add(ad);
                }
            }
            refreshAdapter();
        });

        // Null errors are ignored; in debug mode the raw error is also reported before the toast.
        categoryViewModel.error.g(this, error -> {
            if (error == null) {
                return;
            }

            if (AppPreferences.getInstance(this).isDebugMode()) {
                ErrorReporter.report(this, error);
            }

            // The error text is compared with the no-internet string: an exact match shows the
            // network message, and any other text shows the cannot-connect message.
            Toast.makeText(this,
                    getString(error.equals(getString(R.string.no_internet_error))
                            ? R.string.network_error
                            : R.string.cannot_connect_server),
                    Toast.LENGTH_LONG).show();
        });
    }

    /**
     * A null list saves nothing; otherwise each purchase leads to one saveSubscription call tied
     * to the given user and this device's id.
     */
    private void saveSubscriptionList(List<h_2> subscriptions, UserEntity user) {
        if (subscriptions != null) {
            for (h_2 p : subscriptions) {
                String subscriptionId = p.e();
                String purchaseToken = p.c();
                subscriptionStore.saveSubscription(user.userId, sessionManager.getDeviceId(), subscriptionId, p.b(), purchaseToken);
            }
        }
    }

    private void saveUserSubscriptions(UserEntity user) {
        // Uses whatever purchase list billingLifecycle currently holds, so a login before any
        // purchases have loaded passes on that held value.
        List<h_2> skuList = billingLifecycle.purchases.d();
        saveSubscriptionList(skuList, user);
    }

    private void loadHomePage() {
        // The notice is hidden first so an old banner does not stay on screen while the new
        // home-page banner request is pending.
        hideSubscriptionNotice();
        ArrayList<String> parmas = new ArrayList<>();
        parmas.add("home-page");
        articleViewModel.loadBanner(articleViewModel.rules, 0L, "", parmas);
    }

    // keeps only the subscriptions that grant access to the current level
    private List<SubscriptionEntity> filterByAccess(List<SubscriptionEntity> subscriptions) {
        List<SubscriptionEntity> subOnAccessCategory = new ArrayList<SubscriptionEntity>();
        if (subscriptions != null) {
            for (SubscriptionEntity s : subscriptions) {
                // The access level is read once per subscription from AccountSession, so the
                // result follows the level in effect at call time.
                if (s.hasAccess(AccountSession.getAccessLevel())) {
                    subOnAccessCategory.add(s);
                }
            }
        }
        return subOnAccessCategory;
    }

    /**
     * A null or empty list gives false; its result is used only in the log message of the
     * subscriptions handler.
     */
    private boolean hasFullAccess(List<SubscriptionEntity> subscriptions) {
        if (subscriptions != null) {
            for (SubscriptionEntity s : subscriptions) {
                if (s.isFullAccess()) {
                    return true;
                }
            }
        }

        return false;
    }

    private void setupWebView() {
        webView = (WebView) findViewById(R.id.web_view_pipa_template);
        // The WebView stays hidden here; it is shown only through the banner renderers, which
        // receive it as a target.
        webView.setVisibility(View.GONE);
        WebChromeClient webChromeClient = new WebChromeClient();
        webView.setWebChromeClient(webChromeClient);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
    }

    public void hideSubscriptionNotice() {
        subscriptionNotice.setVisibility(View.GONE);
    }

    @Override
    public void toggleBookmark(ListItem post) {
        // Bookmarked posts are updated to false by id, and other posts get a new bookmark; the
        // current flag on the list item picks the branch.
        if (post.isBookmarked()) {
            categoryViewModel.updateBookmark(post.getId(), false);
        } else {
            categoryViewModel.addBookmark(post.getId());
        }
    }

    @Override
    public void onPositionChanged(long containerPosition, long playerPosition) {
        // Both positions go straight to the view model so playback can resume where the player
        // stopped.
        categoryViewModel.savePlaybackPosition(containerPosition, playerPosition);
    }

    @Override
    public void onItemAction(int position, int action) {
        ListItem post = adapter.getItem(position);
        // Actions are codes from the adapter: 0 is passed on to the view model, 1 starts a
        // download and 2 opens comments; any other code does nothing.
        if (action == 0) {
            categoryViewModel.onPrimaryAction(post.getId());
        } else if (action == 1) {
            // The chooser uses request code 11, which onActivityResult matches to mark this post.
            downloadPostId = post.getId();
            Intent intent = Intent.createChooser(NetworkUtils.createDownloadIntent((PostWrapper) post, getString(R.string.download_title)), null);
            startActivityForResult(intent, 11);
        } else if (action == 2) {
            // The post URL is encoded before it goes into the query string, and the view model's
            // comment token is appended so the comment page can act for the current user.
            String url = String.format("https://comment.youmaker.com/web/iframe.html?site_id=remark&url=%s&sort=-score&components=embed,counter&provider=youmaker&token=%s", NetworkUtils.encode(post.getUrl()), categoryViewModel.getCommentToken());
            CommentActivity.start(this, url, post.getTitle(), post.getPost().thumbnail);
        }
    }

    @Override
    public void onItemClicked(ListItem post) {
        openArticle(post);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 11) {
            // Only request code 11 is handled here; the post marked is the last one stored by
            // onItemAction.
            AppController.getInstance(this).getPostRepository().markDownloaded(downloadPostId);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);

        Toolbar toolbar = findViewById(R.id.toolbar);
        X(toolbar);
        androidx.appcompat.app.a ab = Q();
        if (ab != null) {
            ab.r(true);
            ab.s(true);
            ab.t(false);
        }

        Intent intent = getIntent();
        // Extras are read only here, so a new intent reaches this screen only through a new
        // instance, which the CLEAR_TOP flag in start provides.
        categoryId = intent.getIntExtra("extra_category_id", -1);
        postType = intent.getIntExtra("extra_post_type", -1);
        categoryName = intent.getStringExtra("extra_name");
        TextView title = findViewById(R.id.text_title);
        title.setText(categoryName.toUpperCase());

        observeViewModels();

        recyclerView = (Container) findViewById(R.id.category_list);
        setupRecyclerView();

        final SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        // The handler repeats observeViewModels and stops the spinner at once, rather than when
        // the new posts arrive.
        refreshLayout.setOnRefreshListener(() -> {
            categoryViewModel.posts.m(this);
            categoryViewModel.error.m(this);
            observeViewModels();
            refreshLayout.setRefreshing(false);
        });

        AppController appController = AppController.getInstance(getApplicationContext());
        sessionManager = appController.getSessionManager();
        // After each login event the current purchase list is saved against the newly signed-in
        // user.
        sessionManager.loginEvent.g(this, new t<Void>() {
            @Override
            public void a(Void aVoid) {
                // save user subscriptions after login
                saveUserSubscriptions(sessionManager.getUser());
            }
        });

        articleViewModel = new b0(this).a(ArticleViewModel.class);
        articleViewModel.bannerEvent.g(this, result -> {
            if (result == null) {
                return;
            }
            // Action codes: 0 hides a visible notice, 1 shows the metered notice, 3 renders a
            // banner into the WebView, 4 opens login for signed-out users, 5 opens the offer
            // screen; other codes are ignored.
            switch (result.action) {
                case 0:
                    if (subscriptionNotice != null && subscriptionNotice.getVisibility() == View.VISIBLE) {
                        subscriptionNotice.setVisibility(View.GONE);
                    }
                    break;
                case 3:
                    BannerDisplayer.show(this, subscriptionListener, null, webView, result.bannerData);
                    break;
                case 1:
                    BannerData bannerData = result.bannerData;
                    // With no placement the message is a template: for "Read $1 of $2", a
                    // readCount of 3 and a freeLimit of 5 give "Read 3 of 5"; with a placement the
                    // message is shown unchanged.
                    String message = !TextUtils.isEmpty(bannerData.placement) ? bannerData.message : bannerData.message.replace("$1", String.valueOf(articleViewModel.readCount)).replace("$2", String.valueOf(articleViewModel.freeLimit));
                    showSubscriptionBanner(message, bannerData);
                    break;
                case 5:
                    OfferSubscriptionActivity.launch(this, result.bannerData.getUrl(), result.bannerData.products, false);
                    break;
                case 4:
                    if (!sessionManager.getUser().loggedIn) {
                        Intent loginIntent = new Intent(this, LoginActivity.class);
                        startActivityForResult(loginIntent, 12);
                    }
                    break;
            }
        });

        initSubscriptionNotice();
        billingViewModel = new b0(this).a(BillingViewModel.class);
        subscriptionStore = new b0(this).a(PurchaseViewModel.class);
        billingLifecycle = appController.getBillingClientLifecycle();
        b().a(billingLifecycle);
        billingLifecycle.purchases.g(this, new t<List<h_2>>() {
            @Override
            public void a(List<h_2> subscriptions) {
                // store purchases are saved only once
                if (!sessionManager.isPurchasesSynced()) {
                    saveSubscriptionList(subscriptions, sessionManager.getUser());
                    sessionManager.setPurchasesSynced(true);
                }
            }
        });
        billingViewModel.subscriptions.g(this, new t<List<SubscriptionEntity>>() {
            @Override
            public void a(List<SubscriptionEntity> subscriptions) {
                Log.d(TAG, "billingViewModel subscriptions changed, fullAccess:" + hasFullAccess(subscriptions));
                // Example: the first update has two subscriptions and one grants access, so this
                // branch is skipped and both are synced or saved; later updates, or a first update
                // with none granting access or a null list, reload rules and the home-page banner.
                if (!firstLoad || filterByAccess(subscriptions).size() <= 0) {
                    articleViewModel.loadRules().g(CategoryActivity.this, kvMap -> {
                        articleViewModel.rules = kvMap;
                        loadHomePage();
                    });
                } else {
                    firstLoad = false;
                    // The loop walks the full list, not only those that grant access; full-access
                    // entries sync only for signed-in users, and the rest are saved with their ids
                    // and tokens.
                    for (SubscriptionEntity s : subscriptions) {
                        if (s.isFullAccess()) {
                            if (sessionManager.getUser().loggedIn) {
                                subscriptionStore.syncFullAccess(sessionManager.getUserId(), sessionManager.getUserToken());
                            }

                        } else {
                            subscriptionStore.saveSubscription(sessionManager.getUserId(), sessionManager.getDeviceId(), s.subscriptionId, s.orderId, s.purchaseToken);
                        }

                    }
                }
            }
        });

        setupWebView();
    }

    @Override
    protected void onDestroy() {
        // The adapter is released and cleared before the base class tears down the activity.
        adapter.release();
        adapter = null;
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button closes this screen, and the item is still passed to the base
        // class.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
