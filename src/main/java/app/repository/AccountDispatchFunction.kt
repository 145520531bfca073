/*
 * Converts one argument into another value, with the conversion chosen by the integer kind fixed
 * at construction. The conversions cover Compose geometry and unit types to and from animation
 * vectors, an mParticle logout, unwrapping a Result of ad settings, an author's name, and two
 * single-row reads of the accounts table. invoke casts arg to the type its kind expects, so a
 * mismatched argument throws ClassCastException. Two-component types go through one 64-bit packed
 * value, and both queries share one row mapping and close their statement before returning.
 */
package app.repository

import android.content.Context
import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import androidx.compose.animation.core.AnimationScope as AnimationFrame
import androidx.compose.animation.core.AnimationVector1D as Vector1D
import androidx.compose.animation.core.AnimationVector2D as Vector2D
import androidx.compose.animation.core.AnimationVector4D as Vector4D
import app.model.ArticleState as Account
import com.mparticle.MParticle
import com.lorlevex.news.features.ads.GetAdsSettingsResponse
import com.lorlevex.news.server.Result
import com.lorlevex.news.server.json.RawAuthor
import com.lorlevex.news.server.json.author.TermPost
import androidx.compose.ui.geometry.Offset as FloatPoint
import androidx.compose.ui.geometry.Rect as FloatRect
import androidx.compose.ui.geometry.Size as FloatSize
import androidx.compose.ui.unit.DpOffset as DpPoint
import androidx.compose.ui.unit.Dp as DpValue
import androidx.compose.ui.unit.IntSize as IntExtent
import androidx.compose.ui.unit.IntOffset as IntPoint

/**
 * Several single-argument lambdas sharing one class; [kind] selects the one that runs.
 * Packed values keep the first component in the high 32 bits and the second in the low 32 bits.
 */
class `AccountDispatchFunction`(public val kind: Int) : Function1<Any?, Any?> {
  public override operator fun invoke(arg: Any?): Any? {
    return when (kind) {
      0 -> {
        val mp = arg as MParticle
        // Logs the current identity out through the MParticle instance passed in; the branch
        // yields Unit rather than the logout call's own result.
        mp.Identity().logout()
        Unit
      }
      1 -> ContextComponent(arg as Context)
      2 -> {
        val result = arg as Result<*>
        // Only a Success contributes its data; any other Result gives null. Success data of
        // another type throws ClassCastException at the cast.
        if (result is Result.Success<*>) result.data as GetAdsSettingsResponse? else null
      }
      // Kinds 3 and 4 behave identically: both return the author's name unchanged.
      3 -> (arg as RawAuthor).name
      4 -> (arg as RawAuthor).name
      5 -> {
        // Only the cast runs here, so this branch checks the argument's type and then returns
        // Unit.
        arg as AnimationFrame<*, *>
        Unit
      }
      6 -> {
        (arg as Function0<*>).invoke()
        Unit
      }
      7 -> Vector1D(arg as Float)
      8 -> Vector1D((arg as Int).toFloat())
      // toInt truncates toward zero, so 2.9 becomes 2 and -2.9 becomes -2, not -3.
      9 -> (arg as Vector1D).value.toInt()
      // Kinds 10 and 11 carry a Dp through its raw float value, with no conversion to pixels in
      // either direction.
      10 -> Vector1D((arg as DpValue).value)
      11 -> DpValue((arg as Vector1D).value)
      12 -> {
        val packed = (arg as DpPoint).packedValue
        // Float.fromBits reinterprets each 32-bit half without numeric conversion, so every float
        // value, negative zero included, comes back bit for bit.
        Vector2D(Float.fromBits((packed shr 32).toInt()), Float.fromBits((packed and 0xffffffffL).toInt()))
      }
      13 -> {
        val vector = arg as Vector2D
        // The mask on the second component is required. A negative float has its sign bit set, so
        // its raw bits form a negative Int, and toLong sign-extends it. For v2 = -1f, leaving out
        // the mask would set all 32 high bits and overwrite the first component.
        DpPoint((vector.v1.toRawBits().toLong() shl 32) or (vector.v2.toRawBits().toLong() and 0xffffffffL))
      }
      14 -> {
        // Uses the same 32/32 float layout as kind 12, with the first component taken from the
        // high word.
        val packed = (arg as FloatSize).packedValue
        Vector2D(Float.fromBits((packed shr 32).toInt()), Float.fromBits((packed and 0xffffffffL).toInt()))
      }
      15 -> {
        // Rebuilds the packed value with the same sign-extension mask as kind 13.
        val vector = arg as Vector2D
        FloatSize((vector.v1.toRawBits().toLong() shl 32) or (vector.v2.toRawBits().toLong() and 0xffffffffL))
      }
      16 -> {
        val packed = (arg as FloatPoint).packedValue
        Vector2D(Float.fromBits((packed shr 32).toInt()), Float.fromBits((packed and 0xffffffffL).toInt()))
      }
      17 -> {
        val vector = arg as Vector2D
        FloatPoint((vector.v1.toRawBits().toLong() shl 32) or (vector.v2.toRawBits().toLong() and 0xffffffffL))
      }
      18 -> {
        val packed = (arg as IntPoint).packedValue
        // Integer pairs are packed as two signed 32-bit ints. Masking the low half and narrowing
        // it with toInt restores its sign. For example, IntOffset(5, -3) has the low word
        // 0xFFFFFFFD, which toInt turns back into -3 before the float conversion.
        Vector2D((packed shr 32).toInt().toFloat(), (packed and 0xffffffffL).toInt().toFloat())
      }
      19 -> {
        val vector = arg as Vector2D
        // Math.round rounds halves upward, so 2.5f gives 3 and -2.5f gives -2. The mask again
        // keeps a negative second value out of the high word.
        IntPoint((Math.round(vector.v1).toLong() shl 32) or (Math.round(vector.v2).toLong() and 0xffffffffL))
      }
      20 -> {
        val packed = (arg as IntExtent).packedValue
        // Unpacks width and height the same way kind 18 unpacks an offset.
        Vector2D((packed shr 32).toInt().toFloat(), (packed and 0xffffffffL).toInt().toFloat())
      }
      21 -> {
        val vector = arg as Vector2D
        // Negative extents are clamped to zero
        val round = Math.round(vector.v1)
        // For the vector (-1.6, 3.5), the rounded values are -2 and 4, so the result is IntSize(0,
        // 4). The two checks are written differently but are equivalent.
        val width = if (round < 0) 0 else round
        val round1 = Math.round(vector.v2)
        val height = if (round1 >= 0) round1 else 0
        IntExtent(width, height)
      }
      22 -> {
        val rect = arg as FloatRect
        // Kinds 22 and 23 carry a rectangle as its four edges in left, top, right, bottom order,
        // so a round trip gives an equal Rect.
        Vector4D(rect.left, rect.top, rect.right, rect.bottom)
      }
      23 -> {
        val vector = arg as Vector4D
        FloatRect(vector.v1, vector.v2, vector.v3, vector.v4)
      }
      // Returns the Float held by the vector, which is the inverse of kind 7.
      24 -> (arg as Vector1D).value
      // Kinds 25 to 28 all read the active account. Any other kind not matched above, negative
      // values included, reads the anonymous account, and both return null when no row matches.
      25, 26, 27, 28 -> queryActiveAccount(arg as SQLiteConnection)
      else -> queryAnonymousAccount(arg as SQLiteConnection)
    }
  }

  /**
   * `select * from accounts where active = 1 order by id desc LIMIT 1`
   */
  private fun queryActiveAccount(_connection: SQLiteConnection): Account? {
    // With ORDER BY id DESC and LIMIT 1, the result is the active row with the highest id when
    // several rows are active.
    val _sql: String = "select * from accounts where active = 1 order by id desc LIMIT 1"
    // This method owns the prepared statement, and the finally block closes it whether the read
    // returns or throws.
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      // All column indexes are resolved before stepping, so a table that lacks any of these
      // columns fails before a row is read.
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfFirstName: Int = getColumnIndexOrThrow(_stmt, "first_name")
      val _columnIndexOfLastName: Int = getColumnIndexOrThrow(_stmt, "last_name")
      val _columnIndexOfUsername: Int = getColumnIndexOrThrow(_stmt, "username")
      val _columnIndexOfEmail: Int = getColumnIndexOrThrow(_stmt, "email")
      val _columnIndexOfAuthToken: Int = getColumnIndexOrThrow(_stmt, "auth_token")
      val _columnIndexOfSubscribed: Int = getColumnIndexOrThrow(_stmt, "subscribed")
      val _columnIndexOfLoggedIn: Int = getColumnIndexOrThrow(_stmt, "logged_in")
      val _columnIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "active")
      val _columnIndexOfAnonymous: Int = getColumnIndexOrThrow(_stmt, "anonymous")
      val _columnIndexOfUserRef: Int = getColumnIndexOrThrow(_stmt, "user_ref")
      val _columnIndexOfSessionId: Int = getColumnIndexOrThrow(_stmt, "session_id")
      val _columnIndexOfSessionTimestamp: Int = getColumnIndexOrThrow(_stmt, "session_timestamp")
      val _columnIndexOfEmailVerified: Int = getColumnIndexOrThrow(_stmt, "email_verified")
      val _columnIndexOfNewUserId: Int = getColumnIndexOrThrow(_stmt, "newUserId")
      val _result: Account?
      if (_stmt.step()) {
        val _tmpAccount: Account
        _tmpAccount = Account()
        // The queryAnonymousAccount method repeats this column-to-property mapping line for line,
        // so any column change must be made in both methods.
        _tmpAccount.updatedAt = _stmt.getLong(_columnIndexOfId)
        val _tmpFirstName: String?
        if (_stmt.isNull(_columnIndexOfFirstName)) {
          _tmpFirstName = null
        } else {
          _tmpFirstName = _stmt.getText(_columnIndexOfFirstName)
        }
        _tmpAccount.title = _tmpFirstName
        val _tmpLastName: String?
        if (_stmt.isNull(_columnIndexOfLastName)) {
          _tmpLastName = null
        } else {
          _tmpLastName = _stmt.getText(_columnIndexOfLastName)
        }
        _tmpAccount.author = _tmpLastName
        val _tmpUsername: String?
        if (_stmt.isNull(_columnIndexOfUsername)) {
          _tmpUsername = null
        } else {
          _tmpUsername = _stmt.getText(_columnIndexOfUsername)
        }
        _tmpAccount.section = _tmpUsername
        val _tmpEmail: String?
        if (_stmt.isNull(_columnIndexOfEmail)) {
          _tmpEmail = null
        } else {
          _tmpEmail = _stmt.getText(_columnIndexOfEmail)
        }
        _tmpAccount.summary = _tmpEmail
        val _tmpAuthToken: String?
        if (_stmt.isNull(_columnIndexOfAuthToken)) {
          _tmpAuthToken = null
        } else {
          _tmpAuthToken = _stmt.getText(_columnIndexOfAuthToken)
        }
        _tmpAccount.url = _tmpAuthToken
        val _tmp: Int
        // A flag becomes a Boolean by comparing its narrowed value with zero. Because toInt keeps
        // only the low 32 bits, a stored 4294967296 narrows to 0 and reads as false.
        _tmp = _stmt.getLong(_columnIndexOfSubscribed).toInt()
        _tmpAccount.isRead = _tmp != 0
        val _tmp_1: Int
        _tmp_1 = _stmt.getLong(_columnIndexOfLoggedIn).toInt()
        _tmpAccount.isPinned = _tmp_1 != 0
        val _tmp_2: Int
        _tmp_2 = _stmt.getLong(_columnIndexOfActive).toInt()
        _tmpAccount.isDownloaded = _tmp_2 != 0
        val _tmp_3: Int
        _tmp_3 = _stmt.getLong(_columnIndexOfAnonymous).toInt()
        _tmpAccount.isLiked = _tmp_3 != 0
        val _tmpUserRef: String?
        if (_stmt.isNull(_columnIndexOfUserRef)) {
          _tmpUserRef = null
        } else {
          _tmpUserRef = _stmt.getText(_columnIndexOfUserRef)
        }
        _tmpAccount.imageUrl = _tmpUserRef
        val _tmpSessionId: String?
        if (_stmt.isNull(_columnIndexOfSessionId)) {
          _tmpSessionId = null
        } else {
          _tmpSessionId = _stmt.getText(_columnIndexOfSessionId)
        }
        _tmpAccount.thumbnailUrl = _tmpSessionId
        // The session timestamp and newUserId are read as full 64-bit values, with no narrowing.
        _tmpAccount.publishedAt = _stmt.getLong(_columnIndexOfSessionTimestamp)
        _tmpAccount.rank = _stmt.getLong(_columnIndexOfEmailVerified).toInt()
        _tmpAccount.expiresAt = _stmt.getLong(_columnIndexOfNewUserId)
        _result = _tmpAccount
      } else {
        _result = null
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * `select * from accounts where anonymous = 1 LIMIT 1`
   */
  private fun queryAnonymousAccount(_connection: SQLiteConnection): Account? {
    // There is no ORDER BY, so when several anonymous rows exist, SQLite decides which one is
    // returned; callers get at most one.
    val _sql: String = "select * from accounts where anonymous = 1 LIMIT 1"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfFirstName: Int = getColumnIndexOrThrow(_stmt, "first_name")
      val _columnIndexOfLastName: Int = getColumnIndexOrThrow(_stmt, "last_name")
      val _columnIndexOfUsername: Int = getColumnIndexOrThrow(_stmt, "username")
      val _columnIndexOfEmail: Int = getColumnIndexOrThrow(_stmt, "email")
      val _columnIndexOfAuthToken: Int = getColumnIndexOrThrow(_stmt, "auth_token")
      val _columnIndexOfSubscribed: Int = getColumnIndexOrThrow(_stmt, "subscribed")
      val _columnIndexOfLoggedIn: Int = getColumnIndexOrThrow(_stmt, "logged_in")
      val _columnIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "active")
      val _columnIndexOfAnonymous: Int = getColumnIndexOrThrow(_stmt, "anonymous")
      val _columnIndexOfUserRef: Int = getColumnIndexOrThrow(_stmt, "user_ref")
      val _columnIndexOfSessionId: Int = getColumnIndexOrThrow(_stmt, "session_id")
      val _columnIndexOfSessionTimestamp: Int = getColumnIndexOrThrow(_stmt, "session_timestamp")
      val _columnIndexOfEmailVerified: Int = getColumnIndexOrThrow(_stmt, "email_verified")
      val _columnIndexOfNewUserId: Int = getColumnIndexOrThrow(_stmt, "newUserId")
      val _result: Account?
      if (_stmt.step()) {
        val _tmpAccount: Account
        _tmpAccount = Account()
        _tmpAccount.updatedAt = _stmt.getLong(_columnIndexOfId)
        val _tmpFirstName: String?
        if (_stmt.isNull(_columnIndexOfFirstName)) {
          _tmpFirstName = null
        } else {
          _tmpFirstName = _stmt.getText(_columnIndexOfFirstName)
        }
        _tmpAccount.title = _tmpFirstName
        val _tmpLastName: String?
        if (_stmt.isNull(_columnIndexOfLastName)) {
          _tmpLastName = null
        } else {
          _tmpLastName = _stmt.getText(_columnIndexOfLastName)
        }
        _tmpAccount.author = _tmpLastName
        val _tmpUsername: String?
        if (_stmt.isNull(_columnIndexOfUsername)) {
          _tmpUsername = null
        } else {
          _tmpUsername = _stmt.getText(_columnIndexOfUsername)
        }
        _tmpAccount.section = _tmpUsername
        val _tmpEmail: String?
        if (_stmt.isNull(_columnIndexOfEmail)) {
          _tmpEmail = null
        } else {
          _tmpEmail = _stmt.getText(_columnIndexOfEmail)
        }
        _tmpAccount.summary = _tmpEmail
        val _tmpAuthToken: String?
        if (_stmt.isNull(_columnIndexOfAuthToken)) {
          _tmpAuthToken = null
        } else {
          _tmpAuthToken = _stmt.getText(_columnIndexOfAuthToken)
        }
        _tmpAccount.url = _tmpAuthToken
        val _tmp: Int
        _tmp = _stmt.getLong(_columnIndexOfSubscribed).toInt()
        _tmpAccount.isRead = _tmp != 0
        val _tmp_1: Int
        _tmp_1 = _stmt.getLong(_columnIndexOfLoggedIn).toInt()
        _tmpAccount.isPinned = _tmp_1 != 0
        val _tmp_2: Int
        _tmp_2 = _stmt.getLong(_columnIndexOfActive).toInt()
        _tmpAccount.isDownloaded = _tmp_2 != 0
        val _tmp_3: Int
        _tmp_3 = _stmt.getLong(_columnIndexOfAnonymous).toInt()
        _tmpAccount.isLiked = _tmp_3 != 0
        val _tmpUserRef: String?
        if (_stmt.isNull(_columnIndexOfUserRef)) {
          _tmpUserRef = null
        } else {
          _tmpUserRef = _stmt.getText(_columnIndexOfUserRef)
        }
        _tmpAccount.imageUrl = _tmpUserRef
        val _tmpSessionId: String?
        if (_stmt.isNull(_columnIndexOfSessionId)) {
          _tmpSessionId = null
        } else {
          _tmpSessionId = _stmt.getText(_columnIndexOfSessionId)
        }
        _tmpAccount.thumbnailUrl = _tmpSessionId
        _tmpAccount.publishedAt = _stmt.getLong(_columnIndexOfSessionTimestamp)
        _tmpAccount.rank = _stmt.getLong(_columnIndexOfEmailVerified).toInt()
        _tmpAccount.expiresAt = _stmt.getLong(_columnIndexOfNewUserId)
        _result = _tmpAccount
      } else {
        _result = null
      }
      return _result
    } finally {
      _stmt.close()
    }
  }
}
