/*
 * Gives every Context one shared Region DataStore, kept in the file region.pb and read and written
 * through RegionSerializer.
 */
package app.proto

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.dataStore
import com.lorlevex.news.datastore.Region

internal val Context.regionDataStore: DataStore<Region> by dataStore(
  fileName = "region.pb",
  serializer = RegionSerializer,
)
