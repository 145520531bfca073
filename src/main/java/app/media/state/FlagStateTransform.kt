/*
 * Produces a MediaItemState mapper that writes one boolean flag. The flag comes either from
 * whether a configuration mode is set or from the frame header of an AV1 OBU. Kind 2 writes
 * hasAv1Video and every other kind writes hasHdrVideo.
 */
package app.media.state

import androidx.media3.container.ObuParser.Obu
import androidx.media3.container.ObuParser.SequenceHeader
import app.configuration.AppConfiguration
import app.configuration.ConfigMode
import app.helpers.Assertions
import app.parsing.ParsingException
import app.playerstate.MediaItemState
import app.support.AppConfigLogger
import callbacks.Mapper
import kotlin.math.min

/** Mapper that sets one of the two flags of a [MediaItemState].  */
class FlagStateTransform(var enabled: Boolean, val kind: Int) : Mapper {
  constructor(configuration: AppConfiguration): this(configuration.mode != ConfigMode.NONE, 1)

  // Derives the flag from the frame header bits of an AV1 OBU.
  @Throws(ParsingException::class)
  constructor(header: SequenceHeader, obu: Obu) : this(false, 4) {
    val type = obu.a
    val data = obu.b
    AppConfigLogger.checkArgument(type == 6 || type == 3)
    // The first couple of bytes of the header OBU contain required data.
    val bytes = ByteArray(min(4, data.remaining()))
    // Reading through a read-only copy leaves the OBU buffer's own position unchanged.
    data.asReadOnlyBuffer().get(bytes)
    val bitBuffer = BitReader(bytes, bytes.size)
    Assertions.checkState(header.a)

    // A set first bit ends parsing with the flag false.
    if (bitBuffer.readBit()) {
      enabled = false
    } else {
      val frameType = bitBuffer.readBits(2)
      val showFrame = bitBuffer.readBit()
      Assertions.checkState(header.b)
      if (!showFrame){
          enabled = true
      }else {
        // Frame types 0 and 3 imply the error flag and all refresh flags (255) without reading
        // bits, which changes how many bits follow.
        val error = if (frameType == 3 || frameType == 0) true else bitBuffer.readBit()

        bitBuffer.skipBit()
        Assertions.checkState(!header.d)
        if (bitBuffer.readBit()) {
          Assertions.checkState(!header.e)
           bitBuffer.skipBit()
        }

        Assertions.checkState(header.c)

        if (frameType != 3) {
          bitBuffer.skipBit()
        }
            bitBuffer.skipBits(header.f)

          if (frameType != 2 && frameType != 0 && !error){
            bitBuffer.skipBits(3)
          }
       val refreshFrameFlags = if (frameType == 3 || frameType == 0) 255 else bitBuffer.readBits(8)
        // The flag is true when any refresh bit is set, so 0 gives false and 1 gives true.
        enabled = refreshFrameFlags != 0
      }

      }
  }

  override fun transform(forItem: Any): Any {
    return when(kind){
      2 -> (forItem as MediaItemState).copy(hasAv1Video = enabled)
      else -> (forItem as MediaItemState).copy(hasHdrVideo = enabled)
    }
    }
  }
