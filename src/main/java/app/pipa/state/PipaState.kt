package app.pipa.state

import com.google.gson.annotations.SerializedName

/**
 * The state the paywall rules are matched against. [GeoLocation] is where the user is, as the
 * region service answers it and as the region store keeps it.
 */
open class PipaState {

    data class GeoLocation(
        @JvmField @SerializedName("country") val country: String?,
        @JvmField @SerializedName("subdivision") val subdivision: String?,
        @JvmField @SerializedName("city") val city: String?,
        @JvmField @SerializedName("timezone") val timezone: String?,
        @JvmField @SerializedName("latitude") val latitude: Float,
        @JvmField @SerializedName("longitude") val longitude: Float,
    )
}
