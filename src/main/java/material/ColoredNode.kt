package material

import graphics.ColorSource

/** A drawn node with its own color source that reads the values its parents provide. */
interface ColoredNode {
    val colorSource: ColorSource

    fun currentValue(key: String): Any?
}
