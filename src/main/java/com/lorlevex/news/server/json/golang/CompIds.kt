/*
 * Defines string ids for page components, grouped by a prefix: layout/ for containers, section/
 * for content blocks, home/ for home-page blocks, and one id with no prefix. Every value in the
 * object is distinct, which matters wherever these constants serve as when branch labels, because
 * a repeated value would leave the later branch unreachable.
 */
package com.lorlevex.news.server.json.golang

/**
 * As const vals, these are compile-time constants, so they can be used in when branches and
 * annotations.
 */
object CompIds {
    /**
     * The three layout ids name the row, column and group containers.
     */
    const val LAYOUT_GROUP = "layout/group"
    const val LAYOUT_ROW = "layout/row"
    const val LAYOUT_COLUMN = "layout/column"
    /**
     * Content block ids all share the section/ prefix.
     */
    const val SECTION_BLOCK_EMBED = "section/block-embed"
    const val SECTION_PHOTO_BLOCK = "section/photo-block"
    const val SECTION_POST_ROW = "section/post-row"
    const val SECTION_VIDEO_ROW = "section/video-row"
    const val SECTION_VIDEO_ROW_WITH_AVATAR = "section/video-row-with-avatar"
    const val SECTION_ARTICLE_ROW = "section/article-row"
    const val SECTION_ARTICLE_LIST_NEW = "section/article-list-new"
    const val SECTION_ARTICLE_LIST_CARDS = "section/article-list-cards"
    const val SECTION_ICON_LIST = "section/icon-list"
    const val SECTION_AUTHOR_LIST = "section/author-list"
    const val SECTION_NEWSLETTER_LIST = "section/newsletter-list"
    const val SECTION_CATEGORY_CARD = "section/category-card"
    const val SECTION_MAIN_STORY = "section/main-story"
    const val SECTION_BOOK_CAROUSEL ="section/book-carousel"
    const val SECTION_BLOCK_COMBO ="section/block-combo"
    const val SECTION_RANKED_COMBO = "section/ranked-combo"
    const val SECTION_EXCLUSIVE_AUTHOR = "section/exclusive-author"
    const val SECTION_LARGE_VIDEO_COMBO = "section/large-video-combo"
    const val SECTION_STANDARD_COMBO = "section/standard-combo"
    const val SECTION_SPACER = "section/spacer"
    const val SECTION_GRID_GROUP = "section/grid-group"
    const val SECTION_BLOCK_GROUP = "section/block-group"
    const val SECTION_BLOCK_MENU = "section/block-menu"
    const val SECTION_LATEST_NEWS = "section/latest-news"
    const val SECTION_PODCAST_CARDS = "section/podcast-cards"
    const val SECTION_DIVIDER = "section/divider"
    const val SECTION_HERO = "section/hero"
    const val SECTION_RANKED_LIST = "section/ranked-list"
    const val SECTION_OPINION_BLOCK = "section/opinion-block"
    const val SECTION_AD = "section/ad"
    const val SECTION_PODCAST_CARD = "section/podcast-card"
    const val SECTION_PODCAST_CARD_LIST = "section/podcast-card-list"
    const val SECTION_RANKING_ARTICLE_LIST = "section/ranking-article-list"
    const val SECTION_FEATURED_CARD_LIST = "section/featured-card-list"
    /**
     * Ids for home-page blocks begin with home/, with one exception below.
     */
    const val HOME_TICKER = "home/ticker"
    const val HOME_HIGHLIGHTS = "home/highlights"
    const val HOME_BANNER_HEADLINE = "home/banner-headline"
    const val HOME_TILES = "home/tiles"
    const val HOME_AUTHOR_LIST = "home/author-list"
    /**
     * The value begins with section/, not home/, so any code that sorts ids by prefix treats this
     * one as a section.
     */
    const val HOME_ARTICLE_LIST = "section/article-list"
    const val HOME_NEWS_BANNER = "home/news-banner"
    const val HOME_LIVE_BANNER = "home/live-banner"
    const val HOME_LIVE_VIDEO_SLIDER = "home/live-video-slider"
    const val HOME_LIVE_ARTICLE_HERO_BLOCKS = "home/live-article-hero-blocks"
    const val HOME_EXCLUSIVE_AUTHOR = "home/exclusive-author"
    const val HOME_VERTICAL_VIDEO_CAROUSEL = "home/vertical-video-carousel"
    /**
     * The only id with no slash-separated prefix.
     */
    const val HEALTH_DISCLAIMER = "health-disclaimer"

}
