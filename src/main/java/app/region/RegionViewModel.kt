/*
 * Requests the user's region from the web service and writes it into the region DataStore, then
 * exposes the stored values as LiveData. fetchRegion stores the returned location. When the call
 * fails, throws, or returns no country, it uses ensureDefaultRegion instead. In every case it then
 * bumps the shared fetched counter. regionState re-subscribes to the store on each bump, so it
 * reads the region after the write rather than during it.
 */
package app.region

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import app.background.AppSettings
import app.background.UpdateRegionDetails
import app.container.AppContainer
import app.container.DefaultCacheHolder
import app.container.DefaultLevelHolder
import util.Logger2
import app.pipa.state.PipaState.GeoLocation
import app.repository.AccountRepository
import com.lorlevex.news.datastore.Region
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.asLiveData
import androidx.lifecycle.LiveData

/**
 * Fetches the user's region and stores it, falling back to a default region
 * when the request fails or returns no location.
 */
class RegionViewModel(application: Application) : AndroidViewModel(application) {

    val repository = AppSettings(application)
    private val regionApi = AppContainer.appHelper.getInstance().pweWebService
    private val scope = DefaultLevelHolder.defaultLevel
    private val dispatcher = DefaultCacheHolder.defaultCache

    /** The stored region's id, which login and sign-up send with their requests. */
    val regionState: LiveData<String>

    /**
     * Because fetched starts at 0, flatMapLatest subscribes to the store at once. Each later
     * increment cancels the running read and starts a new one. If a read fails, the default
     * instance's regionId is emitted instead.
     */
    init {
        // Read afresh after each fetch has stored its region: DataStore 1.1 can leave a read that
        // began while the fetch was writing on the region from before the write.
        regionState = fetched.flatMapLatest { repository.regionStore.data }.catch { emit(Region.getDefaultInstance()) }.map { it.regionId }.asLiveData().distinctUntilChanged()
    }

    /**
     * distinctUntilChanged drops consecutive equal values, so observers see each user state only
     * once.
     */
    val userState =
        AccountRepository.getInstance().userState.asLiveData().distinctUntilChanged()
    /**
     * If reading the store fails, this emits the same location ensureDefaultRegion writes. The
     * flow then completes, because catch ends the upstream.
     */
    val subscriptionState =
        (repository.regionStore.data.map { GeoLocation(it.country, it.subdivision, it.city, it.timezone, it.latitude, it.longitude) }.catch {
            emit(GeoLocation("US", "NY", "NY", "America/New_York", 40.6179f, -73.9856f))
        }).asLiveData().distinctUntilChanged()

    fun fetchRegion(token: String?) {
        // launch runs with defaultCache as the CoroutineScope and defaultLevel as added context,
        // so this work is not part of viewModelScope.
        dispatcher.launch(scope) {
            try {
                Logger2.debug(TAG, "fetchRegion: requesting, hasToken=${token != null}")
                // The request always carries DEFAULT_REGION_ID; a regionId returned by the server
                // replaces it when saved.
                val response = regionApi.getRegionWithSubs(
                    token = token,
                    regionId = DEFAULT_REGION_ID,
                )
                val isSuccessful = response.isSuccessful
                val code = response.code()
                Logger2.debug(TAG, "fetchRegion: isSuccessful=$isSuccessful, code=$code")
                if (response.isSuccessful) {
                    val body = response.body()
                    val geo = body?.data?.geoLocation
                    // For example, a successful body whose data has geoLocation but a null
                    // regionId is saved with DEFAULT_REGION_ID.
                    val regionId = body?.data?.regionId ?: DEFAULT_REGION_ID
                    val country = geo?.country
                    Logger2.debug(TAG, "fetchRegion: regionId=${body?.data?.regionId}, country=$country, subdivision=${geo?.subdivision}")
                    // A successful response with a null or empty country is treated like a
                    // failure. ensureDefaultRegion then keeps any country already stored.
                    if (geo != null && !country.isNullOrEmpty()) {
                        Logger2.debug(TAG, "fetchRegion: saving region country=${geo.country} regionId=$regionId")
                        // Null subdivision, city or timezone are stored as empty strings, while
                        // latitude and longitude are passed through unchanged.
                        repository.regionStore.updateData { region ->
                            UpdateRegionDetails(
                                region,
                                countryName = geo.country,
                                stateName = geo.subdivision ?: "",
                                cityName = geo.city ?: "",
                                timeZone = geo.timezone ?: "",
                                latitude = geo.latitude,
                                longitude = geo.longitude,
                                regionId = regionId,
                            )
                        }
                    } else {
                        Logger2.debug(TAG, "fetchRegion: geoLocation empty, using default region")
                        ensureDefaultRegion()
                    }
                } else {
                    Logger2.warn(TAG, "fetchRegion: failed code=${response.code()}, using default region")
                    ensureDefaultRegion()
                }
            } catch (e: Exception) {
                Logger2.warn(TAG, "fetchRegion: exception ${e.message}, using default region")
                ensureDefaultRegion()
            }
            // This runs after success, failure and caught exceptions alike, so regionState
            // re-reads even when nothing new was written.
            fetched.update { it + 1 }
        }
    }

    /** Stores the New York default region when no country is saved yet. */
    private suspend fun ensureDefaultRegion() {
        try {
            val current = repository.regionStore.data.first()
            // Any saved country, whether fetched or default, is kept. Only an empty country leads
            // to the default being written.
            if (current.country.isNotEmpty()) return
            repository.regionStore.updateData { region ->
                UpdateRegionDetails(
                    region,
                    countryName = "US",
                    stateName = "NY",
                    cityName = "NY",
                    timeZone = "America/New_York",
                    latitude = 40.6179f,
                    longitude = -73.9856f,
                    regionId = DEFAULT_REGION_ID,
                )
            }
        } catch (e: Exception) { }
    }

    /**
     * Since fetched lives in the companion, the counter is shared by all RegionViewModel instances
     * in the process. A fetch in one instance therefore refreshes regionState in each of them.
     */
    companion object {
        /** How many fetches have stored the region in this process. */
        private val fetched = MutableStateFlow(0)
        private const val TAG = "RegionViewModel"
        private const val DEFAULT_REGION_ID = "www.newsroom.example"
    }
}
