/*
 * Gson model of a live event's type, start and end times and the endpoint string for its live
 * count, with value-based equality.
 */
package com.lorlevex.news.server.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class RawLiveInfo {
    @Expose @SerializedName("type")
    public String type;
    @Expose @SerializedName("start_time")
    public long scheduleTimeUTCSec;
    @Expose @SerializedName("end_time")
    public long finishTimeUTCSec;
    @Expose @SerializedName("live_count_api")
    public String liveCountApiEndpoint;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass check keeps subclass instances from ever equaling this class; hashCode
        // mixes the same four fields, so equal objects hash alike.
        if (o == null || getClass() != o.getClass()) return false;
        RawLiveInfo that = (RawLiveInfo) o;
        return new EqualsBuilder().append(scheduleTimeUTCSec, that.scheduleTimeUTCSec).append(finishTimeUTCSec, that.finishTimeUTCSec).append(type, that.type).append(liveCountApiEndpoint, that.liveCountApiEndpoint).isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(type).append(scheduleTimeUTCSec).append(finishTimeUTCSec).append(liveCountApiEndpoint).toHashCode();
    }
}
