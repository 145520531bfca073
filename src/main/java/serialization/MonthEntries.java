/*
 * Exposes the Month enum constants as a Kotlin EnumEntries list, built once when the class loads.
 */
package serialization;

import com.braze.enums.Month;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public abstract class MonthEntries {
    public static final EnumEntries<Month> monthEntries = EnumEntriesKt.enumEntries(Month.values());
}
