/*
 * Holds one static map from layout name to integer code.
 */
package app.article;

import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

/** Title placement codes by layout name. */
public abstract class TitleLayoutCodes {
    /**
     * The codes run from 100 to 102; a name that is not listed gets null from get.
     */
    public static final Map TITLE_CODES = MapsKt.mapOf(TuplesKt.to("SQUARE_SIDE_TITLE", 100), TuplesKt.to("LANDSCAPE_SIDE_TITLE", 101), TuplesKt.to("LANDSCAPE_BOTTOM_TITLE", 102));
}
