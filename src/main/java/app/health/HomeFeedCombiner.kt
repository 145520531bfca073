/*
 * Turns six upstream values into one home-feed state: a server result of top-post sections,
 * bookmark counts, tablet and paid-user flags, ad settings and ad targets. Each section is turned
 * into display rows, with one layout for tablets and one for phones. Ad rows are then spliced in
 * at fixed intervals when the settings allow it. Alongside the rows, it returns a sorted list of
 * post ids.
 */
package app.health

import androidx.lifecycle.ViewModel
import app.home.feed.TopNewsViewModel
import app.home.feed.TopPostsUiState
import magazine.SortComparator
import ads.AdCustomTargets
import com.lorlevex.news.features.ads.GetAdsSettingsResponse
import com.lorlevex.news.features.search.PostCountBookmarks
import com.lorlevex.news.server.Result
import com.lorlevex.news.server.json.top.GetTopPostsListResponse
import com.lorlevex.news.server.json.top.HomeNewsItem
import com.lorlevex.news.server.json.top.HomeNewsSection
import com.lorlevex.news.server.json.top.PostItem
import com.lorlevex.news.server.json.top.asHomeNewsSection
import kotlin.jvm.functions.Function6

/**
 * Combines six flows into one state; [kind] selects which combination this instance performs.
 */
class HomeFeedCombiner(owner: ViewModel, private val kind: Int) :
  Function6<Any?, Any?, Any?, Any?, Any?, Any?, Any> {

  /**
   * The arguments are cast by position, so callers must pass them in the order result, counts,
   * tablet flag, paid flag, settings, targets; a wrong type throws ClassCastException. With only
   * an else branch, every value of kind reaches combineTopPosts.
   */
  @Suppress("UNCHECKED_CAST")
  override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?, p5: Any?, p6: Any?): Any =
    when (kind) {
      // Kind 1 builds top posts (kind 0 and the category kind are moved to the file beside this one).
      else -> combineTopPosts(
        p1 as Result<GetTopPostsListResponse>,
        p2 as Map<Long, PostCountBookmarks>,
        p3 as Boolean,
        p4 as Boolean,
        p5 as GetAdsSettingsResponse?,
        p6 as AdCustomTargets
      )
    }

  /**
   * Success yields the built rows plus post ids, Error is passed through unchanged, and any other
   * result becomes Loading.
   */
  private fun combineTopPosts(
    result: Result<GetTopPostsListResponse>,
    postCountMap: Map<Long, PostCountBookmarks>,
    isTablet: Boolean,
    isPaidUser: Boolean,
    adsSettings: GetAdsSettingsResponse?,
    adCustomTargets: AdCustomTargets
  ): TopPostsUiState {
    // Ads are switched off either for the whole user group or only for the home page.
    val noAds = if (isPaidUser) {
      // A null settings object or missing meta makes both checks false, so ads stay on unless a
      // flag is explicitly true.
      adsSettings?.meta?.paidUser?.noAds == true || adsSettings?.meta?.paidUser?.home?.noAds == true
    } else {
      adsSettings?.meta?.freeUser?.noAds == true || adsSettings?.meta?.freeUser?.home?.noAds == true
    }
    // home is the ad layout used further down; null here means no ad rows are inserted at all.
    val home = if (noAds) {
      null
    } else if (isPaidUser) {
      adsSettings?.meta?.paidUser?.home
    } else {
      adsSettings?.meta?.freeUser?.home
    }

    return when (result) {
      is Result.Success -> {
        // Each raw section is converted with the bookmark counts before layout, so rows carry the
        // current counts.
        val sections = result.data.sections.map { it.asHomeNewsSection(postCountMap) }
        var homeItems: List<HomeNewsItem>
        // With no sections the feed is empty and the ad step is skipped.
        if (sections.isEmpty()) {
          homeItems = emptyList()
        } else {
          val items = ArrayList<HomeNewsItem>()
          // homeItems aliases items, so rows added below are visible through it; it is only
          // replaced when ad merging succeeds.
          homeItems = items
          // When the election result is shown, the election block is left out.
          val hasElectionResult = sections.firstOrNull { it.type == "election_result_2024" } != null
          // The tablet layout groups sections into a top block, an optional second block and
          // trailing blocks, instead of listing them in order.
          if (isTablet) {
            val blocks = ArrayList<HomeNewsItem>()
            val topSections = ArrayList<HomeNewsSection>()
            val secondSections = ArrayList<HomeNewsSection>()
            for (section in sections) {
              when (section.type) {
                "externalcode", "invite_block" -> secondSections.add(section)
                "home_inspired_block" -> blocks.add(HomeNewsItem(section.type, "", listOf(section)))
                "more_topics" -> blocks.addAll(TopNewsViewModel.buildSectionItems(section))
                "home_latest_news", "home_documentary", "hot_topics2", "hot_topics3", "hot_topics",
                "election_result_2024", "hot_topics_square", "top_recommend" -> topSections.add(section)
                "promotion_block" -> items.add(
                  HomeNewsItem(section.type, "", item = section.items.firstOrNull() ?: PostItem())
                )
                "home_election_2024" -> if (!hasElectionResult) topSections.add(section)
                "home_news_block" -> blocks.add(
                  HomeNewsItem("tablet_home_news_block", section.title, listOf(section), moreLink = section.moreLink)
                )
                else -> if (section.items.isNotEmpty()) {
                  blocks.add(HomeNewsItem(section.type, "", listOf(section)))
                }
              }
            }
            // The top block is inserted at index 0 even when topSections is empty. Promotion rows
            // already added during the loop are pushed behind it. For example, with one promotion
            // row and a second block, the order ends up top block, second block, promotion, then
            // blocks.
            items.add(0, HomeNewsItem("tablet_top_block_with_latest_items", "", topSections))
            if (secondSections.isNotEmpty()) {
              items.add(1, HomeNewsItem("tablet_second_block", "", secondSections))
            }
            // Inspired, more-topics, news-block and other non-empty sections come last, in their
            // original order.
            items.addAll(blocks)
          } else {
            // The phone layout flattens each section into its own rows, keeping the server's
            // section order.
            for (section in sections) {
              when (section.type) {
                "home_inspired_block" -> {
                  val block = ArrayList<HomeNewsItem>()
                  block.add(HomeNewsItem("home_inspired_sub_title", section.title, moreLink = section.moreLink))
                  // Rows with a featured video get the video view type, and only the final item of
                  // the section gets isLastPost true.
                  section.items.forEachIndexed { index, item ->
                    val viewType = if (!item.post.featuredVideoUrl.isNullOrEmpty()) "home_news_video_item" else "home_news_item"
                    val isLast = index == section.items.size - 1
                    block.add(HomeNewsItem(viewType, "", item = item, isLastPost = isLast, sectionType = section.type))
                  }
                  // A more-link row is added only for a positive link id.
                  if (section.moreLink.id > 0) {
                    block.add(HomeNewsItem("home_block_more_link", section.title, moreLink = section.moreLink))
                  }
                  items.addAll(block)
                }
                "more_topics" -> items.addAll(TopNewsViewModel.buildSectionItems(section))
                "opinion_block" -> {
                  val block = ArrayList<HomeNewsItem>()
                  block.add(HomeNewsItem("opinion_block_title", section.title, moreLink = section.moreLink))
                  section.items.forEachIndexed { index, item ->
                    val isLast = index == section.items.size - 1
                    block.add(
                      HomeNewsItem("opinion_block_item", "", item = item, isLastPost = isLast, sectionType = section.type)
                    )
                  }
                  items.addAll(block)
                }
                "promotion_block" -> items.add(
                  HomeNewsItem(
                    section.type, "", item = section.items.firstOrNull() ?: PostItem(), sectionType = section.type
                  )
                )
                "home_election_2024" -> if (!hasElectionResult) {
                  items.add(
                    HomeNewsItem(
                      section.type, section.title, listOf(section), moreLink = section.moreLink,
                      sectionType = section.type
                    )
                  )
                }
                "top_recommend" -> if (section.items.isNotEmpty()) {
                  // Only the first item of the section is shown, and an empty section adds no row.
                  val item = section.items.first()
                  val viewType = if (!item.post.featuredVideoUrl.isNullOrEmpty()) "top_video_recommend" else "top_recommend"
                  items.add(HomeNewsItem(viewType, "", item = item, sectionType = section.type))
                }
                "home_news_block" -> {
                  val block = ArrayList<HomeNewsItem>()
                  // An empty title adds no title row, but the item rows are still added.
                  if (section.title.isNotEmpty()) {
                    block.add(HomeNewsItem("home_news_title", section.title, moreLink = section.moreLink))
                  }
                  section.items.forEachIndexed { index, item ->
                    val viewType = if (!item.post.featuredVideoUrl.isNullOrEmpty()) "home_news_video_item" else "home_news_item"
                    val isLast = index == section.items.size - 1
                    block.add(HomeNewsItem(viewType, "", item = item, isLastPost = isLast, sectionType = section.type))
                  }
                  // Here the more-link row needs both a positive id and non-empty link text, which
                  // is stricter than the inspired block.
                  if (section.moreLink.id > 0) {
                    val text = section.moreLink.text
                    if (text != null && text.isNotEmpty()) {
                      block.add(HomeNewsItem("home_block_more_link", section.title, moreLink = section.moreLink))
                    }
                  }
                  items.addAll(block)
                }
                "externalcode_morelink", "election_result_2024" -> items.add(
                  HomeNewsItem(
                    section.type, "", item = section.items.firstOrNull() ?: PostItem(),
                    moreLink = section.moreLink, sectionType = section.type
                  )
                )
                else -> if (section.items.isNotEmpty()) {
                  // Unlisted section types become one row carrying the whole section; sections
                  // with no items are dropped.
                  items.add(
                    HomeNewsItem(
                      section.type, section.title, listOf(section), moreLink = section.moreLink,
                      sectionType = section.type
                    )
                  )
                }
              }
            }
          }
          if (home != null) {
            // Ads need a non-empty adIds list; a null or empty one leaves the feed unchanged.
            if (!home.adIds.isNullOrEmpty()) {
              // subList throws when start exceeds the item count, and chunked throws when interval
              // is not positive. Either way the catch keeps homeItems as the plain list.
              try {
                val interval = home.interval ?: 6
                val start = home.start ?: 6
                // After the first `start` items, an ad leads every chunk of `interval` items.
                val withAds = items.subList(start, items.size).chunked(interval).mapIndexed { index, chunk ->
                  val adId = home.adIds[index.mod(home.adIds.size)]
                  // Ids cycle through adIds, but after the first adIds.size chunks, ads continue
                  // only if repeat is true. For example, with start 6, interval 6, two ids and 20
                  // rows, the chunks hold 6, 6 and 2 rows. Chunks 0 and 1 get ads; chunk 2 gets
                  // one, reusing adIds[0], only with repeat.
                  if (index < home.adIds.size || home.repeat == true) {
                    // position is the chunk's start index in the original rows, for example 1 * 6
                    // + 6 = 12. Its negation, -12, becomes the ad post id, so ad rows in one feed
                    // get different ids.
                    val position = index * interval + start
                    val viewType = if (adId.format == "native") "VIEW_TYPE_AD_GOOGLE_NATIVE" else "VIEW_TYPE_BANNER_AD_300_250"
                    val adItem = PostItem(GetTopPostsListResponse.RawPost(-position.toLong()))
                    chunk.toMutableList().apply {
                      add(0, HomeNewsItem(viewType, "", item = adItem, adId = adId, adCustomTargets = adCustomTargets))
                    }
                  } else {
                    chunk
                  }
                }.flatten()
                // The first start rows are kept ad-free and the ad-bearing chunks follow them.
                val merged = items.subList(0, start).toMutableList()
                merged.addAll(withAds)
                homeItems = merged
              } catch (e: Exception) {
                // Too few items for the ad layout: the feed is shown without ads.
              }
            }
          }
        }
        // Ids are taken from the raw sections, not the built rows, so they include posts from
        // sections that were dropped or not displayed. A null items list counts as empty.
        val postIds = result.data.sections
          .flatMap { it.items ?: emptyList() }
          .filter { !it.isDortaDex() }
          .sortedWith(SortComparator(29))
          .map { it.id }
        TopPostsUiState(Result.Success(homeItems), postIds)
      }
      is Result.Error -> TopPostsUiState(result)
      else -> TopPostsUiState(Result.Loading)
    }
  }
}
