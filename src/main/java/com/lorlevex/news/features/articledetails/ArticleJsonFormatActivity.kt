/*
 * Shows one article's details in a list. onCreate reads the article id, the detail-only flag, the
 * post type and an optional title from the launching intent, then picks the toolbar title. Next it
 * builds the list with an ArticleAdapter that uses the stored text-size index and gets this
 * activity as each of its listeners. Finally it requests the post's JSON through the view model's
 * repository and observes the returned live data. The text-size dialog and share action come from
 * the options menu, and onDestroy releases the adapter.
 */
package com.lorlevex.news.features.articledetails

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.datepicker.ScrollPositionListener
import androidx.lifecycle.ViewModelProvider
import com.lorlevex.news.R
import com.lorlevex.news.view.PreCachingLayoutManager
import cq.ReflectionProxy
import androidx.activity.enableEdgeToEdge
import base.HomeHost
import app.article.ArticleItemListener
import app.article.ArticleActionCallbacks
import app.article.LinkClickCallback
import app.article.ArticleAdapter
import app.article.NotificationViewModel
import app.article.PostItemBuilder
import app.article.PostDetailsObserver
import app.article.TextSizeClickListener
import app.article.TextSizeDialogClickListener
import app.player2.PlaybackSettingsViewModel
import app.feed.LongValueListener
import app.feed.PostEventListener
import app.feed.PlayablePost
import app.repository.NewsRepository
import app.audio.TaggedCallback
import app.container.AppContainer
import app.dispatch3.MultiCallbackHandler

/**
 * The activity implements these callback interfaces so that it can pass itself to ArticleAdapter
 * as every listener the adapter takes.
 */
class ArticleJsonFormatActivity : HomeHost(),
    ArticleActionCallbacks, LinkClickCallback, LongValueListener, ArticleItemListener, PostEventListener {

    private lateinit var contentList: RecyclerView
    private var postAdapter: ArticleAdapter? = null
    /**
     * Index 0, 1 or 2, matching the small, normal and large radio buttons in the text-size dialog;
     * it falls back to 1 when the preference is absent.
     */
    private var textSizeIndex: Int = 0
    /**
     * Holds -1 when the intent carries no article id, and that -1 is still passed to the JSON
     * request.
     */
    private var articleId: Long = 0
    /**
     * When true, the screen uses a fixed title, adds no scroll listener, and tells the adapter so
     * through its constructor.
     */
    private var articleDetailOnly = false

    private val items: MutableList<Any> = ArrayList()

    /**
     * The share menu item opens a chooser only when this is non-null.
     */
    private var shareIntent: Intent? = null

    private lateinit var viewModel: NotificationViewModel

    private lateinit var analyticsHelper: PostItemBuilder

    private lateinit var appSettings: PlaybackSettingsViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_article_detail)

        articleId = intent.getLongExtra("extra_article_id", -1L)
        articleDetailOnly = intent.getBooleanExtra("extra_article_detail_only", false)

        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)

        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setHomeButtonEnabled(true)
            actionBar.setDisplayShowTitleEnabled(false)
        }

        // The database object supplies the playback settings that the adapter later receives.
        val database = AppContainer.appHelper.getInstance()
        appSettings = database.playbackSettings
        textSizeIndex = getSharedPreferences(
            "EETNewsAppPrefs",
            Context.MODE_PRIVATE
        ).getInt("text_size_index", 1)
        val title: TextView = findViewById(R.id.text_title)
        val postType: Int = intent.getIntExtra("extra_post_type", -1)
        val toolbarTitle: String? = intent.getStringExtra("extra_toolbar_title")

        // Precedence runs detail-only flag first, then a non-empty supplied title, then post type;
        // TextUtils.isEmpty treats a null title the same as an empty one.
        if (articleDetailOnly) {
            title.text = getString(R.string.article_detail)
        } else if (!TextUtils.isEmpty(toolbarTitle)) {
            title.text = toolbarTitle
        } else if (postType == -1) {
            title.text = getString(R.string.article_details)
        } else {
            // Maps known post types to fixed headings, for example 3 gives "TOP NEWS"; any
            // unlisted value, such as 2, leaves the title empty.
            title.text = when (postType) {
                0 -> "LEAD STORIES"
                1 -> "LEAD RELATED STORIES"
                3 -> "TOP NEWS"
                10 -> "OPINION"
                12 -> "EDITOR'S PICKS"
                5 -> "LINK"
                6 -> "FEATURED VIDEO"
                15 -> "SLICE OF LIFE"
                16 -> "CHINA"
                17 -> "WORLD"
                18 -> "BUSINESS"
                19 -> "SCIENCE TECH"
                20 -> "HEALTH"
                21 -> "ARTS"
                22 -> "ENTERTAINMENT"
                23 -> "VIDEO"
                26 -> "SPECIAL SERIES"
                27 -> "SPECIAL COVERAGE"
                28 -> "TRUMP PRESIDENCY"
                29 -> "FEATURED"
                30 -> "POLITICS"
                31 -> "U.S. NEWS"
                else -> ""
            }
        }

        contentList = findViewById(R.id.content_list)
        val layoutManager = PreCachingLayoutManager(1)
        layoutManager.extraLayoutSpace = -1
        // The value from ReflectionProxy replaces the -1 written on the line before, so the
        // manager keeps the proxy's extra layout space.
        layoutManager.extraLayoutSpace = ReflectionProxy.getExtraLayoutSpace(this)
        contentList.layoutManager = layoutManager
        // Only the full article view gets the scroll listener; the detail-only view skips it.
        if (!articleDetailOnly) {
            contentList.addOnScrollListener(
                ScrollPositionListener(4, this, layoutManager)
            )
        }

        // Glide.with(this) ties image loading to this activity's lifecycle, and articleDetailOnly
        // and appSettings are passed in along with the listeners.
        postAdapter = ArticleAdapter(
            this,
            this,
            this,
            this,
            this,
            articleDetailOnly,
            null,
            this,
            appSettings,
            com.bumptech.glide.Glide.with(this)
        )
        // Font size and paragraph mode are set before the adapter is attached, so the first layout
        // already uses them.
        postAdapter!!.fontSizeIndex = textSizeIndex
        postAdapter!!.paragraphMode = postType
        contentList.adapter = postAdapter

        // Resolve the view model through the default provider key
        val store = viewModelStore
        val factory = defaultViewModelProviderFactory
        val extras = defaultViewModelCreationExtras
        val provider = ViewModelProvider.create(store, factory, extras)
        val modelClass = NotificationViewModel::class
        // qualifiedName is null only for local or anonymous classes, so this throw cannot trigger
        // for a named class like NotificationViewModel.
        val qualifiedName = modelClass.qualifiedName
            ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        // Using the default key format means this returns the same instance the plain class lookup
        // would, kept in this activity's ViewModelStore across configuration changes.
        viewModel = provider["androidx.lifecycle.ViewModelProvider.DefaultKey:$qualifiedName", modelClass] as NotificationViewModel

        analyticsHelper = PostItemBuilder()

        // Request the post's raw JSON and publish the result to the observed live data
        val repository = viewModel.repository as NewsRepository
        // The callback writes into this fresh live data, and it is stored on the view model before
        // observation starts, so the observer watches the same object the response fills.
        val postDetails = MutableLiveData<Any>()
        val callback = TaggedCallback(postDetails, 28)
        repository.apiService.getPostDetailsJson("", 3, "android", articleId)
            .enqueue(MultiCallbackHandler(callback, 14))
        viewModel.messageLiveData = postDetails

        // The observer is bound to this activity's lifecycle, so it gets the latest value once the
        // activity is started, even if the response arrived earlier.
        viewModel.messageLiveData.observe(
            this,
            PostDetailsObserver(this)
        )

    }

    /**
     * Reports the navigation as handled by always returning true after delegating to back
     * handling.
     */
    override fun onNavigateBack(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * Four entries of the inflated menu are hidden here; all other entries keep the visibility the
     * menu resource gives them.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu items for use in the action bar
        val inflater = menuInflater
        inflater.inflate(R.menu.article_detail_menu, menu)
        val item = menu.findItem(R.id.test_json)
        item.isVisible = false
        val executePipa = menu.findItem(R.id.test_execute_pipa)
        executePipa.isVisible = false
        val showOffer = menu.findItem(R.id.test_show_offer)
        showOffer.isVisible = false
        val resetPageView = menu.findItem(R.id.test_reset_pageview)
        resetPageView.isVisible = false
        return true
    }

    /**
     * The adapter is released before the superclass teardown and then cleared, so any later
     * postAdapter!! access would throw.
     */
    override fun onDestroy() {
        postAdapter!!.release()
        postAdapter = null
        super.onDestroy()
    }

    /**
     * Every branch still falls through to the superclass, whose return value is what this method
     * reports.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()

            // A new dialog is built on each tap, with the radio button that matches textSizeIndex
            // already checked.
            R.id.change_text_size -> {
                val dialog = Dialog(this)
                dialog.setContentView(R.layout.change_text_size)

                val smallButton: RadioButton = dialog.findViewById(R.id.small_button)
                val normalButton: RadioButton = dialog.findViewById(R.id.normal_button)
                val largeButton: RadioButton = dialog.findViewById(R.id.large_button)
                val cancel: TextView = dialog.findViewById(R.id.cancel_btn)
                val apply: TextView = dialog.findViewById(R.id.apply_btn)
                smallButton.setChecked(textSizeIndex == 0)
                normalButton.setChecked(textSizeIndex == 1)
                largeButton.setChecked(textSizeIndex == 2)

                // Each size button passes its index (0, 1 or 2) to its listener, while cancel and
                // apply pass 0 and 1 along with the dialog.
                smallButton.setOnClickListener(TextSizeClickListener(this, 0))
                normalButton.setOnClickListener(TextSizeClickListener(this, 1))
                largeButton.setOnClickListener(TextSizeClickListener(this, 2))

                cancel.setOnClickListener(TextSizeDialogClickListener(this, dialog, 0))
                apply.setOnClickListener(TextSizeDialogClickListener(this, dialog, 1))
                dialog.show()

                // The window background is set after show(), replacing the dialog's default
                // background with the menu color.
                dialog.window!!.setBackgroundDrawable(ColorDrawable(resources.getColor(R.color.menu_background)))

            }

            // The share intent is wrapped in a chooser, so the user picks the target app on each
            // share.
            R.id.menu_item_share -> if (shareIntent != null) {
                startActivity(
                    Intent.createChooser(
                        shareIntent,
                        getString(R.string.share_article_chooser)
                    )
                )
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onShareClick(view: View) {

    }

    fun openCommentPage(view: View?) {

    }

    override fun onLinkClick(url1: String, url2: String) {

    }

    override fun onItemClick(view: View, post: PlayablePost, position: Int) {

    }

    override fun onValueChanged(value: Long) {

    }

    override fun onLinkClick(view: View, link: String) {

    }

    companion object {
        const val DEFAULT_POST_TYPE = 0
    }
}
