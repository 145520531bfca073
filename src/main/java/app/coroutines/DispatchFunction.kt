/*
 * Maps an integer kind, fixed at construction, to one small behaviour behind a single Function1
 * that takes and returns Any?. Each invoke first casts its argument to the type that kind expects,
 * so a mismatched argument fails with a ClassCastException. It then returns a value or Unit. The
 * branches step database statements, read author names, build overscroll and seek helpers, set a
 * semantics role, read stores, and throw errors from CapacityUtil, and any unlisted kind reads
 * ResultHolder.result.
 */
package app.coroutines

import android.content.Context
import app.buckets.Bucket
import app.builder.BuilderScope
import app.collections.CapacityUtil
import app.db.DbStatement
import app.entity.Entity
import app.lifecycle.Lifecycle
import app.locals.SeekRequest
import app.locals.resolve
import app.model.NotificationTermEntity
import app.platform.ContextKeys
import app.platform.DisplayKeys
import app.release.Releasable
import app.repository.StoreHolder
import app.repository.StoreWrapper
import app.results.ResultHolder
import app.scrolling.EdgeOverscroll
import app.scrolling.FeedPresenter
import app.scrolling.OverscrollDefaults
import app.scrolling.OverscrollKeys
import app.seek.LeanbackSeek
import app.seek.NonLeanbackSeek
import app.semantics.Role
import app.semantics.SemanticsKeys
import app.semantics.SemanticsProperties
import app.semantics.SemanticsPropertyReceiver
import app.text.TextRules
import com.lorlevex.news.server.json.Author
import com.lorlevex.news.server.json.LifeStylePost
import com.lorlevex.news.server.json.NotificationTerm
import com.lorlevex.news.server.json.RawAuthor
import com.lorlevex.news.server.json.search.authorName
import com.lorlevex.news.server.json.top.PostItem
import com.lorlevex.news.server.json.top.topAuthorName

class DispatchFunction(private val kind: Int) : Function1<Any?, Any?> {
    @Suppress("UNCHECKED_CAST", "UNUSED_VARIABLE")
    override fun invoke(value2: Any?): Any? {
        return when (kind) {
            0 -> {
                val statement = value2 as DbStatement
                // Advances the statement by one row and returns whatever step() returns.
                statement.step()
            }
            1 -> {
                val statement = value2 as DbStatement
                val ids = buildSet {
                    while (statement.step()) {
                        // Reads column 0 of each row. toInt keeps only the low 32 bits, so ids
                        // outside the Int range wrap, and equal ids collapse into one set entry.
                        val id = statement.getLong(0).toInt()
                        add(id)
                    }
                }
                ids
            }
            2 -> {
                authorName(value2 as RawAuthor)

            }
            3 -> {
                (value2 as Releasable).release()
                Unit
            }
            4 -> {
                // Cast-only branches like this one return Unit once the argument type checks out.
                // Kinds 14, 20, 21, 22 and 28 behave the same way.
                value2 as Lifecycle
                Unit
            }
            5 -> {
                val request = value2 as SeekRequest
                OverscrollDefaults.value
                val context = request.resolve(ContextKeys.localContext)
                val density = request.resolve(DisplayKeys.localDensity)
                val configuration = request.resolve(OverscrollKeys.configuration)
                // Returns null when no overscroll configuration resolves. Otherwise the effect
                // uses the configuration's color and padding together with the resolved context
                // and density.
                if (configuration == null) null else EdgeOverscroll(context, density, configuration.color, configuration.padding)
            }
            6 -> {
                val receiver = value2 as SemanticsPropertyReceiver
                val role = Role.Button
                val delegates = SemanticsProperties.delegates
                val key = SemanticsKeys.role
                val property = SemanticsProperties.delegates[1]
                // Sets the receiver's semantics role to Button and returns Unit.
                receiver.set(key, role)
                Unit
            }
            7 -> {
                FeedPresenter(value2 as Int)

            }
            8 -> {
                val wrapper = value2 as StoreWrapper
                val pattern = TextRules.pattern
                // Kinds 8 and 9 both return the store held by a StoreWrapper.
                wrapper.store
            }
            9 -> {
                val wrapper = value2 as StoreWrapper
                val pattern = TextRules.pattern
                wrapper.store
            }
            10 -> {
                (value2 as StoreHolder).store

            }
            11 -> {
                topAuthorName(value2 as RawAuthor)

            }
            12 -> {
                PostItem.getAuthorName(value2 as RawAuthor)

            }
            13 -> {
                val request: SeekRequest = value2 as SeekRequest
                val context: Context = request.resolve(ContextKeys.localContext)

                // Checks the platform's leanback feature. Devices without it get
                // NonLeanbackSeek.instance, and devices with it get LeanbackSeek.instance.
                if (!context.packageManager.hasSystemFeature("android.software.leanback")) NonLeanbackSeek.instance else LeanbackSeek.instance
            }
            14 -> {
                value2 as Long
                Unit
            }
            15 -> {
                // Returns false only for a non-null bucket whose type is 2. A null bucket or any
                // other type gives true.
                val bucket = value2 as Bucket?
                !(bucket != null && bucket.type == 2)
            }


            16 -> {
                LifeStylePost.toAuthorName(value2 as Author)

            }
            17 -> {
                val entities = value2 as List<NotificationTermEntity>
                // Maps each entity id to its isUnMute flag. If ids repeat, the value from the last
                // entity wins.
                entities.associate { it.id to it.isUnMute }
            }
            18 -> {
                // Returns the argument itself once the Entity cast succeeds.
                value2 as Entity

            }
            19 -> {
                (value2 as NotificationTerm).name

            }
            20 -> {
                value2 as BuilderScope
                Unit
            }
            21 -> {
                value2 as Lifecycle
                Unit
            }
            22 -> {
                value2 as Lifecycle
                Unit
            }
            // Kinds 23 through 27 never return. Each throws the exception that
            // CapacityUtil.errorFor builds from the argument.
            23 -> {
                throw CapacityUtil.errorFor(value2)
            }
            24 -> {
                throw CapacityUtil.errorFor(value2)
            }
            25 -> {
                throw CapacityUtil.errorFor(value2)
            }
            26 -> {
                throw CapacityUtil.errorFor(value2)
            }
            27 -> {
                throw CapacityUtil.errorFor(value2)
            }
            28 -> {
                value2 as Lifecycle
                Unit
            }


            else -> {
                (value2 as ResultHolder).result
            }
        }

    }
}
