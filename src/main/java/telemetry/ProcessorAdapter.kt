/*
 * Gives apply a different job for each constructor mode. Mode 0 casts the input to MappedResult,
 * mode 22 reads a cue timing, and every other mode lists transport contexts from an SQLite
 * database. The same object also serves as a cache key factory, a load listener and an identity
 * float scaler. Static helpers cast to, or return the classes of, the Android ad services
 * TopicsManager and MeasurementManager, and convert a FileTime to an Instant.
 */
package telemetry

import android.adservices.measurement.MeasurementManager
import android.adservices.topics.TopicsManager
import android.database.sqlite.SQLiteDatabase
import android.util.Base64
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.cache.CacheKeyFactory
import androidx.media3.extractor.text.CuesWithTiming
import activity.result.ActivityResultData
import activity.result.LoadListener
import be.PriorityMapper
import com.google.common.base.Function
import com.lorlevex.news.features.home.HomeActivity
import db.queries.FloatScaler
import java.nio.file.attribute.FileTime
import java.time.Instant
import rd.UploadContext
import yd.ProcessorCallback

class ProcessorAdapter(private val mode: Int) : Function<Any?, Any>, LoadListener,
    ProcessorCallback, FloatScaler, CacheKeyFactory {
    override fun a(dataSpec: DataSpec): String {
        val key = dataSpec.h
        // A non-null h is the key; otherwise the key is a's string form, so specs with equal a and
        // no h share one cache key.
        if (key != null) return key
        return dataSpec.a.toString()
    }

    override fun apply(input: Any?): Any {
        when (mode) {
            0 -> {
                return input as MappedResult
            }

            22 -> {
                val timing = (input as CuesWithTiming).b
                // Only -9223372036854775807 maps to 0; every other timing, negatives included,
                // passes through unchanged.
                return if (timing == -9223372036854775807L) 0L else timing
            }

            else -> {
                val out: MutableList<UploadContext> = ArrayList()
                val db = input as SQLiteDatabase
                // Joining with events means only contexts that have at least one event come back;
                // distinct collapses a context that would otherwise repeat once per event.
                val cursor = db.rawQuery(
                    "SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id",
                    arrayOfNulls<String>(0)
                )
                // finally closes the cursor even when building a row or decoding its extras
                // throws.
                try {
                    while (cursor.moveToNext()) {
                        val builder = UploadContext.create()
                        // Column indices follow the SELECT order: 1 is backend_name, 2 is
                        // priority, 3 is extras.
                        builder.setBackendName(cursor.getString(1))
                        builder.third = PriorityMapper.map(cursor.getInt(2))
                        val extra = cursor.getString(3)
                        // A null extras column stays null; any other text is Base64-decoded, and
                        // malformed text throws IllegalArgumentException.
                        builder.second =
                            if (extra == null) null else Base64.decode(extra, Base64.DEFAULT)
                        out.add(builder.build())
                    }
                } finally {
                    cursor.close()
                }
                // Empty when no context has events.
                return out
            }
        }
    }

    override fun onLoaded(result: Any?) {
        // Any result that is not an ActivityResultData makes this cast throw ClassCastException.
        val data = result as ActivityResultData
        val u = HomeActivity.INITIAL_INDEX
    }

    override fun scale(number: Float): Float {
        return number
    }

    /**
     * Each cast helper throws ClassCastException on a wrong type; the class getters let callers
     * refer to the manager classes without naming them.
     */
    companion object {
        @JvmStatic
        fun toTopicsManager(input: Any?): TopicsManager {
            return input as TopicsManager
        }

        @JvmStatic
        fun topicsManagerClass(): Class<*> {
            return TopicsManager::class.java
        }

        @JvmStatic
        fun measurementManagerClass(): Class<*> {
            return MeasurementManager::class.java
        }

        @JvmStatic
        fun toMeasurementManager(input: Any?): MeasurementManager {
            return input as MeasurementManager
        }

        @JvmStatic
        fun toInstant(input: FileTime): Instant {
            return input.toInstant()
        }
    }
}
