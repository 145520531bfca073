package app.home2

import app.content.ContentBlock

/** A media slot that names no media type: the block keeps the space of its video ratio. */
object EmptyMediaResult : ContentBlock()
