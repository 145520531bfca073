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
    // copyOnWrite runs before each setter on the same builder. All seven fields are overwritten,
    // empty strings included, and one Region is built at the end.
    proto.copyOnWrite()
    Region.setCountryOn(proto.instance, countryName)
    proto.copyOnWrite()
    Region.setSubdivisionOn(proto.instance, stateName)
    proto.copyOnWrite()
    Region.setCityOn(proto.instance, cityName)
    proto.copyOnWrite()
    Region.setTimezoneOn(proto.instance, timeZone)
    proto.copyOnWrite()
    Region.setLatitudeOn(proto.instance, latitude)
    proto.copyOnWrite()
    Region.setLongitudeOn(proto.instance, longitude)
    proto.copyOnWrite()
    Region.setRegionIdOn(proto.instance, regionId)
    return proto.build()
}
