// Kind 0 (home feed) and the category kind of HomeFeedCombiner, with combineHomeFeed and
// combineCategory: code from another version of the app (its PostDb/AuthorDb feed); no app code
// creates these kinds. Kept outside the build for good (README).
package app.health

import app.home2.CategoryUiState
import app.home2.CategoryViewModel
import app.util.CursorUtil
import app.util2.ScreenOrientation
import com.lorlevex.news.db.AuthorDb
import com.lorlevex.news.db.PostDb
import com.lorlevex.news.server.json.Book
import com.lorlevex.news.server.json.golang.GolangJsonResponse
import com.lorlevex.news.server.json.golang.getAllTabletLandscapeNodes
import com.lorlevex.news.server.json.newsletter.NewsletterData

/**
 * Picks one of the two builders by kind and casts the six untyped combine inputs to that builder's
 * parameter types in order. Kind 0 is the home feed and every other kind the category, so an input
 * of the wrong type fails at its cast with a ClassCastException.
 */
private fun otherVersions(kind: Int, p1: Any?, p2: Any?, p3: Any?, p4: Any?, p5: Any?, p6: Any?): Any? =
    when (kind) {
      0 -> combineHomeFeed(
        p1 as Result<GolangJsonResponse>,
        p2 as Map<Long, PostDb>,
        p3 as Result<AuthorDb?>?,
        p4 as Boolean,
        p5 as NewsletterData,
        p6 as Result<List<Book>>
      )
      else -> combineCategory(
        p1 as Result<GolangJsonResponse>,
        p2 as Result<GolangJsonResponse>,
        p3 as Map<Long, PostDb>,
        p4 as Result<AuthorDb?>?,
        p5 as Boolean,
        p6 as AdCustomTargets
      )
    }

  private fun combineHomeFeed(
    pageResult: Result<GolangJsonResponse>,
    postsMap: Map<Long, PostDb>,
    authors: Result<AuthorDb?>?,
    isTabletLandscape: Boolean,
    newsLetters: NewsletterData,
    bookCarousal: Result<List<Book>>
  ): HomeFeedUiState {
    // The result follows pageResult first. Loading passes through, and an Error keeps its
    // exception or gets a "Cache error" exception when it has none. Only a Success builds nodes,
    // and then the book carousel's state decides the outcome, so a loaded page whose carousel is
    // still loading yields Loading.
    val homeResult = when (pageResult) {
      is Result.Success -> {
        // In tablet landscape all landscape nodes of the page are copied; otherwise each top
        // node's mobile nodes are flattened in page order.
        val copied = if (isTabletLandscape) {
          PostsViewModel.withOrientation(
            PostsViewModel.withCopiedNodes(getAllTabletLandscapeNodes(pageResult.data.nodes), postsMap, authors),
            ScreenOrientation.LANDSCAPE
          )
        } else {
          val contentNodes = pageResult.data.nodes.flatMap { it.fetchMobileNodes() }
          PostsViewModel.withOrientation(
            PostsViewModel.withCopiedNodes(contentNodes, postsMap, authors),
            ScreenOrientation.PORTRAIT
          )
        }
        PostsViewModel.applyNewsletterData(copied, newsLetters)
        Result.Success(copied)
        when (bookCarousal) {
          is Result.Success -> {
            PostsViewModel.applyBookCarouselData(copied, bookCarousal.data)
            Result.Success(copied)
          }
          is Result.Loading -> Result.Loading
          is Result.Error -> Result.Error(bookCarousal.exception ?: Exception("Cache error"))
        }
      }
      is Result.Loading -> Result.Loading
      is Result.Error -> Result.Error(pageResult.exception ?: Exception("Cache error"))
    }
    // The item lookup map is built only from a Success, and other states give an empty map; the
    // raw pageResult is kept beside the derived result.
    val itemMap = if (homeResult is Result.Success) CursorUtil.toItemMap(homeResult.data) else emptyMap()
    return HomeFeedUiState(pageResult, homeResult, isTabletLandscape, itemMap)
  }


  private fun combineCategory(
    fetchResult: Result<GolangJsonResponse>,
    cachedResult: Result<GolangJsonResponse>,
    postsMap: Map<Long, PostDb>,
    authors: Result<AuthorDb?>?,
    isTabletLandscape: Boolean,
    adCustomTargets: AdCustomTargets
  ): CategoryUiState {
    // The checks run in this order: a successful fetch wins, then a cached page, then a cache
    // Error, then the fetch's own Loading or Error. Example: a fetch Error with a cache Error
    // gives an Error without exception, a fetch Loading with a cache Error gives that Error, and a
    // fetch Error with a cache Loading gives the fetch's error.
    val categoryResult = when {
      fetchResult is Result.Success -> Result.Success(
        CategoryViewModel.buildItems(fetchResult.data, isTabletLandscape, postsMap, authors, adCustomTargets)
      )
      cachedResult is Result.Success -> Result.Success(
        CategoryViewModel.buildItems(cachedResult.data, isTabletLandscape, postsMap, authors, adCustomTargets)
      )
      cachedResult is Result.Error -> Result.Error()
      fetchResult is Result.Loading -> Result.Loading
      fetchResult is Result.Error -> Result.Error(fetchResult.exception ?: Exception("Cache error"))
      else -> Result.Loading
    }
    val itemMap = if (categoryResult is Result.Success) CursorUtil.toItemMap(categoryResult.data) else emptyMap()
    return CategoryUiState(fetchResult, categoryResult, isTabletLandscape, itemMap)
  }
