package app.player2

/**
 * A list adapter whose video rows play one at a time. It keeps the position now playing and the
 * one that played before, which the autoplay helpers read and move as the list scrolls.
 */
interface AdapterHost {
    fun setCurrentPosition(position: Int)
    fun currentPosition(): Int
    fun previousPosition(): Int
}
