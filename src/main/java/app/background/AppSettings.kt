/*
 * Reads and writes app settings kept in three data stores: developer and what's-new flags in
 * developerOptionsStore, the last seen version in settingsStore, and the region proto in
 * regionStore. Boolean flags are exposed as Flows that follow the store and as suspend getters
 * that take one snapshot with first(). Flag writes go through SetPreferenceFlagLauncher, where an
 * integer selects the flag. The companion invoke hands construction to a LazyHolder built from the
 * constructor.
 */
package app.background

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import app.container.DefaultCacheHolder
import app.container.DefaultLevelHolder
import app.container.developerOptionsStore
import app.container.settingsStore
import app.download.LazyHolder
import app.proto.regionDataStore
import com.lorlevex.news.datastore.Region
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map

/**
 * Settings of the application kept in data stores.
 */
class AppSettings(context : Context) {

    val developerOptionsStore = context.developerOptionsStore

    /** The stored region (country, subdivision, city, time zone, position, region id). */
    val regionStore = context.regionDataStore

    val settingsStore = context.settingsStore

    val settingsRepository = SettingsRepository.getInstance(context)

    val ioDispatcher = DefaultLevelHolder.defaultLevel

    val appScope = DefaultCacheHolder.defaultCache

    val developerOptionsEnabled: Flow<Boolean> = developerOptionsStore.data.map {
        // A missing key reads as null, and comparing with true turns it into false.
        it[developerOptionsKey] == true
    }

    val devServerEnabled: Flow<Boolean> = developerOptionsStore.data.map {
        it[useDevServerKey] == true
    }

    val devHomePageEnabled: Flow<Boolean> = developerOptionsStore.data.map {
        it[useDevHomePageKey] == true
    }

    /**
     * Reads the stored value once when collected, so it does not emit later edits.
     */
    val lastSeenVersion: Flow<String?> = flow {
        emit(getLastSeenVersion())
    }.distinctUntilChanged()

    val displayWhatsNew: Flow<Boolean> = developerOptionsStore.data.map {
        it[displayWhatsNewKey] == true
    }

    suspend fun editPreferences(value: String) {
        settingsStore.edit { preferences ->
            preferences[lastSeenVersionKey] = value
        }
    }

    /**
     * The selector pairing used here is 0 what's new, 1 developer options, 2 dev home page and 3
     * dev server. Changing a number changes which flag is written.
     */
    suspend fun saveDeveloperOptions(enabled: Boolean) = SetPreferenceFlagLauncher(1, this, enabled)

    suspend fun saveUseDevServer(enabled: Boolean) = SetPreferenceFlagLauncher(3, this, enabled)

    suspend fun saveUseDevHomePage(enabled: Boolean) = SetPreferenceFlagLauncher(2, this, enabled)

    suspend fun saveDisplayWhatsNew(enabled: Boolean) = SetPreferenceFlagLauncher(0, this, enabled)

    /**
     * first() suspends until the store emits and returns that single value.
     */
    suspend fun shouldDisplayWhatsNew() = developerOptionsStore.data.map {
        it[
            displayWhatsNewKey
        ] == true
    }.first()

    suspend fun getLastSeenVersion() = settingsStore.data.map {
        it[lastSeenVersionKey]
    }.first()

    /** Stores [regionId] as the chosen region; the stored location stays as it is. */
    suspend fun updateRegion(regionId: String) {
        // updateData runs as an atomic read-modify-write. If the transform throws, the stored data
        // stays unchanged.
        regionStore.updateData { region -> (region.toBuilder() as app.proto.ProtoBuilder).setRegionId(regionId).build() as Region }
    }

    suspend fun getRegionId(): String = regionStore.data
        // Falls back to the default region when the store can't be read.
        .catch { emit(Region.getDefaultInstance()) }
        .first()
        .regionId

    suspend fun isDevHomePageEnabled() = developerOptionsStore.data.map {
        it[useDevHomePageKey] == true
    }.first()

    companion object {
        private val lazyHolder = LazyHolder(::AppSettings)

        operator fun invoke(context: Context) = lazyHolder.invoke(context)

        // These key names are the persisted identifiers, so renaming one leaves values stored
        // under the old name unread.
        internal val developerOptionsKey = booleanPreferencesKey("ENABLE_DEVELOPER_OPTIONS")
        internal val useDevServerKey = booleanPreferencesKey("USE_DEV_SERVER")
        internal val useDevHomePageKey = booleanPreferencesKey("USE_DEV_HOME_PAGE")
        // This key lives in settingsStore, unlike the flag keys, which belong to
        // developerOptionsStore.
        private val lastSeenVersionKey = stringPreferencesKey("last_seen_version")
        internal val displayWhatsNewKey = booleanPreferencesKey("DEV_DISPLAY_WHATS_NEW")
    }
}
