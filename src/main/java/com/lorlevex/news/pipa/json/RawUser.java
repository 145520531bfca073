/*
 * Gson model of the user part of a rule, together with the logic that decides whether the current
 * user satisfies it. Gson fills name, id, notes, target and flowGates from JSON. initParameters
 * then supplies the runtime account, entitlements, location and email flag, and evaluate() must
 * run after it because it reads those fields. evaluate() walks the selected checks in Target one
 * by one, each through the matches method of its BooleanCheck, AccessCheck or GeoCheck, and stops
 * at the first check that fails. A cached result from Clock can override the entitlement check.
 */
package com.lorlevex.news.pipa.json;

import java.util.Objects;
import androidx.annotation.Keep;

import app.model.ArticleState;

import entitlement.PlayEntitlement;

import com.google.gson.annotations.SerializedName;

import hi.Logger;

import app.account.Account2;
import app.pipa.state.PipaState.GeoLocation;

import app.pipa.state.Clock;
import app.pipa.state.UrlMatcher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Represents the user section in the raw rule.
 * Defined for parsing and evaluating.
 */
@Keep
public class RawUser implements PipaComponent {
    public static String TAG = "RawUser";

    @SerializedName(value = "name")
    public String name;

    @SerializedName(value = "id")
    public int id;

    @SerializedName(value = "notes")
    public String notes;

    @SerializedName(value = "target")
    public Target target;

    /**
     * Mapped from the JSON key "flowgate"; it stays null when the key is absent, and getFlowGate
     * reads only its first element.
     */
    @SerializedName(value = "flowgate")
    public List<RawResource.RawFlowGate> flowGates;

    /**
     * Transient fields are useful for storing data for parsing/evaluating the rules.
     */
    private transient Account2 currentAccount;
    /**
     * Null until initParameters runs; evaluate reads it only when the hasAccessTo check is
     * selected.
     */
    private transient List<PlayEntitlement> subscriptions;
    public transient GeoLocation geoLocation;
    /**
     * Not marked transient, so unlike the three fields above Gson also reads and writes it, under
     * its Java field name.
     */
    private boolean isEmailVerified;

    @Override
    public boolean isBooleanFlowGate() {
        return true;
    }

    @Override
    public List<RawResource.RawFlowGate> getFlowGates() {
        return flowGates;
    }

    @Override
    public RawResource.RawFlowGate getFlowGate() {
        // Throws if flowGates is null or empty; when there are several gates, only the first is
        // returned here.
        return flowGates.get(0);
    }

    @Override
    public int hashCode() {
        // Includes the runtime state set by initParameters, so the hash of the same parsed rule
        // changes once initParameters has run; id and isEmailVerified are boxed into the array.
        return Arrays.hashCode(new Object[]{
                name, id, notes, target, flowGates,
                geoLocation, currentAccount, subscriptions, isEmailVerified
        });
    }

    @Override
    public boolean equals(Object otherObject) {
        if (this == otherObject) {
            return true;
        }

        if (otherObject instanceof RawUser) {
            RawUser otherRawUser = (RawUser) otherObject;
            // Like hashCode, this compares the runtime state too, so two users parsed from
            // identical JSON stop being equal once they are given different accounts, entitlements
            // or locations.
            return id == otherRawUser.id
                    && isEmailVerified == otherRawUser.isEmailVerified
                    && Objects.equals(name, otherRawUser.name)
                    && Objects.equals(notes, otherRawUser.notes)
                    && Objects.equals(target, otherRawUser.target)
                    && Objects.equals(flowGates, otherRawUser.flowGates)
                    && Objects.equals(geoLocation, otherRawUser.geoLocation)
                    && Objects.equals(currentAccount, otherRawUser.currentAccount)
                    && Objects.equals(subscriptions, otherRawUser.subscriptions);
        }

        return false;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String toString() {
        // Shows only the parsed JSON fields; the runtime state and isEmailVerified are left out.
        return "RawUser{" +
                "name='" + name + '\'' +
                ", id=" + id +
                ", notes='" + notes + '\'' +
                ", target=" + target +
                ", flowGates=" + flowGates +
                '}';
    }

    /**
     * Must be called before evaluate or needEvaluateAtServer. The list and objects are stored by
     * reference, so later changes to the caller's subscription list show up in evaluation.
     */
    public void initParameters(Account2 account,
                               List<PlayEntitlement> subscriptionList,
                               GeoLocation geoloc,
                               boolean isEmailVerified) {
        this.subscriptions = subscriptionList;
        this.geoLocation = geoloc;
        this.currentAccount = account;
        this.isEmailVerified = isEmailVerified;
    }

    /**
     * Checks the target conditions against the current account, subscriptions and location.
     *
     * @return true - user rule is satisfied
     */
    @Override
    public boolean evaluate() {
        // Stays false when no check in target is selected, so a user section with nothing selected
        // evaluates to false; each check that passes sets it to true.
        boolean result = false;
        try {
            // selected is a Boolean, so a check present in JSON without "selected" throws on
            // unboxing and lands in the catch, which returns the result of the checks before it.
            if (target.loginStatus != null && target.loginStatus.selected) {
                // Requires the account to be an ArticleState. Any other type throws and ends up in
                // the catch below.
                result = target.loginStatus.matches(((ArticleState) currentAccount).isPinned);
                if (!result) {
                    return false;
                }
            }

            if (target.emailVerified != null && target.emailVerified.selected) {
                // The flag comes from initParameters, not from the account.
                result = target.emailVerified.matches(isEmailVerified);
                if (!result) {
                    return false;
                }
            }

            if (target.devices != null && target.devices.selected) {
                // Compares each listed device strictly against the literal "Android": with
                // checkkind "any" and value ["iOS", "Android"] this passes, and with "all" it
                // fails on "iOS".
                result = target.devices.matches(id, "Android", true);
                if (!result) {
                    return false;
                }
            }

            // With no location supplied, the country check is skipped and counts as passed.
            if (target.geoCountry != null && target.geoCountry.selected && geoLocation != null) {
                GeoLocation location = geoLocation;
                // Missing parts become empty strings, so country "US" with no city is compared as
                // "US_" against entries that list cities and never matches them.
                String country = location.country != null ? location.country : "";
                String city = location.city != null ? location.city : "";
                result = target.geoCountry.matches(country, city);
                if (!result) {
                    return false;
                }
            }

            // This is the last check: once it is selected, it alone decides the outcome, and every
            // path below that does not throw returns directly.
            if (target.hasAccessTo != null && target.hasAccessTo.selected) {
                // A result already known for this node takes precedence over the subscriptions
                Boolean serverSideResult = (Boolean) Clock.getCached(id);
                // An empty subscription list with no cached value denies access without looking
                // further.
                if (subscriptions.isEmpty() && serverSideResult == null) {
                    return false;
                }

                if (serverSideResult != null) {
                    return serverSideResult;
                }

                for (PlayEntitlement sub : subscriptions) {
                    // Each entitlement reports its state at the current Clock time; only states 2
                    // and 3 are treated specially below.
                    int state = sub.getState(Clock.now());

                    // State 2, or state 3 without a login, grants no access
                    if (state == 2 || (state == 3 && !((ArticleState) currentAccount).isPinned)) {
                        result = false;
                        continue;
                    }

                    // Non-strict, so rule entries are matched against the SKU through UrlMatcher
                    // rather than by plain equality; the first matching subscription grants
                    // access.
                    result = target.hasAccessTo.matches(id, sub.getSku(), false);
                    Logger.log(TAG, "evaluate() node: " + id + "  hasaccessto " + sub.getSku() + ": " + result);
                    if (result) {
                        return true;
                    }
                }
                // No subscription granted access, including the case where every one was skipped
                // for its state.
                return false;
            }
        } catch (Exception e) {
            // A failing check ends the evaluation with the result so far
        }
        // Reached only when hasAccessTo is not selected or an exception occurred; the value is
        // then true if at least one earlier check passed.
        return result;
    }

    /**
     * Indicates whether RawUser should evaluate its state on server.
     */
    public boolean needEvaluateAtServer() {
        // Throws if hasAccessTo is absent or the account is not an ArticleState, because nothing
        // here guards against either.
        return target.hasAccessTo.selected && ((ArticleState) currentAccount).isPinned;
    }

    /**
     * The full set of conditions a user rule can carry; evaluate reads only loginStatus,
     * emailVerified, devices, geoCountry and hasAccessTo from it.
     */
    public static class Target {
        @SerializedName("loginstatus")
        public BooleanCheck loginStatus;

        @SerializedName("emailverified")
        public BooleanCheck emailVerified;

        @SerializedName("hasaccessto")
        public AccessCheck hasAccessTo;

        @SerializedName("hasnoaccessto")
        public AccessCheck hasNoAccessTo;

        @SerializedName("onfirstvisit")
        public BooleanCheck onFirstVisit;

        @SerializedName("promotionredeemed")
        public BooleanCheck promotionRedeemed;

        @SerializedName("campaignsviewed")
        public BooleanCheck campaignsViewed;

        @SerializedName("devices")
        public AccessCheck devices;

        @SerializedName("geocountry")
        public GeoCheck geoCountry;

        @SerializedName("geocity")
        public AccessCheck geoCity;

        @SerializedName("referred")
        public AccessCheck referred;

        /**
         * Compares all eleven checks, so Target equality inside RawUser.equals depends on each
         * check class's own equals.
         */
        @Override
        public final boolean equals(Object otherObject) {
            if (this == otherObject) {
                return true;
            }

            if (otherObject instanceof Target) {
                Target other = (Target) otherObject;
                return Objects.equals(loginStatus, other.loginStatus)
                        && Objects.equals(emailVerified, other.emailVerified)
                        && Objects.equals(hasAccessTo, other.hasAccessTo)
                        && Objects.equals(hasNoAccessTo, other.hasNoAccessTo)
                        && Objects.equals(onFirstVisit, other.onFirstVisit)
                        && Objects.equals(promotionRedeemed, other.promotionRedeemed)
                        && Objects.equals(campaignsViewed, other.campaignsViewed)
                        && Objects.equals(devices, other.devices)
                        && Objects.equals(geoCountry, other.geoCountry)
                        && Objects.equals(geoCity, other.geoCity)
                        && Objects.equals(referred, other.referred);
            }

            return false;
        }

        @Override
        public final int hashCode() {
            return Arrays.hashCode(new Object[]{
                    loginStatus, emailVerified, hasAccessTo, hasNoAccessTo,
                    onFirstVisit, promotionRedeemed, campaignsViewed,
                    devices, geoCountry, geoCity, referred
            });
        }
    }

    public static class BooleanCheck {
        @SerializedName("selected")
        public Boolean selected;

        @SerializedName("value")
        public String value;

        /**
         * Compares against the text of value, ignoring case: "true" requires b to be true, "false"
         * requires b to be false, and any other value, including null, matches both. For example,
         * value "TRUE" with b false returns false.
         */
        public final boolean matches(boolean b) {
            if ("true".equalsIgnoreCase(value) && !b) {
                return false;
            }
            if ("false".equalsIgnoreCase(value) && b) {
                return false;
            }
            return true;
        }

        @Override
        public final boolean equals(Object otherObject) {
            if (this == otherObject) {
                return true;
            }

            if (otherObject instanceof BooleanCheck) {
                BooleanCheck other = (BooleanCheck) otherObject;
                return Objects.equals(selected, other.selected)
                        && Objects.equals(value, other.value);
            }

            return false;
        }

        @Override
        public final int hashCode() {
            return Arrays.hashCode(new Object[]{selected, value});
        }
    }

    public static class AccessCheck {
        @SerializedName("selected")
        public Boolean selected;

        @SerializedName("checkkind")
        public String checkKind;

        @SerializedName("value")
        public List<String> value;

        /**
         * For "any" it returns true as soon as one entry matches s, and for "all" only if every
         * entry does. An "all" check with an empty list returns true; "any" with an empty list,
         * and any other checkKind, return false. strict selects exact string equality, otherwise
         * UrlMatcher.matches(entry, s) is used. A null value list throws.
         */
        public final boolean matches(long nodeId, String s, boolean strict) {
            if ("any".equalsIgnoreCase(checkKind)) {
                for (String v : value) {
                    if (strict && v.equals(s)) {
                        return true;
                    }

                    if (!strict && UrlMatcher.matches(v, s)) {
                        return true;
                    }
                }
            }
            // An "any" check that found no match also reaches this test, fails it, and returns
            // false below.
            if ("all".equalsIgnoreCase(checkKind)) {
                for (String v : value) {
                    if (strict && !v.equals(s)) {
                        return false;
                    }

                    if (!strict && !UrlMatcher.matches(v, s)) {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }

        @Override
        public final boolean equals(Object otherObject) {
            if (this == otherObject) {
                return true;
            }

            if (otherObject instanceof AccessCheck) {
                AccessCheck other = (AccessCheck) otherObject;
                return Objects.equals(selected, other.selected)
                        && Objects.equals(checkKind, other.checkKind)
                        && Objects.equals(value, other.value);
            }

            return false;
        }

        @Override
        public final int hashCode() {
            return Arrays.hashCode(new Object[]{selected, checkKind, value});
        }
    }

    public static class GeoCheck {
        @SerializedName("selected")
        public Boolean selected;

        @SerializedName("checkkind")
        public String checkKind;

        @SerializedName("value")
        public List<GeoRegion> value;

        /**
         * Only checkkind "any" is handled; every other kind returns false.
         */
        public final boolean matches(String country, String city) {
            if ("any".equalsIgnoreCase(checkKind)) {
                List<String> regions = new ArrayList<>();
                // Convert list of regions to String that contains the items of combination of name and geoCity
                for (GeoRegion geoRegion : value) {
                    // A region with no cities matches on the country alone. Otherwise each city
                    // becomes "name_city", so {name "US", geocity ["Boston", "Austin"]} yields
                    // "US_Boston" and "US_Austin".
                    if (geoRegion.geoCity == null || geoRegion.geoCity.isEmpty()) {
                        regions.add(geoRegion.name);
                    } else {
                        for (String cityItem : geoRegion.geoCity) {
                            regions.add(geoRegion.name + "_" + cityItem);
                        }
                    }
                }

                for (String r : regions) {
                    // Entries are told apart by the underscore, so a region name that itself
                    // contains "_" is compared against country_city rather than against the
                    // country alone.
                    if (r.contains("_")) {
                        if (r.equals(country + "_" + city)) {
                            return true;
                        }
                    } else {
                        // For example, "US" matches country "US" whatever the city.
                        if (r.equals(country)) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }

        @Override
        public final boolean equals(Object otherObject) {
            if (this == otherObject) {
                return true;
            }

            if (otherObject instanceof GeoCheck) {
                GeoCheck other = (GeoCheck) otherObject;
                return Objects.equals(selected, other.selected)
                        && Objects.equals(checkKind, other.checkKind)
                        && Objects.equals(value, other.value);
            }

            return false;
        }

        @Override
        public final int hashCode() {
            return Arrays.hashCode(new Object[]{selected, checkKind, value});
        }
    }

    /**
     * One geographic entry of a GeoCheck: a name compared with the country, plus an optional list
     * of cities.
     */
    public static class GeoRegion {
        @SerializedName("name")
        public String name;

        @SerializedName("geocity")
        public List<String> geoCity;

        @Override
        public final boolean equals(Object otherObject) {
            if (this == otherObject) {
                return true;
            }

            if (otherObject instanceof GeoRegion) {
                GeoRegion other = (GeoRegion) otherObject;
                return Objects.equals(name, other.name)
                        && Objects.equals(geoCity, other.geoCity);
            }

            return false;
        }

        @Override
        public final int hashCode() {
            return Arrays.hashCode(new Object[]{name, geoCity});
        }
    }
}
