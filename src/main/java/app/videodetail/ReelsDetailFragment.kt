package app.videodetail

import jm.ArticleDetailFragment

/**
 * The article screen in the reels layout: one column at any width, no multi-window relayout, and
 * an adapter told that its rows are reels.
 */
class ReelsDetailFragment : ArticleDetailFragment()
