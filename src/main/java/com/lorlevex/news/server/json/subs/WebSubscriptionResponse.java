/*
 * Web subscription reply whose data maps keys to inner maps of plan records, with every date and
 * period field kept as text; getPeriod turns a plan's length and unit into an ISO 8601 duration.
 */
package com.lorlevex.news.server.json.subs;


import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class WebSubscriptionResponse {
    @Expose
    @SerializedName("status")
    public String status;
    @Expose
    @SerializedName("data")
    public Map<String, Map<String, SubsData>> data;

    public static class SubsData {
        @Expose
        @SerializedName("planId")
        public String planId;
        @Expose
        @SerializedName("planName")
        public String planName;
        @Expose
        @SerializedName("planPeriod")
        public String planPeriod;
        @Expose
        @SerializedName("planPeriodUnit")
        public String planPeriodUnit;
        @Expose
        @SerializedName("planInvoiceName")
        public String planInvoiceName;
        @Expose
        @SerializedName("currentTermStart")
        public String currentTermStart;
        @Expose
        @SerializedName("currentTermEnd")
        public String currentTermEnd;
        @Expose
        @SerializedName("createdAt")
        public String createdAt;
        @Expose
        @SerializedName("subsStatus")
        public String subsStatus;
        @Expose
        @SerializedName("subsType")
        public String subsType;

        /**
         * Prefixes P to planPeriod and appends D, W, M or Y for day, week, month or year, so 3
         * with month gives P3M, while any other unit leaves just P3. planPeriodUnit must not be
         * null, because a switch on a null String throws NullPointerException.
         */
        public String getPeriod() {
            String period = "P" + planPeriod;
            switch (planPeriodUnit) {
            case "day":
                period = period + "D";
                break;
            case "week":
                period = period + "W";
                break;
            case "month":
                period = period + "M";
                break;
            case "year":
                period = period + "Y";
                break;
            }
            return period;
        }
    }

}
