package castui

/** The cast queue's playback window, in milliseconds. */
interface Queue {
    fun startOffset(): Long

    fun isAtLiveEdge(position: Long): Boolean
}
