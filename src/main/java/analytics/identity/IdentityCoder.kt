package analytics.identity

import coroutine.CoroutineLauncher
import coroutine.FailureResult
import encoding.Attribute
import formatting.wrapText
import java.io.ByteArrayOutputStream
import json.DestinationConfig
import braze.files.StorageKey
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import scoping.ScopedCoroutine
import storage.EventStorage

/**
 * Encodes a byte array into a Base64 string format.
 *
 * @return the Base64 encoded string representation of the byte array.
 */
internal fun ByteArray.encodeBase64(noPadding: Boolean = false): String =
  encodeBase64Unwrapped()
    .wrapText(64, noPadding)

/**
 * Runs [block] with [rx] as its receiver and [scope] as its completion, then completes [scope]
 * with the outcome.
 *
 * @param scope The coroutine that is completed with the block's result.
 * @param rx The receiver passed to [block].
 * @param block The suspending lambda to run.
 * @return The unwrapped result, or [COROUTINE_SUSPENDED] if the block suspended or completion
 *   is still pending; throws the captured throwable on failure.
 */
fun <T> executeSuspending(
  scope: ScopedCoroutine<T>,
  rx: ScopedCoroutine<T>,
  block: suspend ScopedCoroutine<T>.() -> T,
): Any? {
  val result: Any? =
    try {
      // Exceptions thrown before the first suspension are wrapped so they take the same completion
      // path as a returned value.
      block.startCoroutineUninterceptedOrReturn(rx, scope)
    } catch (e: Throwable) {
      FailureResult(e, false)
    }
  // When the block suspends, it resumes scope itself later, so nothing is completed here.
  if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED

  val resultOwner = scope.makeCompleting(result)
  // Completion is not final yet, so the caller must treat this as a suspension.
  if (resultOwner === CoroutineLauncher.PENDING) return COROUTINE_SUSPENDED

  // Completion is finished before any rethrow, so scope is finalized on failure too.
  scope.finishCompletion()
  if (resultOwner is FailureResult) throw resultOwner.exception
  return CoroutineLauncher.unwrap(resultOwner)
}

internal suspend fun identify(
  user: UserIdentity,
  storage: EventStorage,
) {
  // Only the user id and traits are written; the stored anonymous id is left as is.
  storage.write(StorageKey.USER_ID, user.userId)
  val jsonTraits: String =
    Attribute.json.encode(
      DestinationConfig.serializer(),
      user.traits,
    )
  storage.write(StorageKey.TRAITS, jsonTraits)
}

internal fun ByteArray.encodeBase64Unwrapped(): String {
  val baseConversionTable =
    "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/="
  val valueOnMask = 0x00ff
  val dimensionOfTable = 64
  val payloadSize = 3
  val partitionSize = 4
  val workTable = ShortArray(payloadSize) { _ -> 0 }
  val baos = ByteArrayOutputStream()
  // Each 3-byte group becomes 4 characters, so 4 input bytes give 2 groups and 8 characters, and
  // empty input gives "".
  val imageSize =
    ((size + payloadSize - 1) / payloadSize)

  fun processBlock(blockNum: Int) {
    val processPayloadSize =
      workTable.size
    val processPartitionSize =
      partitionSize

    val blockTable =
      ShortArray(processPartitionSize) {
        0
      }

    // -1 marks a position past the end of the input
    repeat(processPayloadSize) { innerIndex ->
      val processIndex =
        blockNum * processPayloadSize + innerIndex

      // Bytes are masked to 0..255, so -1 can only mean past the end.
      workTable[innerIndex] =
        if (processIndex < size) {
          (
            valueOnMask and
              this[processIndex].toInt()
            ).toShort()
        } else {
          (-1).toShort()
        }
    }

    blockTable[0] =
      (workTable[0].toInt() shr 2).toShort()

    // With one byte left, 0x4D ("M") encodes as "TQ==".
    if (workTable[1].toInt() == -1) {
      blockTable[1] =
        (
          (workTable[0].toInt() and 0x03) shl
            4
        ).toShort()
    } else {
      blockTable[1] =
        (
          ((workTable[0].toInt() and 0x03) shl
            4) +
            (workTable[1].toInt() shr 4)
        ).toShort()
    }

    // index 64 of the table is the '=' padding character
    if (workTable[1].toInt() == -1) {
      blockTable[2] = dimensionOfTable.toShort()
      blockTable[3] = dimensionOfTable.toShort()
    } else {
      if (workTable[2].toInt() == -1) {
        blockTable[2] =
          (
            (workTable[1].toInt() and 0x0f) shl
              2
          ).toShort()
        blockTable[3] = dimensionOfTable.toShort()
      } else {
        blockTable[2] =
          (
            ((workTable[1].toInt() and 0x0f) shl
              2) +
              ((workTable[2].toInt() and 0xC0) shr 6)
          ).toShort()

        blockTable[3] =
          (
            workTable[2].toInt() and
              0x3F
          ).toShort()
      }
    }

    // Table characters are ASCII, so each one is written as a single byte.
    repeat(processPartitionSize) { encodeIndex ->
      baos.write(
        baseConversionTable[
          blockTable[encodeIndex].toInt()
        ].code,
      )
    }
  }
  repeat(imageSize) {
    processBlock(it)
  }

  return baos.toString()
}
