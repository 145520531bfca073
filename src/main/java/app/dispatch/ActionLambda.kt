/*
 * Runs one of several single-argument actions chosen by kind, each casting the incoming value to
 * the type that kind expects and applying the captured string to it. A value of the wrong type
 * makes the cast throw ClassCastException. Most kinds force arg to non-null and throw
 * NullPointerException without it, while kinds 1, 14, 21, 22 and 23 pass it on as it is. Database
 * kinds prepare a statement on the given connection, bind arg as parameter 1, step it and close it
 * in a finally block. Side-effect kinds return Unit, and the others return what they read.
 */
package app.dispatch

import android.widget.ImageView
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.paneTitle
import androidx.compose.ui.semantics.role
import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import app.model.ArticleState
import app.model.MenuItemEntity
import com.android.billingclient.api.Purchase
import com.braze.BrazeUser
import com.bumptech.glide.Glide
import com.mparticle.MParticle
import com.mparticle.identity.IdentityApiRequest

/**
 * A single-argument callback that captures one string, [arg].
 *
 * [kind] selects what the callback does with its argument: semantics updates,
 * mParticle and Braze user updates, image loading, purchase matching, or
 * queries on the local database.
 */
class ActionLambda(
    val arg: String?,
    val kind: Int
) : (Any?) -> Any? {

    /**
     * The return type depends on kind: Unit, a Braze setter's own result, a cached String or null,
     * a Boolean, an ArticleState or null, or a list of MenuItemEntity.
     */
    override fun invoke(p1: Any?): Any? {
        // Any kind not listed below, including negative values and numbers above 23, falls through
        // to the menu_items query in the else branch.
        when(kind) {
            // Kinds 0 and 20 do the same thing. Kind 18 makes the same update but leaves the
            // role unset.
            0 -> {
                val receiver = p1 as SemanticsPropertyReceiver
                receiver.contentDescription = arg!!
                receiver.role = Role.Image
                return Unit
            }
            1 -> {
                val observer = p1 as MParticle
                // The request starts from an empty user and sets only the Other3 identity to arg,
                // which is passed along even when null.
                val request = IdentityApiRequest.withEmptyUser()
                    .userIdentity(MParticle.IdentityType.Other3, arg)
                    .build()
                // If Identity() returns null, the safe call skips modify and the branch still
                // returns Unit.
                observer.Identity()?.modify(request)
                return Unit
            }
            // Each Braze branch returns whatever the setter returns instead of Unit.
            2 -> return (p1 as BrazeUser).setFirstName(arg!!)
            3 -> return (p1 as BrazeUser).setLastName(arg!!)
            4 -> return (p1 as BrazeUser).setEmail(arg!!)
            5 -> return (p1 as BrazeUser).setCountry(arg!!)
            6 -> return (p1 as BrazeUser).setLanguage(arg!!)
            7 -> return (p1 as BrazeUser).setHomeCity(arg!!)
            8 -> return (p1 as BrazeUser).setPhoneNumber(arg!!)
            9 -> return (p1 as BrazeUser).addToSubscriptionGroup(arg!!)
            10 -> return (p1 as BrazeUser).removeFromSubscriptionGroup(arg!!)
            11 -> return (p1 as BrazeUser).setCustomUserAttributeToNow(arg!!)
            // Kinds 12 and 13 repeat kinds 9 and 10 exactly.
            12 -> return (p1 as BrazeUser).addToSubscriptionGroup(arg!!)
            13 -> return (p1 as BrazeUser).removeFromSubscriptionGroup(arg!!)
            14 -> {
                p1 as ImageView
                // The view is both the Glide lifecycle source and the target that the loaded image
                // is drawn into.
                Glide.with(p1).load(arg).into(p1)
                return Unit
            }
            15 -> {
                p1 as SQLiteConnection
                val sql = p1.prepare("SELECT content FROM json_cache WHERE url = ?")
                try {
                    // arg!! sits inside try, so a null arg throws after prepare, but the finally
                    // block still closes the statement.
                    sql.bindText(1, arg!!)
                    // step() is false when no row has this url, so the result is null in that case
                    // or when content is NULL, and otherwise it is the cached text.
                    return if (sql.step() && !sql.isNull(0)) sql.getText(0) else null
                } finally {
                    sql.close()
                }
            }
            16 -> {
                // Kinds 16 and 17 run the same cache lookup as kind 15.
                p1 as SQLiteConnection
                val sql = p1.prepare("SELECT content FROM json_cache WHERE url = ?")
                try {
                    sql.bindText(1, arg!!)
                    return if (sql.step() && !sql.isNull(0)) sql.getText(0) else null
                } finally {
                    sql.close()
                }
            }
            17 -> {
                p1 as SQLiteConnection
                val sql = p1.prepare("SELECT content FROM json_cache WHERE url = ?")
                try {
                    sql.bindText(1, arg!!)
                    return if (sql.step() && !sql.isNull(0)) sql.getText(0) else null
                } finally {
                    sql.close()
                }
            }
            18 -> {
                val receiver = p1 as SemanticsPropertyReceiver
                receiver.contentDescription = arg!!
                return Unit
            }
            19 -> {
                val receiver = p1 as SemanticsPropertyReceiver
                receiver.paneTitle = arg!!
                return Unit
            }
            20 -> {
                val receiver = p1 as SemanticsPropertyReceiver
                receiver.contentDescription = arg!!
                receiver.role = Role.Image
                return Unit
            }
            21 -> {
                p1 as Purchase
                // The result is true only when arg equals the purchase's first product id, and an
                // empty products list makes index 0 throw.
                return (arg == p1.products[0])
            }
            22 -> {
                p1 as SQLiteConnection
                val sql = p1.prepare("select * from accounts where username = ? LIMIT 1")
                try {
                    // A null arg binds SQL NULL, and username = NULL is never true, so a null arg
                    // finds no row and the branch returns null.
                    if (arg == null) sql.bindNull(1) else sql.bindText(1, arg)
                    // Every column index is resolved before stepping, so a missing column throws
                    // even when no row would match.
                    val idIndex = getColumnIndexOrThrow(sql, "id")
                    val firstNameIndex = getColumnIndexOrThrow(sql, "first_name")
                    val lastNameIndex = getColumnIndexOrThrow(sql, "last_name")
                    val usernameIndex = getColumnIndexOrThrow(sql, "username")
                    val emailIndex = getColumnIndexOrThrow(sql, "email")
                    val authTokenIndex = getColumnIndexOrThrow(sql, "auth_token")
                    val subscribedIndex = getColumnIndexOrThrow(sql, "subscribed")
                    val loggedInIndex = getColumnIndexOrThrow(sql, "logged_in")
                    val activeIndex = getColumnIndexOrThrow(sql, "active")
                    val anonymousIndex = getColumnIndexOrThrow(sql, "anonymous")
                    val userRefIndex = getColumnIndexOrThrow(sql, "user_ref")
                    val sessionIdIndex = getColumnIndexOrThrow(sql, "session_id")
                    val sessionTimestampIndex = getColumnIndexOrThrow(sql, "session_timestamp")
                    val emailVerifiedIndex = getColumnIndexOrThrow(sql, "email_verified")
                    val newUserIdIndex = getColumnIndexOrThrow(sql, "newUserId")
                    // LIMIT 1 means a single step reads at most one row, and when there is none
                    // the branch returns null instead of an entity.
                    return if (sql.step()) {
                        val _tmpEntity = ArticleState()
                        // Columns are copied into ArticleState fields with different names, for
                        // example id into updatedAt and first_name into title, and nullable text
                        // columns are checked with isNull first.
                        _tmpEntity.updatedAt = sql.getLong(idIndex)
                        _tmpEntity.title = if (sql.isNull(firstNameIndex)) null else sql.getText(firstNameIndex)
                        _tmpEntity.author = if (sql.isNull(lastNameIndex)) null else sql.getText(lastNameIndex)
                        _tmpEntity.section = if (sql.isNull(usernameIndex)) null else sql.getText(usernameIndex)
                        _tmpEntity.summary = if (sql.isNull(emailIndex)) null else sql.getText(emailIndex)
                        _tmpEntity.url = if (sql.isNull(authTokenIndex)) null else sql.getText(authTokenIndex)
                        // Flags are read as Long and narrowed with toInt before the non-zero test,
                        // and toInt keeps only the low 32 bits, so a stored 1 gives true but
                        // 4294967296 becomes 0 and gives false.
                        val _tmp = (sql.getLong(subscribedIndex)).toInt()
                        _tmpEntity.isRead = (_tmp != 0)
                        val _tmp_1 = (sql.getLong(loggedInIndex)).toInt()
                        _tmpEntity.isPinned = (_tmp_1 != 0)
                        val _tmp_2 = (sql.getLong(activeIndex)).toInt()
                        _tmpEntity.isDownloaded = (_tmp_2 != 0)
                        val _tmp_3 = (sql.getLong(anonymousIndex)).toInt()
                        _tmpEntity.isLiked = (_tmp_3 != 0)
                        _tmpEntity.imageUrl = if (sql.isNull(userRefIndex)) null else sql.getText(userRefIndex)
                        _tmpEntity.thumbnailUrl = if (sql.isNull(sessionIdIndex)) null else sql.getText(sessionIdIndex)
                        _tmpEntity.publishedAt = sql.getLong(sessionTimestampIndex)
                        _tmpEntity.rank = (sql.getLong(emailVerifiedIndex)).toInt()
                        val _tmp_4 = sql.getLong(newUserIdIndex)
                        _tmpEntity.expiresAt = _tmp_4
                        _tmpEntity
                    } else null
                } finally {
                    sql.close()
                }
            }
            23 -> {
                p1 as SQLiteConnection
                // Marks every account inactive except the one whose username equals arg.
                val sql = p1.prepare("update accounts set active = 0 where username != ?")
                try {
                    // With a null arg, username != NULL evaluates to NULL for every row, so no
                    // account is changed.
                    if (arg == null) sql.bindNull(1) else sql.bindText(1, arg)
                    // One step executes the update, and its Boolean result is ignored because an
                    // UPDATE yields no rows.
                    sql.step()
                } finally {
                    sql.close()
                }
                return Unit
            }
            else -> {
                p1 as SQLiteConnection
                val sql = p1.prepare("SELECT * FROM menu_items WHERE section_type = ?")
                try {
                    sql.bindText(1, arg!!)
                    val idIndex = getColumnIndexOrThrow(sql, "id")
                    val sectionTypeIndex = getColumnIndexOrThrow(sql, "section_type")
                    val catIdIndex = getColumnIndexOrThrow(sql, "cat_id")
                    val nameIndex = getColumnIndexOrThrow(sql, "name")
                    val typeIndex = getColumnIndexOrThrow(sql, "type")
                    val templateIndex = getColumnIndexOrThrow(sql, "template")
                    val urlIndex = getColumnIndexOrThrow(sql, "url")
                    val pathIndex = getColumnIndexOrThrow(sql, "path")
                    val avatarIndex = getColumnIndexOrThrow(sql, "avatar")
                    val postsLinkIndex = getColumnIndexOrThrow(sql, "posts_link")
                    val _result = mutableListOf<MenuItemEntity>()
                    // Each matching row becomes one MenuItemEntity, and with no matches the loop
                    // never runs, so an empty list is returned.
                    while (sql.step()) {
                        val _item: MenuItemEntity
                        val _tmpId: Int
                        // Integer columns come back as Long and are narrowed to Int for the entity
                        // constructor.
                        _tmpId = (sql.getLong(idIndex)).toInt()
                        val _tmpSectionType: String
                        _tmpSectionType = sql.getText(sectionTypeIndex)
                        val _tmpCatId: Int
                        _tmpCatId = (sql.getLong(catIdIndex)).toInt()
                        val _tmpName: String
                        _tmpName = sql.getText(nameIndex)
                        val _tmpType_re: String
                        _tmpType_re = sql.getText(typeIndex)
                        val _tmpTemplate: String
                        _tmpTemplate = sql.getText(templateIndex)
                        val _tmpUrl: String
                        _tmpUrl = sql.getText(urlIndex)
                        val _tmpPath: String
                        _tmpPath = sql.getText(pathIndex)
                        val _tmpAvatar: String
                        _tmpAvatar = sql.getText(avatarIndex)
                        val _tmpPostsLink: String
                        _tmpPostsLink = sql.getText(postsLinkIndex)
                        // Arguments follow the same order as the column lookups above, from id
                        // first to posts_link last.
                        _item = MenuItemEntity(_tmpId,_tmpSectionType,_tmpCatId,_tmpName,_tmpType_re,_tmpTemplate,_tmpUrl,_tmpPath,_tmpAvatar,_tmpPostsLink)
                        _result.add(_item)
                    }
                    return _result
                } finally {
                    sql.close()
                }
            }
        }
    }
}
