/* The consent SDK's flag reader (outside code, stand-in): "true" in any case is true. */
package parsing

object BooleanParser {
    @JvmStatic
    fun parse(value: String?): Boolean = value.toBoolean()
}
