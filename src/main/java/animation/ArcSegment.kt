package animation

/**
 * One quarter-arc piece of a key-frame path between two key times: its arc [mode] and the start
 * and end points of one coordinate pair.
 */
class ArcSegment(
    val mode: Int,
    val startTime: Float,
    val endTime: Float,
    val x1: Float,
    val y1: Float,
    val x2: Float,
    val y2: Float,
)
