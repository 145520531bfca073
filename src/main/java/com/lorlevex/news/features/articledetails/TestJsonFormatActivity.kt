/*
 * Shows an article's raw JSON in a plain vertical list backed by an adapter of type k. onCreate
 * reads the article id from the intent, sets up the toolbar and attaches the adapter. It then
 * resolves NotificationViewModel through the default provider key, requests the post's JSON
 * through the repository and observes the resulting live data with a SubscriptionObserver.
 */
package com.lorlevex.news.features.articledetails

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.k
import androidx.lifecycle.ViewModelProvider
import com.lorlevex.news.R
import androidx.activity.enableEdgeToEdge
import onboard.SubscriptionObserver
import base.HomeHost
import app.article.NotificationViewModel
import app.audio.TaggedCallback
import app.dispatch3.MultiCallbackHandler
import app.repository.NewsRepository

class TestJsonFormatActivity : HomeHost() {

    /**
     * Stays -1 when the intent has no article id, and the request is still sent with that value.
     */
    var articleId: Long = 0
    lateinit var contentList: RecyclerView
    lateinit var adapter: k

    var items: MutableList<Any> = ArrayList()
    private lateinit var viewModel: NotificationViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test_json_format)

        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)

        articleId = intent.getLongExtra("extra_article_id", -1L)

        contentList = findViewById(R.id.content_list)
        // Orientation 1 is RecyclerView.VERTICAL and false keeps items in normal order.
        val layoutManager = LinearLayoutManager(this, 1, false)
        contentList.layoutManager = layoutManager

        adapter = k(this)
        contentList.adapter = adapter

        // Resolve the view model through the default provider key
        val store = viewModelStore
        val factory = defaultViewModelProviderFactory
        val extras = defaultViewModelCreationExtras
        val provider = ViewModelProvider.create(store, factory, extras)
        val modelClass = NotificationViewModel::class
        // qualifiedName is null only for local or anonymous classes, so the throw cannot occur for
        // this named class.
        val qualifiedName = modelClass.qualifiedName
            ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        viewModel = provider["androidx.lifecycle.ViewModelProvider.DefaultKey:$qualifiedName", modelClass] as NotificationViewModel

        // Request the post's raw JSON and publish the result to the observed live data
        val repository = viewModel.repository as NewsRepository
        // The live data is stored on the view model before observe is called, so the observer is
        // attached to the same object the callback fills.
        val postDetails = MutableLiveData<Any>()
        val callback = TaggedCallback(postDetails, 28)
        repository.apiService.getPostDetailsJson("", 3, "android", articleId)
            .enqueue(MultiCallbackHandler(callback, 14))
        viewModel.messageLiveData = postDetails

        // The lifecycle-bound observer receives the latest posted value once the activity is
        // started and is removed when it is destroyed.
        viewModel.messageLiveData.observe(
            this,
            SubscriptionObserver(
                this,
                4
            )
        )

    }
}
