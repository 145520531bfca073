package app.bridge3

/**
 * The slot that PostDatabase_Impl fills at index 4; it holds no database handle. [kind] selects
 * its role, in the manner of AppHelper.
 */
class PlatformBridge(@JvmField val kind: Int) {
    companion object {
        /** True for a JSON object without keys. */
        @JvmStatic
        fun isEmpty(json: org.json.JSONObject): Boolean = json.length() == 0
    }
}
