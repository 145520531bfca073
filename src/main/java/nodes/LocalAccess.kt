package nodes

import material.ColoredNode

/** Reads the value that the parents of a node provide under a key. */
object LocalAccess {
    @JvmStatic
    fun currentValue(node: ColoredNode, key: String): Any? = node.currentValue(key)
}
