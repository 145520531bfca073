package app.background

import app.proto.ProtoBuilder
import com.lorlevex.news.datastore.Region

/**
 * Region proto update: sets country, subdivision, city, timezone, latitude, longitude, regionId.
 */
fun UpdateRegionDetails(
    region: Region,
    countryName: String,
    stateName: String,
    cityName: String,
    timeZone: String,
    latitude: Float,
    longitude: Float,
    regionId: String
): Region {
    val proto = region.toBuilder() as ProtoBuilder
    // Each setter copies the message on first write. All seven fields are overwritten, empty
    // strings included, and one Region is built at the end.
    proto.setCountry(countryName)
    proto.setSubdivision(stateName)
    proto.setCity(cityName)
    proto.setTimezone(timeZone)
    proto.setLatitude(latitude)
    proto.setLongitude(longitude)
    proto.setRegionId(regionId)
    return proto.build() as Region
}
