/*
 * Holds one shared NO_OWNER marker object, built as a MediaCommand.
 */
package app.sync;

import app.media.MediaCommand;

public abstract class MutexConstants {
	public static final MediaCommand NO_OWNER = new MediaCommand("NO_OWNER", 10, false);
}
