package material

/** The key of the content color a parent provides, as a [graphics.ColorBox]. */
object ContentColorLocal {
    const val local = "content_color"
}
