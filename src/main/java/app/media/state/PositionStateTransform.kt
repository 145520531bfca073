package app.media.state

import app.playerstate.MediaItemState
import callbacks.Mapper

/** Mapper to transform the position and duration of a [MediaItemState].  */
class PositionStateTransform(var positionMs: Long = 0, val kind: Int = 0) : Mapper {
  /**
   * Kind 1 writes positionMs into durationMs. Every other kind sets the position. The item must be
   * a MediaItemState.
   */
  override fun transform(forItem: Any): Any {
    return when (kind) {
      1 -> (forItem as MediaItemState).copy(durationMs = positionMs)
      else -> (forItem as MediaItemState).copy(positionMs = positionMs)
    }
  }
}
