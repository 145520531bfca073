/*
 * Holds the shared tuning values and slot markers for the semaphore code: a spin limit and a
 * segment size read through SystemProperties under kotlinx.coroutines property names, and four
 * distinct MediaCommand markers. SemaphoreSegment sizes its slot array from SEGMENT_SIZE and
 * writes CANCELLED into cancelled slots.
 */
package app.sync;

import app.media.MediaCommand;

import coroutines.internal.SystemProperties;

public abstract class SemaphoreConstants {
	public static final int MAX_SPIN_CYCLES = SystemProperties.intProperty(100, 12, "kotlinx.coroutines.semaphore.maxSpinCycles");
	public static final MediaCommand PERMIT = new MediaCommand("PERMIT", 10, false);
	public static final MediaCommand TAKEN = new MediaCommand("TAKEN", 10, false);
	public static final MediaCommand BROKEN = new MediaCommand("BROKEN", 10, false);
	public static final MediaCommand CANCELLED = new MediaCommand("CANCELLED", 10, false);
	/**
	 * Read once at class load, so changing the property afterwards does not change the size of new
	 * segments.
	 */
	public static final int SEGMENT_SIZE = SystemProperties.intProperty(16, 12, "kotlinx.coroutines.semaphore.segmentSize");
}
