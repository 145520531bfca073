package app.content

/**
 * Base of the blocks that make up a post's content (app.home2's EmbedItem and ImageItem).
 */
abstract class ContentBlock
