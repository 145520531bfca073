package app.background

import androidx.datastore.preferences.core.MutablePreferences
import app.proto.ProtoBuilder
import com.lorlevex.news.datastore.Region

/**
 * Mode 0 stores [value] under the last seen version key; any other mode returns a copy
 * of the [Region] with [value] as its region id.
 */
fun SetRegionPreference(mode: Int, data: Any, value: String): Any =
    when (mode) {
        // Mode 0 needs MutablePreferences and returns Unit; other modes need a Region, and a wrong
        // type throws ClassCastException.
        0 -> {
            (data as MutablePreferences).set(AppSettings.lastSeenVersionKey, value)
            Unit
        }
        else -> {
            val builder = (data as Region).toBuilder() as ProtoBuilder
            builder.setRegionId(value)
            builder.build()
        }
    }
