package playback

/** Where the video plays: on this device or on a connected cast receiver. */
enum class PlaybackTarget {
    LOCAL,
    REMOTE
}
