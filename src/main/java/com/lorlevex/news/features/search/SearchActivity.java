package com.lorlevex.news.features.search;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorlevex.news.R;
import com.lorlevex.news.common.ListItem;
import com.lorlevex.news.common.SimplePostModel;
import com.lorlevex.news.db.entities.PostWrapper;
import com.lorlevex.news.di.AppComponent;
import com.lorlevex.news.features.BaseActivity;
import com.lorlevex.news.features.articledetails.ArticleDetailActivity;
import com.lorlevex.news.features.articledetails.CommentActivity;
import com.lorlevex.news.features.category.CategoryAdapter;
import com.lorlevex.news.helper.NetworkUtils;
import com.lorlevex.news.utils.image.ImageLoaders;

import java.util.ArrayList;

/**
 * Lists search results for the extra_keyword extra. A keyword that parses as a number opens that
 * article instead.
 */
public class SearchActivity extends BaseActivity {

  private SearchViewModel viewModel;
  private ArrayList<ListItem> items = new ArrayList<>();
  private CategoryAdapter adapter;
  private String keyword;
  private long pendingArticleId;

  /**
   * This runs at creation and again on every pull-to-refresh. ViewModelProvider returns any
   * SearchViewModel this activity already has, so the repository for the keyword is used only when
   * none exists yet.
   */
  private void loadResults() {
    Context context = getApplicationContext();
    SearchRepository repository =
      AppComponent.get(context).getSearchRepository(keyword);

    viewModel = new ViewModelProvider(SearchActivity.this, repository)
      .get(SearchViewModel.class);

    viewModel.init();

    viewModel.updates.g(this, deleteResult -> {
      viewModel.applyUpdates(deleteResult);
    });

    viewModel.posts.g(this, postWrappers -> {
      if (postWrappers == null) {
        return;
      }

      // The list is rebuilt on every emission. With 13 posts: 6 posts, a type-82 item, 6 posts, a
      // type-83 item, then the last post, giving 15 items.
      items.clear();
      int counter = 0;
      boolean firstItem = true;
      // Posts are added in reverse order; after every sixth post an extra item is inserted,
      // the first of which gets a different view type.
      for (int index = postWrappers.size() - 1; index >= 0; index--) {
        PostWrapper item = postWrappers.get(index);
        counter++;
        items.add(item);
        if (counter % 6 == 0) {
          SimplePostModel simplePostModel = new SimplePostModel();
          if (firstItem) {
            simplePostModel.viewType = 82;
            firstItem = false;
          } else {
            simplePostModel.viewType = 83;
          }

          items.add(simplePostModel);
        }
      }
      refreshItems();
    });
  }

  private void setupList() {
    final LinearLayoutManager localLayoutManager = layoutManager = new LinearLayoutManager(this);
    container.setLayoutManager(localLayoutManager);

    enablePlayback();

    adapter = new SearchResultsAdapter(this, items,
      ImageLoaders.create(this), this, dragListener);
    adapter.setOrientation(mOrientation);
    adapter.setListener(this);

    container.setAdapter(adapter);
    container.setItemViewCacheSize(16);

    container.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(RecyclerView recyclerView,
        int dx, int dy) {

        super.onScrolled(recyclerView, dx, dy);

        int totalItemCount =
          layoutManager.Y();
        int firstVisibleItem =
          layoutManager.J();
        int lastVisibleItem =
          layoutManager.c2();

        viewModel.checkLoadMore(firstVisibleItem,
          lastVisibleItem, totalItemCount);
      }
    });
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_category);
    keyword = getIntent().getStringExtra("extra_keyword");

    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.r(true);
      actionBar.s(true);
      actionBar.t(false);
    }

    TextView title = findViewById(R.id.text_title);
    title.setText(getText(R.string.search_results));

    loadResults();

    container = findViewById(R.id.category_list);
    setupList();

    final SwipeRefreshLayout pullToRefresh = findViewById(R.id.refresh_layout);
    // The spinner is hidden straight away instead of waiting for the new results.
    pullToRefresh.setOnRefreshListener(() -> {
      viewModel.posts.m(SearchActivity.this);
      viewModel.updates.m(SearchActivity.this);
      loadResults();
      pullToRefresh.setRefreshing(false);
    });
  }

  @Override
  protected void onDestroy() {
    adapter.release();
    adapter = null;
    super.onDestroy();
  }

  @Override
  protected void onLoadMore(long viewId, long id) {
    viewModel.loadMore(viewId, id);
  }

  @Override
  public void onItemAction(int position, int action) {
    final ListItem item = items.get(position);
    // Action codes: 0 blocks the item, 1 downloads it through a chooser with request code 11, and
    // 2 opens comments.
    switch (action) {
      case 0:
        viewModel.block(item.getId());
        break;
      case 1:
        // The id is kept in a field because onActivityResult identifies the download only by
        // request code 11.
        pendingArticleId = item.getId();
        startActivityForResult(
          Intent.createChooser(
            NetworkUtils.createDownloadIntent((PostWrapper) item,
              getString(R.string.download_title)), null),
          11);
        break;
      case 2:
        // The format is applied twice. This first pass joins the four query parts and leaves
        // url=%s and token=%s for the second pass, which fills in the encoded link and the token.
        String url = String.format(
          "https://comment.example/web/iframe.html?%s&%s&%s&%s",
          "site_id=remark",
          "url=%s",
          "sort=-score&components=embed,counter",
          "provider=youmaker&token=%s");
        url = String.format(url,
            NetworkUtils.encode(item.getLink()),
          viewModel.getToken());
        CommentActivity.start(SearchActivity.this, url,
          item.getTitle(), item.getMeta().name);
        break;
    }
  }

  private void refreshItems() {
    adapter.setItems(items);
  }

  @Override
  public void onItemClick(ListItem item) {
    ArticleDetailActivity.start(SearchActivity.this,
      item.getId(), false, false);
  }

  /**
   * A new search reaches this single-top activity here: it becomes the activity's intent, which
   * onResume reads, and its keyword's results replace the old ones under a new SearchViewModel.
   */
  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    setIntent(intent);
    keyword = intent.getStringExtra("extra_keyword");
    viewModel.posts.m(SearchActivity.this);
    viewModel.updates.m(SearchActivity.this);
    getViewModelStore().clear();
    loadResults();
  }

  @Override
  protected void onResume() {
    super.onResume();
    keyword = getIntent().getStringExtra("extra_keyword");
    // A numeric keyword is treated as an article id and opens that article directly.
    try {
      // parseLong throws for null and for any non-numeric text, including surrounding spaces.
      // Those cases are ignored and the results stay.
      long articleId = Long.parseLong(keyword);
      Intent detailIntent = new Intent(this, ArticleDetailActivity.class);
      detailIntent.putExtra("extra_article_id", articleId);
      startActivity(detailIntent);
      finish();
    } catch (Exception ignored) {

    }
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem menuItem) {
    if (menuItem.getItemId() == android.R.id.home) {
      finish();
    }

    return super.onOptionsItemSelected(menuItem);
  }

  @Override
  public void onSelectionChanged(ListItem item) {
    // Tapping toggles the item: a selected one is deselected, anything else is selected.
    if (item.isSelected()) {
      viewModel.setSelected(item.getId(), false);
    } else {
      viewModel.select(item.getId());
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // The pending article is marked downloaded for any result code, including a dismissed chooser.
    if (requestCode == 11) {
      AppComponent.get(this).getPostRepository().markDownloaded(pendingArticleId);
    }
  }

  public static void start(Context context, String keyword) {
    Intent intent = new Intent(context, SearchActivity.class);
    intent.putExtra("extra_keyword", keyword);
    // CLEAR_TOP together with SINGLE_TOP reuses a SearchActivity already on the stack and clears
    // the activities above it, instead of stacking a second one.
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    context.startActivity(intent);
  }
}
