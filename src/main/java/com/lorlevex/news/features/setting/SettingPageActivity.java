/*
 * Shows one post, chosen by article id, as a list. start() packs the id and title into the intent,
 * or the id is parsed from a VIEW intent's data string instead. onCreate sets up the list and
 * adapter, asks UserSessionViewModel to load the post and observes postData. Each new post with
 * content is turned into list items by PageItemBuilder and passed to the adapter through
 * submitItems, which also sets the orientation and the spinner. The activity also serves as the
 * adapter's listener: it forwards playback progress to the view model and opens partner posts.
 */
package com.lorlevex.news.features.setting;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlevex.news.R;
import com.lorlevex.news.features.BaseActivity;
import com.lorlevex.news.features.articledetails.ArticleDetailsAdapter;
import com.lorlevex.news.features.articledetails.AppRepository;
import com.lorlevex.news.features.articledetails.PartnerPostActivity;
import com.lorlevex.news.features.articledetails.UserSessionViewModel;
import com.lorlevex.news.features.home.HomeActivity;
import com.lorlevex.news.AppPreferences;
import com.lorlevex.news.common.ListItem;
import com.lorlevex.news.di.AppComponent;
import com.lorlevex.news.model.PostState;
import com.lorlevex.news.helpers.NetworkUtils;
import com.lorlevex.news.utils.image.ImageLoaders;

import im.ene.toro.widget.Container;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

public class SettingPageActivity extends BaseActivity implements ArticleDetailsAdapter.ArticleDetailsProgressListener {

    private static final String EXTRA_ARTICLE_ID = "extra_article_id";
    private static final String EXTRA_ARTICLE_TITLE = "extra_article_title";
    private ArticleDetailsAdapter adapter;
    private PageItemBuilder layoutHelper;
    private ProgressBar progressBar;
    private UserSessionViewModel viewModel;
    private ArrayList<ListItem> articleItems = new ArrayList<>();
    /**
     * Holds the post last shown. It starts with a null post, so the first loaded post with content
     * counts as new.
     */
    private PostState postState = new PostState(null, null, true);

    /**
     * The id goes in as a long extra. onCreate reads it back with -1 as the default when it is
     * absent.
     */
    public static void start(Context context, long articleId, String title) {
        Intent starter = new Intent(context, SettingPageActivity.class);
        starter.putExtra(EXTRA_ARTICLE_ID, articleId);
        starter.putExtra(EXTRA_ARTICLE_TITLE, title);
        context.startActivity(starter);
    }

    @Override
    protected void onPlaybackProgress(long current, long duration) {
        // Forwards the player's position and length to the view model.
        viewModel.updatePlaybackProgress(current, duration);
    }

    @Override
    public void onItemSelected(ListItem item) {
    }

    @Override
    public void openPartnerPost(String url, String title) {
        PartnerPostActivity.startWithData(this, url, title, "");
    }

    /**
     * The adapter gets a read-only view of articleItems, and the runnable is handed to submitList
     * along with it. An empty list keeps the spinner showing.
     */
    private void submitItems(Runnable listener) {
        // Rotation is allowed only when the built page permits it. Otherwise the screen is held in
        // portrait.
        setRequestedOrientation(layoutHelper.allowRotation ?
                ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        adapter.submitList(Collections.unmodifiableList(articleItems), listener);

        if (articleItems.size() > 0) {
            progressBar.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_page);
        Intent intent = getIntent();
        // Defaults to -1 when the extra is missing. That value is what gets loaded unless VIEW
        // data replaces it.
        long articleId = intent.getLongExtra(EXTRA_ARTICLE_ID, -1);
        String articleTitle = intent.getStringExtra(EXTRA_ARTICLE_TITLE);
        String action = intent.getAction();
        String data = intent.getDataString();
        // A VIEW intent with a data string overrides the extra id with the one parsed from that
        // string. If parsing throws, the home screen is opened and this activity finishes.
        if (Intent.ACTION_VIEW.equals(action) && data != null) {
            try {
                articleId = NetworkUtils.parseArticleId(data);
            } catch (Exception e) {
                startActivity(new Intent(this, HomeActivity.class));
                finish();
            }
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.r(true);
            ab.s(true);
            ab.t(false);
        }

        // Text size preference, 18 when unset, applied to the adapter below.
        int fontSize = AppPreferences.getInt(this, "text_size", 18);

        TextView titleText = findViewById(R.id.text_title);
        titleText.setText(articleTitle);

        progressBar = findViewById(R.id.progressbar);
        container = (Container) findViewById(R.id.setting_content_list);

        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        container.setLayoutManager(layoutManager);
        adapter = new ArticleDetailsAdapter(this, articleItems,
                ImageLoaders.get(this), this, null, null, this, playerCallback);
        adapter.setTextSize(fontSize);
        container.setAdapter(adapter);
        // Keeps up to 16 off-screen item views cached by the RecyclerView, so they need not be
        // rebound when scrolled back into view.
        container.setItemViewCacheSize(16);

        final AppRepository repository = AppComponent.getInstance(getApplicationContext()).getRepository();
        viewModel = new ViewModelProvider(this, repository).get(UserSessionViewModel.class);
        layoutHelper = new PageItemBuilder();
        // Results arrive through postData, which is observed next.
        viewModel.loadPost(articleId, false);

        viewModel.postData.observe(this, postState -> {
            // Only a post not equal to the last one shown triggers a rebuild, and only if its
            // article has content. For example, a repeat emission of the same post, or one with
            // null content, leaves the list as it is.
            if (!Objects.equals(this.postState.post, postState.post)) {
                if (postState.post != null && postState.post.article.content != null) {
                    this.postState.post = postState.post;
                    layoutHelper.build(postState.post);
                    articleItems = layoutHelper.items;
                    // The callback scrolls to the top, so a replaced page starts at its first
                    // item.
                    submitItems(() -> container.scrollToPosition(0));
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The adapter is released and the field cleared before super.onDestroy runs.
        adapter.release();
        adapter = null;
        super.onDestroy();
    }
}
