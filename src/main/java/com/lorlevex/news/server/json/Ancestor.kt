/*
 * Gson model read from JSON. Gson writes the backing fields by reflection, while the private
 * setters keep every property read-only to the rest of the code.
 */
package com.lorlevex.news.server.json

import com.google.gson.annotations.SerializedName

class Ancestor {

    @SerializedName("name")
    var name: String? = null
        private set

    @SerializedName("parent")
    var parent: Int? = null
        private set

    @SerializedName("taxonomy")
    var taxonomy: String? = null
        private set

    @SerializedName("termIcon")
    var termIcon: String? = null
        private set

    @SerializedName("termId")
    var termId: Int? = null
        private set
}
