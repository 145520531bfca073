/*
 * Gson model of a JSON reply holding a status string and a data object with session id, token and
 * value strings. Equality and hashing are by value over these fields, nested through RawData.
 */
package com.lorlevex.news.pipa.json;

import java.util.Objects;
import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;


import java.util.Arrays;

@Keep
public class RawUserEvaluateResponse {
    @SerializedName("status")
    @Expose
    public String status;

    @SerializedName("data")
    @Expose
    public RawData data;

    public static class RawData {
        @SerializedName("sessionid")
        @Expose
        public String sessionId;

        @SerializedName("token")
        @Expose
        public String token;

        @SerializedName("value")
        @Expose
        public String value;

        /**
         * Declared final, so subclasses cannot override it, while instanceof still lets a subclass
         * instance equal a RawData with the same three fields.
         */
        @Override
        public final boolean equals(Object otherObject) {
            if (this == otherObject) {
                return true;
            }

            if (otherObject instanceof RawData) {
                RawData other = (RawData) otherObject;
                return Objects.equals(sessionId, other.sessionId)
                        && Objects.equals(token, other.token)
                        && Objects.equals(value, other.value);
            }

            return false;
        }

        @Override
        public final int hashCode() {
            return Arrays.hashCode(new Object[]{sessionId, token, value});
        }

        @Override
        public final String toString() {
            return "RawData{" +
                    "sessionid='" + sessionId + '\'' +
                    ", token='" + token + '\'' +
                    ", value='" + value + '\'' +
                    '}';
        }
    }

    @Override
    public boolean equals(Object otherObject) {
        if (this == otherObject) {
            return true;
        }

        if (otherObject instanceof RawUserEvaluateResponse) {
            RawUserEvaluateResponse other = (RawUserEvaluateResponse) otherObject;
            // Delegates to RawData.equals, so two responses are equal when status and all three
            // data strings match, or when both data are null.
            return Objects.equals(status, other.status)
                    && Objects.equals(data, other.data);
        }

        return false;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{status, data});
    }
}
