/*
 * Gson model of the top-level rules document: a schema number, planId, a mobile flag and a list of
 * rules. Each rule holds lists of resources, users, event-and-trigger entries and actions.
 * Equality, hashing and toString cascade into the element classes, so comparing two responses
 * compares every parsed user, including the runtime state that RawUser.equals covers.
 */
package com.lorlevex.news.pipa.json;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

/**
 * Represents the PIPA rules data.
 */
@Keep
public class RuleResponse {
    @SerializedName("schema")
    public int schema;

    @SerializedName("planId")
    public String planId;

    /**
     * Read from the JSON key "mobile"; a missing key leaves it false.
     */
    @SerializedName("mobile")
    public boolean isMobile;

    @SerializedName("rules")
    public List<RawRule> rules;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Uses getClass rather than instanceof, so a subclass instance never equals a
        // RuleResponse.
        if (obj == null || getClass() != obj.getClass()) return false;
        RuleResponse that = (RuleResponse) obj;
        // List equality is element by element and in order, so the same rules in a different order
        // make two responses unequal.
        return schema == that.schema &&
                isMobile == that.isMobile &&
                Objects.equals(planId, that.planId) &&
                Objects.equals(rules, that.rules);
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, keeping the two consistent; schema and
        // isMobile are boxed.
        return Objects.hash(schema, planId, isMobile, rules);
    }

    @NonNull
    @Override
    public String toString() {
        return "RuleResponse{" +
                "schema=" + schema +
                ", planId='" + planId + '\'' +
                ", isMobile=" + isMobile +
                ", rules=" + rules +
                '}';
    }

    @Keep
    public static class RawRule {
        @SerializedName("resource")
        public List<RawResource> resources;

        /**
         * Each RawUser parsed here still needs initParameters before it can be evaluated.
         */
        @SerializedName("user")
        public List<RawUser> users;

        @SerializedName("eventandtrigger")
        public List<RawEventAndTrigger> eventAndTriggers;

        @SerializedName("action")
        public List<RawAction> actions;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            RawRule rawRule = (RawRule) o;
            return Objects.equals(resources, rawRule.resources) &&
                    Objects.equals(users, rawRule.users) &&
                    Objects.equals(eventAndTriggers, rawRule.eventAndTriggers) &&
                    Objects.equals(actions, rawRule.actions);
        }

        @Override
        public int hashCode() {
            return Objects.hash(resources, users, eventAndTriggers, actions);
        }

        @NonNull
        @Override
        public String toString() {
            return "RawRule{" +
                    "resources=" + resources +
                    ", users=" + users +
                    ", eventAndTriggers=" + eventAndTriggers +
                    ", actions=" + actions +
                    '}';
        }
    }
}
