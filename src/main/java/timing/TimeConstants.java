/*
 * Holds a thirty-minute Kotlin Duration. It is stored as a long because Duration is an inline
 * value class, which Java sees in its packed form.
 */
package timing;

import kotlin.time.Duration;
import kotlin.time.DurationKt;
import kotlin.time.DurationUnit;

public abstract class TimeConstants {
    public static final long defaultDuration;

    static {
        Duration.Companion companion = Duration.Companion;
        defaultDuration = DurationKt.toDuration(30, DurationUnit.MINUTES);
    }
}
