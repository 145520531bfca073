package app.videodetail

/**
 * The video screen's share-image callback, handed to its ArticleAdapter (TvDetailFragment
 * .onViewCreated). Its only caller makes it with no arguments and nothing in this version calls
 * it, so it holds no members.
 */
class ShareImageCallback
