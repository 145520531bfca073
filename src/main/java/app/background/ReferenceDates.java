/*
 * Holds one fixed Date built from a millisecond epoch timestamp.
 */
package app.background;

import java.util.Date;

@SuppressWarnings("unused")
public abstract class ReferenceDates {
    public static final Date referenceDate = new Date(1783083256641L);
}
