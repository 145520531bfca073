package jsonutil

import kotlinx.serialization.json.JsonObject

/** Merges two JSON objects key by key; a key in [overrides] replaces the same key in [base]. */
object JsonMerge {
    @JvmStatic
    fun merge(base: JsonObject, overrides: JsonObject): JsonObject = JsonObject(base + overrides)
}
