package playback

/** Marks a helper that can stand as a playback hook; its callers call no member of it. */
interface PlaybackHook
