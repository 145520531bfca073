package app.home.feed

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.d1_2
import androidx.lifecycle.k1_2
import app.analytics.PageTrackingAttributes
import app.common.PairCombineStep
import app.container.AppContainer
import app.flows.MappedFlow
import app.flowutil.FlowCombiner
import app.coroutines2.AppPreferences
import app.repository.BookmarkRepository
import app.transform.BoundMappedFlow
import app.viewmodel.UiStateBuilder
import com.lorlevex.news.server.Result
import com.lorlevex.news.server.json.top.HomeNewsItem
import com.lorlevex.news.server.json.top.HomeNewsSection

class TopNewsViewModel(application: Application) : AndroidViewModel(application) {


    private val appConfig = AppContainer.databaseMigrations.getInstance().newsRepository
    private val postRepository: BookmarkRepository = BookmarkRepository.getInstance(application) as BookmarkRepository
    private val consentUtils = AppContainer.databaseMigrations.getInstance().eventTracker

    /**
     * These start as an empty list and false, so uiState can combine before any load. Both feed
     * uiState.
     */
    private val _sectionsFlow = wo.m_2.c<List<HomeNewsSection>>(emptyList())
    private val _loadingFlow = wo.m_2.c(false)


    val headlineState = MutableLiveData(0)
    var sectionType = ""

    val errorState = MutableLiveData<Throwable?>(null)

    private val resultState = MutableLiveData<Result<List<HomeNewsSection>>>(Result.Loading)

    /**
     * This is the same MutableLiveData instance, not a read-only view, so holders of resultView
     * can still set values on it.
     */
    val resultView = resultState

    val uiState: androidx.lifecycle.f_2

    init {
        val preferences = AppPreferences.getInstance()
        val settingsFlow = preferences.settingsFlow
        val sectionPreferencesFlow = preferences.sectionPreferencesFlow
        val preferenceState = wo.q0_2(settingsFlow, sectionPreferencesFlow, CombineStep(3, null, 0))
        val editionFlow = preferences.editionFlow
        val started = wo.c1_2.a
        val editionLiveData = d1_2.b(wo.m_2.t(wo.r_2(editionFlow, SuspendFlowStep(this, null, 1)), d1_2.j(this), started, ""))
        val headlineFlow = d1_2.a(k1_2.c(k1_2.a(d1_2.b(wo.m_2.t(BoundMappedFlow(11, editionFlow, this),
                d1_2.j(this), started, null))), LiveDataMapStep(this, 0)))
        val headlineItemsFlow = MappedFlow(headlineFlow, 22)
        val editionResultFlow = d1_2.a(k1_2.c(editionLiveData, LiveDataMapStep(this, 1)))
        val resultFlow = wo.m_2.t(wo.r_2(editionResultFlow, SuspendFlowStep(this, null, 0)), d1_2.j(this), started, Result.Loading)
        val sectionTypesFlow = wo.m_2.k(MappedFlow(sectionPreferencesFlow, 23))
        val sectionsFlow = d1_2.a(k1_2.c(d1_2.b(wo.m_2.t(wo.q0_2(sectionTypesFlow, _sectionsFlow, PairCombineStep(3, null, 2)),
                d1_2.j(this), started, null)), LiveDataMapStep(this, 2)))
        val sectionItemsFlow = wo.m_2.t(MappedFlow(sectionsFlow, 24), d1_2.j(this), started, emptyMap<Any, Any>())
        // Result, section items, loading and preference flows merged into one UI state
        uiState = d1_2.b(FlowCombiner.combineLatest(d1_2.j(this), UiStateStep(null, 3), resultFlow, sectionItemsFlow, _loadingFlow,
                wo.m_2.k(MappedFlow(settingsFlow, 25)), headlineItemsFlow, preferenceState, UiStateBuilder(this, 1)))
    }

    fun trackButtonClick(elementName: String, elementType: String, currentPageAttributes: PageTrackingAttributes) {
        // Always logged with the CategoryPageButton category. Only the name, type and page
        // attributes vary.
        consentUtils.n(elementName,"CategoryPageButton",elementType, pageTrackingAttributes = currentPageAttributes)
    }

    companion object {

            @JvmStatic
            fun buildSectionItems(section: HomeNewsSection): ArrayList<HomeNewsItem> {
                val sectionItems = ArrayList<HomeNewsItem>()
                sectionItems.add(HomeNewsItem("more_topics_title", section.title, moreLink = section.moreLink))
                // mapIndexed is used only for the index. Its result is discarded, and the rows are
                // added as a side effect.
                section.items.mapIndexed { i, item ->
                    sectionItems.add(HomeNewsItem("more_topics_item", "", postItem = item, isLastItem = i == section.items.size - 1, moreType = section.type))
                }
                return sectionItems
            }


        }



}
