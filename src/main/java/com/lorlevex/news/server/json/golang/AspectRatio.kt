/*
 * Lists the supported image aspect ratios and maps a ratio string such as "4:3" to its entry.
 */
package com.lorlevex.news.server.json.golang

enum class AspectRatio(
    val ratio: String,
) {
    HORIZONTAL_16_9("16:9"),
    HORIZONTAL_4_3("4:3"),
    HORIZONTAL_3_2("3:2"),
    VERTICAL_1_1("1:1"),
    VERTICAL_2_3("2:3"),
    VERTICAL_3_4("3:4"),
    VERTICAL_9_16("9:16"),
    ;

    companion object {
        /** Unknown or null ratio strings fall back to [HORIZONTAL_16_9]. */
        fun fromRatioString(ratioString: String?): AspectRatio {
            // Matching is exact, so "4/3" or " 4:3" finds no entry and yields 16:9.
            return AspectRatio.entries.firstOrNull { it.ratio == ratioString } ?: HORIZONTAL_16_9
        }
    }
}
