package com.lorlevex.news.pipa.json;

import androidx.annotation.Keep;

import json.Expose;
import json.JsonField;

import logging.Logger2;

import java.util.Arrays;

/**
 * Holds a status and a data payload. Equality and hash are value-based over both fields.
 */
@Keep
public class RawUserEvaluateResponse {
    @JsonField("status")
    @Expose
    public String status;

    @JsonField("data")
    @Expose
    public RawData data;

    /**
     * Compared field by field over session id, token and value. Two payloads with equal fields
     * compare equal regardless of instance.
     */
    public static class RawData {
        @JsonField("sessionid")
        @Expose
        public String sessionId;

        @JsonField("token")
        @Expose
        public String token;

        @JsonField("value")
        @Expose
        public String value;

        @Override
        public final boolean equals(Object otherObject) {
            if (this == otherObject) {
                return true;
            }

            if (otherObject instanceof RawData) {
                RawData other = (RawData) otherObject;
                return Logger2.objectsEqual(sessionId, other.sessionId)
                        && Logger2.objectsEqual(token, other.token)
                        && Logger2.objectsEqual(value, other.value);
            }

            return false;
        }

        @Override
        public final int hashCode() {
            return Arrays.hashCode(new Object[]{sessionId, token, value});
        }

        @Override
        public final String toString() {
            // Prints all three fields as given, including the token.
            return "RawData{" +
                    "sessionid='" + sessionId + '\'' +
                    ", token='" + token + '\'' +
                    ", value='" + value + '\'' +
                    '}';
        }
    }

    /**
     * Equal when status and data are equal by value, with data compared through RawData.equals.
     */
    @Override
    public boolean equals(Object otherObject) {
        if (this == otherObject) {
            return true;
        }

        if (otherObject instanceof RawUserEvaluateResponse) {
            RawUserEvaluateResponse other = (RawUserEvaluateResponse) otherObject;
            return Logger2.objectsEqual(status, other.status)
                    && Logger2.objectsEqual(data, other.data);
        }

        return false;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{status, data});
    }
}
