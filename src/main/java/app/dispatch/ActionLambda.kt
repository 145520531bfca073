package app.dispatch

import android.widget.ImageView
import app.model.Account
import app.model.MenuItemEntity
import com.android.billingclient.api.Purchase
import com.braze.BrazeUser
import com.braze.ui.UserJavascriptInterfaceBase
import com.braze.ui.actions.brazeactions.steps.AddToSubscriptionGroupStep
import com.braze.ui.actions.brazeactions.steps.RemoveFromSubscriptionGroupStep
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
     * Each kind casts p1 to the type it needs. A p1 of any other type throws ClassCastException
     * instead of being ignored.
     */
    override fun invoke(p1: Any?): Any? {
        when(kind) {
            // Kinds 0 and 20 do the same thing. Kind 18 makes the same update but skips the
            // follow-up p2.x_2.a call.
            0 -> {
                val receiver = p1 as p2.z_2
                receiver.f(p2.v_2.a, listOf(arg))
                p2.x_2.a(receiver, 5)
                return Unit
            }
            1 -> {
                val observer = p1 as MParticle
                val request = IdentityApiRequest.withEmptyUser()
                    .userIdentity(MParticle.IdentityType.Other3, arg)
                    .build()
                // If Identity() returns null, the modify request is skipped and Unit is still
                // returned.
                observer.Identity()?.modify(request)
                return Unit
            }
            // Kinds 2 to 13 pass arg first and the cast user second. The callee's result is
            // returned unchanged.
            2 -> return UserJavascriptInterfaceBase.D(arg, p1 as BrazeUser)
            3 -> return UserJavascriptInterfaceBase.u(arg, p1 as BrazeUser)
            4 -> return UserJavascriptInterfaceBase.x(arg, p1 as BrazeUser)
            5 -> return UserJavascriptInterfaceBase.k(arg, p1 as BrazeUser)
            6 -> return UserJavascriptInterfaceBase.r(arg, p1 as BrazeUser)
            7 -> return UserJavascriptInterfaceBase.z(arg, p1 as BrazeUser)
            8 -> return UserJavascriptInterfaceBase.G(arg, p1 as BrazeUser)
            9 -> return UserJavascriptInterfaceBase.c(arg, p1 as BrazeUser)
            10 -> return UserJavascriptInterfaceBase.B(arg, p1 as BrazeUser)
            11 -> return UserJavascriptInterfaceBase.n(arg, p1 as BrazeUser)
            12 -> return AddToSubscriptionGroupStep.a(arg, p1 as BrazeUser)
            13 -> return RemoveFromSubscriptionGroupStep.a(arg, p1 as BrazeUser)
            14 -> {
                p1 as ImageView
                // Glide.with(view) ties the request to that view's lifecycle, and the image loads
                // into the same view.
                Glide.with(p1).load(arg).into(p1)
                return Unit
            }
            // Kinds 15 to 17 run the same cache lookup. The result is null both when no row
            // matches and when the stored content is SQL NULL.
            15 -> {
                p1 as k8.a_2
                val sql = p1.l0("SELECT content FROM json_cache WHERE url = ?")
                try {
                    sql.q(1, arg)
                    return if (sql.h0() && !sql.isNull(0)) sql.W(0) else null
                } finally {
                    sql.close()
                }
            }
            16 -> {
                p1 as k8.a_2
                val sql = p1.l0("SELECT content FROM json_cache WHERE url = ?")
                try {
                    sql.q(1, arg)
                    return if (sql.h0() && !sql.isNull(0)) sql.W(0) else null
                } finally {
                    sql.close()
                }
            }
            17 -> {
                p1 as k8.a_2
                val sql = p1.l0("SELECT content FROM json_cache WHERE url = ?")
                try {
                    sql.q(1, arg)
                    return if (sql.h0() && !sql.isNull(0)) sql.W(0) else null
                } finally {
                    sql.close()
                }
            }
            18 -> {
                val receiver = p1 as p2.z_2
                receiver.f(p2.v_2.a, listOf(arg))
                return Unit
            }
            19 -> {
                val receiver = p1 as p2.z_2
                receiver.f(p2.v_2.d, arg)
                return Unit
            }
            20 -> {
                val receiver = p1 as p2.z_2
                receiver.f(p2.v_2.a, listOf(arg))
                p2.x_2.a(receiver, 5)
                return Unit
            }
            21 -> {
                p1 as Purchase
                // Only the first entry of p1.a() is compared, so a match on a later entry still
                // gives false.
                return (arg == p1.a()[0])
            }
            22 -> {
                p1 as k8.a_2
                // LIMIT 1 means at most one Account is built. If usernames repeat, SQLite decides
                // which row wins.
                val sql = p1.l0("select * from accounts where username = ? LIMIT 1")
                try {
                    // A null username is bound through d(1) instead of q.
                    if (arg == null) sql.d(1) else sql.q(1, arg)
                    val idIndex = lq.b_2.n0(sql, "id")
                    val firstNameIndex = lq.b_2.n0(sql, "first_name")
                    val lastNameIndex = lq.b_2.n0(sql, "last_name")
                    val usernameIndex = lq.b_2.n0(sql, "username")
                    val emailIndex = lq.b_2.n0(sql, "email")
                    val authTokenIndex = lq.b_2.n0(sql, "auth_token")
                    val subscribedIndex = lq.b_2.n0(sql, "subscribed")
                    val loggedInIndex = lq.b_2.n0(sql, "logged_in")
                    val activeIndex = lq.b_2.n0(sql, "active")
                    val anonymousIndex = lq.b_2.n0(sql, "anonymous")
                    val userRefIndex = lq.b_2.n0(sql, "user_ref")
                    val sessionIdIndex = lq.b_2.n0(sql, "session_id")
                    val sessionTimestampIndex = lq.b_2.n0(sql, "session_timestamp")
                    val emailVerifiedIndex = lq.b_2.n0(sql, "email_verified")
                    val newUserIdIndex = lq.b_2.n0(sql, "newUserId")
                    return if (sql.h0()) {
                        val _tmpEntity = Account()
                        _tmpEntity.id = sql.getLong(idIndex)
                        _tmpEntity.firstName = if (sql.isNull(firstNameIndex)) null else sql.W(firstNameIndex)
                        _tmpEntity.lastName = if (sql.isNull(lastNameIndex)) null else sql.W(lastNameIndex)
                        _tmpEntity.username = if (sql.isNull(usernameIndex)) null else sql.W(usernameIndex)
                        _tmpEntity.email = if (sql.isNull(emailIndex)) null else sql.W(emailIndex)
                        _tmpEntity.authToken = if (sql.isNull(authTokenIndex)) null else sql.W(authTokenIndex)
                        // Integer flags become booleans by a nonzero test: 0 is false, and 1 or 2
                        // are true.
                        val _tmp = (sql.getLong(subscribedIndex)).toInt()
                        _tmpEntity.subscribed = (_tmp != 0)
                        val _tmp_1 = (sql.getLong(loggedInIndex)).toInt()
                        _tmpEntity.loggedIn = (_tmp_1 != 0)
                        val _tmp_2 = (sql.getLong(activeIndex)).toInt()
                        _tmpEntity.active = (_tmp_2 != 0)
                        val _tmp_3 = (sql.getLong(anonymousIndex)).toInt()
                        _tmpEntity.anonymous = (_tmp_3 != 0)
                        _tmpEntity.userRef = if (sql.isNull(userRefIndex)) null else sql.W(userRefIndex)
                        _tmpEntity.sessionId = if (sql.isNull(sessionIdIndex)) null else sql.W(sessionIdIndex)
                        _tmpEntity.sessionTimestamp = sql.getLong(sessionTimestampIndex)
                        // emailVerified keeps the raw number instead of becoming a boolean.
                        _tmpEntity.emailVerified = (sql.getLong(emailVerifiedIndex)).toInt()
                        val _tmp_4 = sql.getLong(newUserIdIndex)
                        _tmpEntity.newUserId = _tmp_4
                        _tmpEntity
                    } else null
                } finally {
                    sql.close()
                }
            }
            23 -> {
                p1 as k8.a_2
                // Every other account gets active = 0. The matching row's active value is left as
                // it was, not set to 1.
                val sql = p1.l0("update accounts set active = 0 where username != ?")
                try {
                    if (arg == null) sql.d(1) else sql.q(1, arg)
                    sql.h0()
                } finally {
                    sql.close()
                }
                return Unit
            }
            else -> {
                // This branch handles every kind outside 0 to 23, negatives included.
                p1 as k8.a_2
                val sql = p1.l0("SELECT * FROM menu_items WHERE section_type = ?")
                try {
                    sql.q(1, arg)
                    val idIndex = lq.b_2.n0(sql, "id")
                    val sectionTypeIndex = lq.b_2.n0(sql, "section_type")
                    val catIdIndex = lq.b_2.n0(sql, "cat_id")
                    val nameIndex = lq.b_2.n0(sql, "name")
                    val typeIndex = lq.b_2.n0(sql, "type")
                    val templateIndex = lq.b_2.n0(sql, "template")
                    val urlIndex = lq.b_2.n0(sql, "url")
                    val pathIndex = lq.b_2.n0(sql, "path")
                    val avatarIndex = lq.b_2.n0(sql, "avatar")
                    val postsLinkIndex = lq.b_2.n0(sql, "posts_link")
                    // If no row matches, the result is an empty list, never null. With no ORDER
                    // BY, rows come in whatever order SQLite returns them.
                    val _result = mutableListOf<MenuItemEntity>()
                    while (sql.h0()) {
                        val _item: MenuItemEntity
                        val _tmpId: Int
                        _tmpId = (sql.getLong(idIndex)).toInt()
                        val _tmpSectionType: String
                        _tmpSectionType = sql.W(sectionTypeIndex)
                        val _tmpCatId: Int
                        _tmpCatId = (sql.getLong(catIdIndex)).toInt()
                        val _tmpName: String
                        _tmpName = sql.W(nameIndex)
                        val _tmpType_re: String
                        _tmpType_re = sql.W(typeIndex)
                        val _tmpTemplate: String
                        _tmpTemplate = sql.W(templateIndex)
                        val _tmpUrl: String
                        _tmpUrl = sql.W(urlIndex)
                        val _tmpPath: String
                        _tmpPath = sql.W(pathIndex)
                        val _tmpAvatar: String
                        _tmpAvatar = sql.W(avatarIndex)
                        val _tmpPostsLink: String
                        _tmpPostsLink = sql.W(postsLinkIndex)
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
