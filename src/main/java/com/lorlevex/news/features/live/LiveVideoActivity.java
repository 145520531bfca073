/*
 * Shows a live stream screen: a view model loads the live alert, and its observer either embeds
 * the stream or shows an ended message. Hosts containing "vimeo" play in the web view through an
 * iframe page loaded with a Vimeo base URL. Other hosts become a single synthetic post in the
 * article adapter, and the web view areas are hidden. A custom chrome client reports fullscreen
 * changes, which toggle window flags and the app bar, and back presses first walk the web view
 * history. A layout manager override starts the first video holder once, after a short delay.
 */
package com.lorlevex.news.features.live;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.lorlevex.news.R;
import com.lorlevex.news.common.ListItem;
import com.lorlevex.news.common.holders.VideoViewHolder;
import com.lorlevex.news.db.entities.PostWrapper;
import com.lorlevex.news.db.entities.PostEntity;
import com.lorlevex.news.features.BaseActivity;
import com.lorlevex.news.features.articledetails.ArticleDetailsAdapter;
import com.lorlevex.news.features.articles.click.ArticleClickHandler;
import com.lorlevex.news.features.articles.click.listener.ArticleItemListener;
import com.lorlevex.news.injection.AppComponent;
import com.lorlevex.news.server.response.ArticleResponse;
import com.lorlevex.news.utils.image.ImageLoaders;

import java.util.ArrayList;

public class LiveVideoActivity extends BaseActivity
    implements ArticleDetailsAdapter.ArticleDetailsNavigationListener,
        ArticleDetailsAdapter.ArticleDetailsEventListener,
        ArticleItemListener,
        ArticleDetailsAdapter.ArticleDetailsProgressListener {

  /**
   * Collapsed when the video enters fullscreen and expanded again when it leaves.
   */
  private AppBarLayout appBarLayout;

  /**
   * The flags set here replace the LOW_PROFILE flag the fullscreen listener sets just before,
   * because setSystemUiVisibility replaces the whole flag set.
   */
  private void hideSystemUi() {
    appBarLayout.setExpanded(false);
    getWindow()
        .getDecorView()
        .setSystemUiVisibility(
            View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
  }

  /**
   * Only the app bar is restored here, because the listener has already reset the decor flags to
   * visible before calling this.
   */
  private void showSystemUi() {
    appBarLayout.setExpanded(true);
  }

  /**
   * The title travels as "extra_toolbar_title" and is read in onCreate. The notification-clearing
   * extra is not set here, so it defaults to false. CLEAR_TOP with SINGLE_TOP clears activities
   * above an existing instance and reuses that instance instead of stacking a new one.
   */
  public static void start(Context context, String title) {
    Intent intent = new Intent(context, LiveVideoActivity.class);
    intent.putExtra("extra_toolbar_title", title);
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    context.startActivity(intent);
  }

  /**
   * Routes this callback into the same back handling as the system back key, and returns true to
   * report it as handled.
   */
  @Override
  public boolean V() {
    onBackPressed();
    return true;
  }

  @Override
  public void onLinkClicked(String url, String rel) {}

  /**
   * While the video is fullscreen the press is swallowed and nothing happens. Otherwise the web
   * view steps back through its own history before the activity itself is closed.
   */
  @Override
  public void onBackPressed() {
    if (!fullscreenHelper.isFullscreen()) {
      if (webView.canGoBack()) {
        webView.goBack();
      } else {
        super.onBackPressed();
      }
    }
  }

  /**
   * Created on the main thread in onCreate, so the delayed autoplay runnable runs on the UI
   * thread.
   */
  private Handler handler;
  /**
   * Guards autoplay so it fires at most once, even though the layout override below runs on every
   * layout pass.
   */
  private boolean autoPlayed;
  private ArticleClickHandler clickHandler;
  private TextView titleView;
  private TextView timeView;
  /**
   * Starts empty and is handed to the adapter. Later updates pass new lists through setItems
   * instead of changing this one.
   */
  private ArrayList<ListItem> items = new ArrayList<>();
  private ArticleDetailsAdapter articleAdapter;
  private View nonVideoLayout;
  private ViewGroup videoLayout;
  private VideoEnabledWebView webView;
  private FullscreenWebChromeClient fullscreenHelper;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_live_video);
    Intent intent = getIntent();

    Toolbar toolbar = findViewById(R.id.toolbar);
    appBarLayout = findViewById(R.id.app_bar);
    setSupportActionBar(toolbar);
    ActionBar actionBar = Q();
    if (actionBar != null) {
      actionBar.r(true);
      actionBar.s(true);
      actionBar.t(false);
    }
    TextView textTitle = findViewById(R.id.text_title);
    // An empty or missing title falls back to the generic article details string. clearNotifs is
    // only used later by loadStream.
    String toolBarTitle = intent.getStringExtra("extra_toolbar_title");
    boolean clearNotifs = intent.getBooleanExtra("extra_clear_notif", false);
    if (!TextUtils.isEmpty(toolBarTitle)) {
      textTitle.setText(toolBarTitle);
    } else {
      textTitle.setText(getString(R.string.article_details));
    }

    webView = findViewById(R.id.web_view);
    // Opaque black in ARGB form, so letterboxed video has no white edges.
    webView.setBackgroundColor(0xFF000000);

    nonVideoLayout = findViewById(R.id.nonVideoLayout);
    videoLayout = findViewById(R.id.videoLayout);

    // onProgressChanged is overridden with an empty body, so page load progress is ignored.
    fullscreenHelper =
        new FullscreenWebChromeClient(nonVideoLayout, videoLayout, null, webView) {

          @Override
          public void onProgressChanged(WebView view, int newProgress) {}
        };
    fullscreenHelper.setFullscreenListener(
        new FullscreenWebChromeClient.FullscreenListener() {
          @Override
          public void onFullscreenChanged(boolean fullscreen) {
            // Entering fullscreen sets FLAG_FULLSCREEN and FLAG_KEEP_SCREEN_ON, so the display
            // stays awake during playback. Leaving fullscreen clears both flags and makes the
            // system bars visible again.
            if (fullscreen) {
              WindowManager.LayoutParams attrs = getWindow().getAttributes();
              attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
              attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
              getWindow().setAttributes(attrs);
              getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
              hideSystemUi();
            } else {
              WindowManager.LayoutParams attrs = getWindow().getAttributes();
              attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
              attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
              getWindow().setAttributes(attrs);
              getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
              showSystemUi();
            }
          }
        });
    webView.setWebChromeClient(fullscreenHelper);
    // JavaScript is required by the iframe players and by the Vimeo player script in the generated
    // page.
    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setAppCacheEnabled(true);
    webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);

    recyclerView = findViewById(R.id.article_detail_list);

    handler = new Handler();
    // After each layout pass, if adapter position 0 is bound to a VideoViewHolder, play is posted
    // 100 ms later so it starts once the holder is laid out.
    layoutManager =
        new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
          @Override
          public void Y0(RecyclerView.State state) {
            super.Y0(state);
            final RecyclerView.ViewHolder holder =
                recyclerView.findViewHolderForAdapterPosition(0);
            if (holder instanceof VideoViewHolder) {
              if (!autoPlayed) {
                handler.postDelayed(
                    new Runnable() {
                      @Override
                      public void run() {
                        ((VideoViewHolder) holder).play();
                      }
                    },
                    100);
                // Set when the runnable is posted, not when it runs, so layouts within the 100 ms
                // delay do not queue a second play.
                autoPlayed = true;
              }
            }
          }
        };

    recyclerView.setLayoutManager(layoutManager);
    clickHandler = new ArticleClickHandler(H(), this);

    // The activity itself fills all four listener roles, since it implements every listener
    // interface the adapter takes.
    articleAdapter =
        new ArticleDetailsAdapter(
            this,
            items,
            ImageLoaders.with(this),
            this,
            this,
            this,
            this,
            clickHandler);
    articleAdapter.setHeaderSize(18);
    articleAdapter.setFooterPosition(-1);
    recyclerView.setAdapter(articleAdapter);

    titleView = findViewById(R.id.article_detail_title);
    timeView = findViewById(R.id.article_detail_time);

    AppComponent component = AppComponent.getInstance(getApplicationContext());
    LiveRepository repository = component.liveRepository();
    // The repository is passed as the ViewModelProvider factory, so LiveRepository must implement
    // ViewModelProvider.Factory.
    ViewModelProvider provider = new ViewModelProvider(this, repository);
    LiveViewModel viewModel = provider.get(LiveViewModel.class);
    viewModel.load();

    viewModel.alertLiveData.observe(
        this,
        new Observer<ArticleResponse>() {
          @Override
          public void onChanged(ArticleResponse article) {
            // A null alert is ignored and the screen is left unchanged.
            if (article == null) {
              return;
            }
            LiveAlertFormatter formatter = new LiveAlertFormatter(article);
            titleView.setText(Html.fromHtml(article.title));
            String videoUrl = formatter.getVideoUrl();
            // A non-empty video URL embeds the stream. An empty or missing one switches to the
            // ended layout.
            if (!TextUtils.isEmpty(videoUrl)) {
              final String baseUrl;
              String html;
              final String mime = "text/html";
              final String encoding = "utf-8";
              String data = null;
              Uri uri = Uri.parse(videoUrl);
              final Uri.Builder builder =
                  uri.buildUpon().appendQueryParameter("autoplay", "1");
              // A URL with no host, such as a bare path, leaves only the title updated and loads
              // nothing.
              if (uri.getHost() == null) {
                return;
              }
              // This is a substring match, so hosts like "player.vimeo.com" and "vimeo.com" both
              // take the iframe path.
              if (uri.getHost().contains("vimeo")) {
                builder.appendQueryParameter("playsinline", "0");
                String url = builder.build().toString();
                baseUrl = "https://player.vimeo.com/";
                // The top padding of 56.25% makes the box height 56.25% of its width (9/16), a
                // 16:9 frame the absolutely positioned iframe fills. The URL is HTML-encoded
                // because it sits inside an attribute.
                html = "<div style=\"padding:56.25% 0 0 0;position:relative;\">"
                    + "<iframe src=\""
                    + TextUtils.htmlEncode(url)
                    + "\" "
                    + "style=\"position:absolute;top:0;left:0;width:100%;height:100%;\" "
                    + "frameborder=\"0\" "
                    + "allow=\"autoplay; fullscreen\" "
                    + "allowfullscreen>"
                    + "</iframe>"
                    + "</div><script src=\"https://player.vimeo.com/api/player.js\">"
                    + "</script>";

                // The Vimeo base URL lets relative references in the page resolve against the
                // player host. The null data argument is the history URL.
                webView.loadDataWithBaseURL(baseUrl, html, mime, encoding, data);
              } else {
                String url = builder.build().toString();
                html =
                    "<iframe style=\"position:absolute;top:0;left:0;width:100%;height:100%;\" "
                        + "class=\"video_frame\" "
                        + "src=\""
                        + url
                        + "\" "
                        + "frameborder=\"0\" "
                        + "allow=\"accelerometer; autoplay; encrypted-media; gyroscope; "
                        + "picture-in-picture\" "
                        + "allowfullscreen>"
                        + "</iframe>";
                // The web view areas, time and title are hidden, so the list is the only content
                // and carries the stream.
                nonVideoLayout.setVisibility(View.GONE);
                videoLayout.setVisibility(View.GONE);
                timeView.setVisibility(View.GONE);
                titleView.setVisibility(View.GONE);
                ArrayList<ListItem> items = new ArrayList<>();

                // The synthetic post has id -1 and type 74. Its body holds the stream URL rather
                // than article text, and the adapter renders it as the only item.
                PostWrapper embed = new PostWrapper(new PostEntity());
                embed.entity.type = 74;
                embed.entity.id = -1;
                embed.entity.title = article.title;
                embed.entity.body = url;

                items.add(embed);
                articleAdapter.setItems(items);
              }

            } else {
              // Only the web view area is hidden here. The formatter builds the list around the
              // localized "stream has ended" message.
              nonVideoLayout.setVisibility(View.GONE);
              ArrayList<ListItem> items =
                  formatter.formatEnded(getString(R.string.live_stream_has_ended));
              articleAdapter.setItems(items);
            }
          }
        });

    // This is called after the alert observer is registered, so the observer can receive the alert
    // as soon as it is posted. clearNotifs comes from the launching intent.
    viewModel.loadStream(2299018, clearNotifs);
  }

  @Override
  public void onRetry() {}

  @Override
  protected void onProgressUpdate(long current, long total) {}

  @Override
  public void onDataRefreshed() {}

  @Override
  public void onItemClick(View v, ListItem item, int position) {}

  /**
   * The web view is paused and resumed with the activity, so its media and scripts stop while the
   * screen is in the background.
   */
  @Override
  protected void onPause() {
    super.onPause();
    webView.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
    webView.onResume();
  }
}
