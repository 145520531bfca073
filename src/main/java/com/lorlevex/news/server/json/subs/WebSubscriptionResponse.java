package com.lorlevex.news.server.json.subs;

import com.lansano.otpublishers.headless.UI.TVUI.fragments.v_2;

import json.Expose;
import json.JsonField;

import java.util.Map;

/**
 * data is a map nested two levels deep, with a SubsData at the inner leaf.
 */
public class WebSubscriptionResponse {
    @Expose
    @JsonField("status")
    public String status;
    @Expose
    @JsonField("data")
    public Map<String, Map<String, SubsData>> data;

    public static class SubsData {
        @Expose
        @JsonField("planId")
        public String planId;
        @Expose
        @JsonField("planName")
        public String planName;
        @Expose
        @JsonField("planPeriod")
        public String planPeriod;
        @Expose
        @JsonField("planPeriodUnit")
        public String planPeriodUnit;
        @Expose
        @JsonField("planInvoiceName")
        public String planInvoiceName;
        @Expose
        @JsonField("currentTermStart")
        public String currentTermStart;
        @Expose
        @JsonField("currentTermEnd")
        public String currentTermEnd;
        @Expose
        @JsonField("createdAt")
        public String createdAt;
        @Expose
        @JsonField("subsStatus")
        public String subsStatus;
        @Expose
        @JsonField("subsType")
        public String subsType;

        /**
         * A null planPeriodUnit makes the switch throw NullPointerException, and the unit match is
         * case-sensitive. An unknown unit returns "P" plus planPeriod with no unit letter, and a
         * null planPeriod yields "Pnull".
         */
        public String getPeriod() {
            String period = "P" + planPeriod;
            switch (planPeriodUnit) {
            case "day":
                period = v_2.i(period, "D");
                break;
            case "week":
                period = v_2.i(period, "W");
                break;
            case "month":
                period = v_2.i(period, "M");
                break;
            case "year":
                period = v_2.i(period, "Y");
                break;
            }
            return period;
        }
    }

}
