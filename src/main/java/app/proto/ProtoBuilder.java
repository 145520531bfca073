/*
 * Builder for Region messages, with one chainable setter per field: country, subdivision, city,
 * timezone, latitude, longitude and region id. Each setter delegates to a static Region helper on
 * the instance returned by region().
 */
package app.proto;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.lorlevex.news.datastore.Region;

/**
 * The Region message's builder: each setter copies the message on first write, then sets the
 * field on the copy.
 */
public final class ProtoBuilder extends GeneratedMessageLite.Builder implements MessageLiteOrBuilder {
    public ProtoBuilder(GeneratedMessageLite parent) {
        super(parent);
    }

    /**
     * Every setter goes through this helper, so none can write to the instance before copyOnWrite
     * has run.
     */
    private Region region() {
        copyOnWrite();
        return (Region) instance;
    }

    public ProtoBuilder setCountry(String value) { Region.setCountryOn(region(), value); return this; }

    public ProtoBuilder setSubdivision(String value) { Region.setSubdivisionOn(region(), value); return this; }

    public ProtoBuilder setCity(String value) { Region.setCityOn(region(), value); return this; }

    public ProtoBuilder setTimezone(String value) { Region.setTimezoneOn(region(), value); return this; }

    public ProtoBuilder setLatitude(float value) { Region.setLatitudeOn(region(), value); return this; }

    public ProtoBuilder setLongitude(float value) { Region.setLongitudeOn(region(), value); return this; }

    public ProtoBuilder setRegionId(String value) { Region.setRegionIdOn(region(), value); return this; }
}
