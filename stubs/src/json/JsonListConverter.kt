/* The consent SDK's JSON helper (outside code, stand-in): a JSON array's values as a list. */
package json

import org.json.JSONArray

object JsonListConverter {
    @JvmStatic
    fun toList(array: JSONArray): List<Any?> = List(array.length()) { array.opt(it) }
}
