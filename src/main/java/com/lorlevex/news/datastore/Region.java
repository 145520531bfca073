package com.lorlevex.news.datastore;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;
import com.google.protobuf.MessageLiteOrBuilder;

import java.io.InputStream;
import java.nio.ByteBuffer;

import app.proto.ProtoBuilder;

public final class Region extends GeneratedMessageLite
        implements MessageLiteOrBuilder {
    public static final int COUNTRY_FIELD_NUMBER = 1;
    public static final int SUBDIVISION_FIELD_NUMBER = 2;
    public static final int CITY_FIELD_NUMBER = 3;
    public static final int TIMEZONE_FIELD_NUMBER = 4;
    public static final int LATITUDE_FIELD_NUMBER = 5;
    public static final int LONGITUDE_FIELD_NUMBER = 6;
    public static final int REGIONID_FIELD_NUMBER = 7;
    private static final Region DEFAULT_INSTANCE;
    private static volatile Parser PARSER;

    static {
        Region defaultInstance = new Region();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(
                Region.class, defaultInstance);
    }

    private String country_;
    private String subdivision_;
    private String city_;
    private String timezone_;
    private float latitude_;
    private float longitude_;
    private String regionId_;

    private Region() {
        country_ = "";
        subdivision_ = "";
        city_ = "";
        timezone_ = "";
        regionId_ = "";
    }

    public static void setCityOn(com.lorlevex.news.datastore.Region instance,
                                 String value) {
        instance.setCity(value);
    }

    private void setCity(String value) {
        value.getClass();
        city_ = value;
    }

    private void setCityBytes(ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        city_ = value.toStringUtf8();
    }

    private void clearCity() {

        city_ = getDefaultInstance().getCity();
    }

    public static void setCountryOn(com.lorlevex.news.datastore.Region instance,
                                    String value) {
        instance.setCountry(value);
    }

    private void setCountry(String value) {
        value.getClass();
        country_ = value;
    }

    private void setCountryBytes(ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        country_ = value.toStringUtf8();
    }

    private void clearCountry() {

        country_ = getDefaultInstance().getCountry();
    }

    public static void setLatitudeOn(com.lorlevex.news.datastore.Region instance,
                                     float value) {
        instance.setLatitude(value);
    }

    public static void setLongitudeOn(com.lorlevex.news.datastore.Region instance,
                                      float value) {
        instance.setLongitude(value);
    }

    public static void setRegionIdOn(com.lorlevex.news.datastore.Region instance,
                                     String value) {
        instance.setRegionId(value);
    }

    public static void setSubdivisionOn(com.lorlevex.news.datastore.Region instance,
                                        String value) {
        instance.setSubdivision(value);
    }

    public static void setTimezoneOn(com.lorlevex.news.datastore.Region instance,
                                     String value) {
        instance.setTimezone(value);
    }

    private void setLatitude(float value) {

        latitude_ = value;
    }

    private void clearLatitude() {

        latitude_ = 0F;
    }

    private void setLongitude(float value) {

        longitude_ = value;
    }

    private void clearLongitude() {

        longitude_ = 0F;
    }

    private void setRegionId(String value) {
        value.getClass();
        regionId_ = value;
    }

    private void setRegionIdBytes(ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        regionId_ = value.toStringUtf8();
    }

    private void clearRegionId() {

        regionId_ = getDefaultInstance().getRegionId();
    }

    public static com.lorlevex.news.datastore.Region getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private void setSubdivision(String value) {
        value.getClass();
        subdivision_ = value;
    }

    private void setSubdivisionBytes(ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        subdivision_ = value.toStringUtf8();
    }

    private void clearSubdivision() {

        subdivision_ = getDefaultInstance().getSubdivision();
    }

    private void setTimezone(String value) {
        value.getClass();
        timezone_ = value;
    }

    private void setTimezoneBytes(ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        timezone_ = value.toStringUtf8();
    }

    private void clearTimezone() {

        timezone_ = getDefaultInstance().getTimezone();
    }

    /**
     * @return The country.
     */
    public String
    getCountry() {
        return country_;
    }

    /**
     * @return The bytes for country.
     */
    public ByteString
    getCountryBytes() {
        return ByteString.copyFromUtf8(country_);
    }

    /**
     * @return The subdivision.
     */
    public String
    getSubdivision() {
        return subdivision_;
    }

    /**
     * @return The bytes for subdivision.
     */
    public ByteString
    getSubdivisionBytes() {
        return ByteString.copyFromUtf8(subdivision_);
    }

    /**
     * @return The city.
     */
    public String
    getCity() {
        return city_;
    }

    /**
     * @return The bytes for city.
     */
    public ByteString
    getCityBytes() {
        return ByteString.copyFromUtf8(city_);
    }

    /**
     * @return The timezone.
     */
    public String
    getTimezone() {
        return timezone_;
    }

    /**
     * @return The bytes for timezone.
     */
    public ByteString
    getTimezoneBytes() {
        return ByteString.copyFromUtf8(timezone_);
    }

    /**
     * @return The latitude.
     */
    public float getLatitude() {
        return latitude_;
    }

    /**
     * @return The longitude.
     */
    public float getLongitude() {
        return longitude_;
    }

    /**
     * @return The regionId.
     */
    public String
    getRegionId() {
        return regionId_;
    }

    /**
     * @return The bytes for regionId.
     */
    public ByteString
    getRegionIdBytes() {
        return ByteString.copyFromUtf8(regionId_);
    }

    public static com.lorlevex.news.datastore.Region parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static com.lorlevex.news.datastore.Region parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static com.lorlevex.news.datastore.Region parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static com.lorlevex.news.datastore.Region parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static com.lorlevex.news.datastore.Region parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static com.lorlevex.news.datastore.Region parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static com.lorlevex.news.datastore.Region parseFrom(InputStream input)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }

    public static com.lorlevex.news.datastore.Region parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static com.lorlevex.news.datastore.Region parseDelimitedFrom(InputStream input)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(
                DEFAULT_INSTANCE, input);
    }

    public static com.lorlevex.news.datastore.Region parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static com.lorlevex.news.datastore.Region parseFrom(
            CodedInputStream input)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }

    public static com.lorlevex.news.datastore.Region parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static ProtoBuilder newBuilder() {
        return (ProtoBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static ProtoBuilder newBuilder(com.lorlevex.news.datastore.Region prototype) {
        return (ProtoBuilder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static Parser parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    @Override
    public final Object dynamicMethod(
            GeneratedMessageLite.MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method.ordinal()) {
            case 0: {
                return (byte) 1;
            }
            case 1: {
                return null;
            }
            case 2: {
                Object[] objects = new Object[]{
                        "country_",
                        "subdivision_",
                        "city_",
                        "timezone_",
                        "latitude_",
                        "longitude_",
                        "regionId_",
                };
                String info =
                        "\u0000\u0007\u0000\u0000\u0001\u0007\u0007\u0000\u0000\u0000\u0001\u0208" +
                                "\u0002\u0208\u0003\u0208\u0004\u0208\u0005\u0001\u0006\u0001\u0007\u0208";
                return GeneratedMessageLite.newMessageInfo(
                        DEFAULT_INSTANCE, info, objects);
            }
            case 3: {
                return new com.lorlevex.news.datastore.Region();
            }
            case 4: {
                return new ProtoBuilder(
                        DEFAULT_INSTANCE);
            }
            case 5: {
                return DEFAULT_INSTANCE;
            }
            case 6: {
                Parser p = PARSER;
                if (p == null) {
                    synchronized (com.lorlevex.news.datastore.Region.class) {
                        p = PARSER;
                        if (p == null) {
                            p = PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                        }
                    }
                }
                return p;
            }
        }
        throw new UnsupportedOperationException();
    }

}
