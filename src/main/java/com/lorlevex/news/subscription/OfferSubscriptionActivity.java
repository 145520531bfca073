/*
 * Shows subscription offers for the product ids it is launched with, lets the user buy one, and
 * closes once a matching subscription shows up as active or not sure. launch packs the product ids
 * and a template URL into the intent. onCreate publishes those ids to ProductIds.ids and wires
 * LiveData observers on BillingViewModel, PurchaseViewModel and BillingClientLifecycle, while the
 * adapter calls back through the OfferActionListener methods. purchaseProduct stores
 * pendingProductId and selectedProduct, which the subscriptions observer later reads to match the
 * bought product and report the Adjust success event. Purchases from the billing lifecycle, or
 * restored from its cache, are saved one by one with the current user id and session token.
 */
package com.lorlevex.news.subscription;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.lorlevex.news.AdjustEvents;
import com.lorlevex.news.AppConfig;
import com.lorlevex.news.ProductIds;
import com.lorlevex.news.R;
import com.lorlevex.news.billing.BillingClientLifecycle;
import com.lorlevex.news.billing.BillingViewModel;
import com.lorlevex.news.billing.PurchaseViewModel;
import com.lorlevex.news.db.entities.SubscriptionEntity;
import com.lorlevex.news.db.entities.SubscriptionStatus;
import com.lorlevex.news.db.entities.UserEntity;
import com.lorlevex.news.di.AppComponent;
import com.lorlevex.news.features.account.AccountSession;
import com.lorlevex.news.features.login.LoginActivity;
import com.lorlevex.news.features.setting.SettingPageActivity;
import com.lorlevex.news.features.setting.UserProfileActivity;
import com.lorlevex.news.session.SessionManager;
import com.lorlevex.news.server.response.pipa.RawProduct;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OfferSubscriptionActivity extends AppCompatActivity
        implements SubscriptionAdapter.OfferActionListener {
    private static final String logTag = OfferSubscriptionActivity.class.getSimpleName();
    private ArrayList<String> productIds;
    private SubscriptionAdapter adapter;
    private SessionManager session;
    private UserEntity user;
    private BillingViewModel subscriptionViewModel;
    private PurchaseViewModel purchaseViewModel;
    private BillingClientLifecycle billingLifecycle;

    /**
     * Set by purchaseProduct before the purchase starts and read by the subscriptions observer;
     * while it is null, no subscription entry can close the activity.
     */
    private String pendingProductId;
    private SkuDetails selectedProduct;

    /**
     * A single list instance that the productDetails observer clears and refills on each emission
     * and hands to the adapter.
     */
    private List<OfferItem> items = new ArrayList<>();

    /**
     * Matches the string from productDetails.h() against three fixed values; the flag picks the
     * pre-purchase name or the "_Success" one. For example "P3M" with false gives
     * "Subscrible_Season_Success", while null details or any other string gives null.
     */
    private String getSubscriptionEventName(SkuDetails productDetails, boolean beforeSubscrible) {

        if (productDetails == null) {
            return null;
        }
        switch (productDetails.h()) {
            case "P1M":
                return beforeSubscrible ? "Subscrible_Month" : "Subscrible_Month_Success";
            case "P3M":
                return beforeSubscrible ? "Subscrible_Season" : "Subscrible_Season_Success";
            case "P1Y":
                return beforeSubscrible ? "Subscrible_Year" : "Subscrible_Year_Success";
            default:
                return null;
        }
    }

    /**
     * Keeps only productId from each RawProduct; onCreate reads the ids back from "products_id"
     * and the URL from "template_url".
     */
    public static void launch(Context context, String templateUrl, List<RawProduct> products,
                              boolean clearTop) {

        ArrayList<String> productIds = new ArrayList<>();

        for (RawProduct item : products) {
            productIds.add(item.productId);
        }

        Intent intent = new Intent(context, OfferSubscriptionActivity.class);
        // setFlags replaces any flags already on the intent with FLAG_ACTIVITY_NEW_TASK, which
        // lets a non-activity context start the activity.
        if (clearTop) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("template_url", templateUrl);
        intent.putStringArrayListExtra("products_id", productIds);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_offer_subscription);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SubscriptionAdapter(this);
        recyclerView.setAdapter(adapter);

        findViewById(R.id.back_button).setOnClickListener(v -> finish());

        Intent intent = getIntent();
        productIds = intent.getStringArrayListExtra("products_id");

        final String templateUrl = intent.getStringExtra("template_url");

        // ProductIds.ids is a shared static list; clearing it before addAll leaves exactly this
        // intent's ids, with nothing left over from an earlier launch.
        ProductIds.ids.clear();
        ProductIds.ids.addAll(productIds);

        subscriptionViewModel = new ViewModelProvider(this).get(BillingViewModel.class);
        purchaseViewModel = new ViewModelProvider(this).get(PurchaseViewModel.class);

        AppComponent appComponent = AppComponent.from(getApplicationContext());

        billingLifecycle = appComponent.getBillingLifecycle();
        // Registering the billing lifecycle as an observer passes this activity's lifecycle events
        // on to it.
        getLifecycle().addObserver(billingLifecycle);

        // Rebuilds the whole list on each emission: one type-1 header carrying templateUrl, then
        // the products as type-2 rows in the order set by OfferItem's compareTo, then one type-3
        // footer. Three products give five items.
        subscriptionViewModel.productDetails.observe(this, details -> {
            items.clear();
            items.add(new OfferItem(1, null, null, templateUrl));
            List<OfferItem> productDetails = new ArrayList<>();
            for (SkuDetails notification : details.values()) {
                productDetails.add(new OfferItem(2, notification, null, ""));
                Log.d(logTag, "AAA " + notification.toString());
            }
            Collections.sort(productDetails);
            items.addAll(productDetails);
            items.add(new OfferItem(3, null, null, ""));
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        });

        billingLifecycle.purchases.observe(this, purchases -> {
            if (purchases != null) {
                // Only a non-null list marks purchases as synced and sends them to savePurchases.
                AccountSession.markPurchasesSynced();
                savePurchases(purchases);
            }
        });

        // Each non-null value starts the billing flow, with this activity as the host.
        subscriptionViewModel.flowParams.observe(OfferSubscriptionActivity.this, flowParams -> {
            if (flowParams != null) {
                billingLifecycle.launchBillingFlow(this, flowParams);
            }
        });

        // A null sku opens the general subscriptions page; otherwise the URL adds this app's
        // package name and the sku as query parameters.
        subscriptionViewModel.manageSku.observe(OfferSubscriptionActivity.this, sku -> {
            String url = sku == null
                    ? "https://play.google.com/store/account/subscriptions"
                    : String.format("https://play.google.com/store/account/subscriptions?package=%s&sku=%s", getApplicationContext().getPackageName(), sku);
            Log.i(logTag, "Viewing subscriptions on the Google Play Store, already bought");
            Intent inspectIntent = new Intent(Intent.ACTION_VIEW);
            inspectIntent.setData(Uri.parse(url));
            startActivity(inspectIntent);
        });

        subscriptionViewModel.subscriptions.observe(
                OfferSubscriptionActivity.this, subscriptions -> {
                    Log.d(logTag, "AAA billingViewModel subscriptions changed " + subscriptions.size() + " tobuy: " + pendingProductId);
                    // The first entry whose status for the current account is NOT_SURE or ACTIVE
                    // and whose productId equals pendingProductId reports success and finishes the
                    // activity; break stops a second match from reporting again.
                    for (SubscriptionEntity item : subscriptions) {
                        SubscriptionStatus status = item.getStatus(AccountSession.getAccountId());
                        if (status == SubscriptionStatus.NOT_SURE || status == SubscriptionStatus.ACTIVE) {
                            if (pendingProductId != null && pendingProductId.equals(item.productId)) {
                                if (AppConfig.adjustEnabled) {
                                    String eventName = getSubscriptionEventName(selectedProduct, false);

                                    String eventToken = AdjustEvents.eventTokens.get(eventName);

                                    if (eventToken != null) {
                                        AdjustEvent subscribleSuccessEvent = new AdjustEvent(eventToken);
                                        if (!TextUtils.isEmpty(item.orderId)) {
                                            // Dividing priceMicros by one million gives the
                                            // currency amount, so 4990000 becomes 4.99; revenue
                                            // and order id are attached only when orderId is
                                            // non-empty.
                                            subscribleSuccessEvent.setRevenue(item.priceMicros / 1000000.0, item.currency);
                                            subscribleSuccessEvent.setOrderId(item.orderId);
                                        }
                                        Adjust.trackEvent(subscribleSuccessEvent);
                                    }
                                }
                                finish();
                                break;
                            }
                        }
                    }
                });

        // Any count above zero shows the restored message; zero or less shows the no-purchases
        // message.
        purchaseViewModel.restoredCount.observe(this, count -> {
            if (count > 0) {
                Toast.makeText(OfferSubscriptionActivity.this,
                        R.string.purchase_restored,
                        Toast.LENGTH_LONG)
                        .show();
            } else {
                Toast.makeText(OfferSubscriptionActivity.this,
                        R.string.have_no_purchases,
                        Toast.LENGTH_LONG)
                        .show();
            }
        });

        // LiveData delivers to the observers above only once the activity is started, so session
        // and user are set by the time savePurchases or openAccount read them.
        session = AppComponent.from(getApplication()).getSessionManager();
        user = session.getUser();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item finishes the activity, but the method still returns the superclass result.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void openAccount() {
        // A logged-out user is sent to login and this screen closes; a logged-in user gets the
        // profile opened on top of it.
        if (!user.loggedIn) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        } else {
            startActivity(new Intent(this, UserProfileActivity.class));
        }
    }

    @Override
    public void openProfile(long accountId, String authorSlug) {
        SettingPageActivity.openProfile(this, accountId, authorSlug);
    }

    @Override
    public void restorePurchases() {

        // Reads the cached value directly; a null value shows no toast and saves nothing.
        List<Purchase> subscriptions = this.billingLifecycle.cachedPurchases.getValue();

        if (subscriptions != null) {
            if (subscriptions.isEmpty()) {
                Toast.makeText(OfferSubscriptionActivity.this,
                        R.string.have_no_purchases,
                        Toast.LENGTH_LONG)
                        .show();
            } else {
                savePurchases(subscriptions);
                Toast.makeText(OfferSubscriptionActivity.this,
                        R.string.purchase_restored,
                        Toast.LENGTH_LONG)
                        .show();
            }
        }
    }

    // Save each purchase for the current user
    private void savePurchases(List<Purchase> purchases) {
        // Makes one savePurchase call per purchase, each with the user id and the session token
        // read at call time; an empty list sends nothing.
        for (Purchase purchase : purchases) {
            String productId = purchase.e();
            String token = purchase.c();

            purchaseViewModel.savePurchase(this.user.userId, this.session.getToken(),
                    productId, purchase.b(), token);
        }
    }

    @Override
    public void purchaseProduct(SkuDetails details, String accountId) {
        // Recorded before the purchase starts so the subscriptions observer, which fires later,
        // can match the bought entry and name the success event.
        pendingProductId = details.g();
        selectedProduct = details;
        subscriptionViewModel.startPurchase(details, accountId);


        // The pre-purchase event carries no revenue or order id; it is sent only when Adjust is
        // enabled and a token exists for the event name.
        if (AppConfig.adjustEnabled) {
            String eventName = getSubscriptionEventName(details, true);

            String eventToken = AdjustEvents.eventTokens.get(eventName);

            if (eventToken != null) {
                AdjustEvent subscribleEvent = new AdjustEvent(eventToken);
                Adjust.trackEvent(subscribleEvent);
            }

        }


    }
}
