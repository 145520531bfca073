/*
 * Maps one gating rule from JSON and decides, in evaluate(), whether it matches; the rule's name
 * picks the kind of check: page-view meter, A/B test or date window. Before evaluating a meter
 * rule, the caller must supply a page-view callback, a listener, a user id and a URL through the
 * setters, because the meter branch reads all four. That branch reads counters and a start time
 * from the callback's AppPreferences, may reset the meter, records the current page, and queues
 * progress work on the PipaViewModel's executor. Any exception during evaluation makes the rule
 * not match. Flow-gate accessors expose the gates that go with the rule.
 */
package com.lorlevex.news.pipa.json;

import java.util.Objects;
import androidx.annotation.Keep;

import app.pipa.state.Clock;
import app.pipa.state.EmbedListener;
import app.core2.AnalyticsDelegate;
import app.pipa.state.PipaViewModel;

import app.background.AppPreferences;

import com.google.gson.annotations.SerializedName;


import hi.Logger;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

@Keep
public class RawEventAndTrigger implements PipaComponent {
    /**
     * Tag passed to Logger for every message this class logs.
     */
    private static final String TAG = "PipaRawEventAndTrigger";
    /**
     * The three type names are compared with name ignoring case, so "PageViewMeter" also selects
     * the meter branch.
     */
    public static final String TYPE_PAGE_VIEW_METER = "pageviewmeter";
    public static final String TYPE_AB_TEST = "abtest";
    public static final String TYPE_SEGMENT_DATE = "segdate";
    @SerializedName("id")
    public int id;
    @SerializedName("name")
    public String name;
    @SerializedName("notes")
    public String notes;
    @SerializedName("startdate")
    public String startDate;
    @SerializedName("enddate")
    public String endDate;
    /**
     * Combined with userId through buildKey to form the preference keys for this meter's count and
     * start time.
     */
    @SerializedName("meter")
    public String meterId;
    /**
     * Read only by the page-view meter branch; a null target, or a target without expireAt, makes
     * that branch return false.
     */
    @SerializedName("target")
    Target target;

    /**
     * getFlowGates returns this list as is; isBooleanFlowGate needs it non-null, and getFlowGate
     * also needs at least one element.
     */
    @SerializedName("flowgate")
    List<RawResource.RawFlowGate> flowGates;

    /**
     * Its target field must be an AppPreferences; the meter branch casts it to read counters.
     */
    AnalyticsDelegate pageViewCallback;
    /**
     * Must be a PipaViewModel in the meter branch, which casts it to reach its executor.
     */
    private EmbedListener ruleExecuteListener;
    /**
     * Part of every preference key; a null id is concatenated as the text "null", so it still
     * yields a key.
     */
    String userId;
    /**
     * The page being evaluated; it is looked up in the user's viewed-pages set and passed to
     * recordViewedPage.
     */
    String url;

    public void setPageViewCallback(AnalyticsDelegate pageViewCallback) {
        this.pageViewCallback = pageViewCallback;
    }

    public void setRuleExecuteListener(EmbedListener ruleExecuteListener) {
        this.ruleExecuteListener = ruleExecuteListener;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "RawEventAndTrigger{" +
                "name='" + name + '\'' +
                ", id=" + id +
                ", notes='" + notes + '\'' +
                ", target=" + target +
                ", flowGates=" + flowGates +
                '}';
    }

    /**
     * Gating rule evaluation to whether target condition matches.
     * Supported node type includes:
     * {@link #TYPE_PAGE_VIEW_METER} whether the page view count has reached the meter limit,
     * {@link #TYPE_AB_TEST} always matches,
     * {@link #TYPE_SEGMENT_DATE} time within {@link #startDate} and {@link #endDate}
     *
     * @return evaluate target
     */
    @Override
    public boolean evaluate() {
        try {
            if (TYPE_PAGE_VIEW_METER.equalsIgnoreCase(name)) {
                // pageViewCallback should not be null
                if (pageViewCallback == null || target == null || target.expireAt == null)
                    return false;
                final ResetAfter resetAfter = target.resetAfter;
                // Boolean.TRUE.equals treats a missing (null) selected value as not selected.
                final boolean isSelectResetAfter = resetAfter != null && Boolean.TRUE.equals(resetAfter.selected);
                // Page-view based resets are not time based; they are handled after the limit
                // check below.
                final boolean isResetAfterPageView = isSelectResetAfter && "pageviews".equals(resetAfter.unit);
                if (resetAfter != null)
                    Logger.log(TAG, name + ", will reset " + meterId + ", after " + resetAfter.value + " " + resetAfter.unit + " " + userId);
                // The time-based reset runs before the count is read, so a reset takes effect
                // within this same evaluation.
                if (isSelectResetAfter) {
                    if (!isResetAfterPageView) {
                        // From here on the callback's target must be AppPreferences, and the
                        // listener must be a PipaViewModel. Any other type
                        // throws ClassCastException, which is caught, so the gate does not match.
                        final AnalyticsDelegate startStore = pageViewCallback;
                        // Built the same way as the count key further down, so the start time and
                        // the count belong to the same user and meter.
                        final String startKey = startStore.buildKey(userId, meterId);
                        final long startTime = ((AppPreferences) startStore.target).prefs
                                .getLong("meter_start_time" + startKey, 0L);
                        // Zero is the default when no start time is stored; resetMeter then starts
                        // the meter at the current time.
                        if (startTime == 0) {   // no start time
                            Logger.log(TAG, "reset pageViewStartTime!! " + meterId);
                            pageViewCallback.resetMeter(Clock.now(), userId, meterId);
                        } else {
                            final String resetUnit = resetAfter.unit;
                            long unit;
                            // Switching on a null unit throws NullPointerException, which is
                            // caught, so the rule does not match.
                            switch (resetUnit) {
                                case "mins":
                                    unit = 60000L;
                                    break;
                                case "hours":
                                    unit = 3600000L;
                                    break;
                                case "days":
                                    unit = 86400000L;
                                    break;
                                case "weeks":
                                    unit = 604800000L;
                                    break;
                                case "months":
                                    // Thirty days: 30 × 86400000 = 2592000000, which exceeds the
                                    // int range, hence the long literal.
                                    unit = 2592000000L;
                                    break;
                                case "pageviews":
                                // Unknown units fall back to one day; "pageviews" cannot reach
                                // this point because that case was excluded above.
                                default:
                                    unit = 86400000L;
                            }
                            // The int value is widened to long before multiplying. For example, a
                            // start of 1000000 with value 2 in "hours" gives 1000000 + 2 × 3600000
                            // = 8200000.
                            final long resetTime = startTime + resetAfter.value * unit;
                            Logger.log(TAG, "resetTime: " + meterId + " " + resetTime + " <? " + Clock.now());
                            // The comparison is strict, so at exactly resetTime the meter is not
                            // reset yet.
                            if (resetTime < Clock.now()) {
                                Logger.log(TAG, "resetTime!! " + meterId);
                                pageViewCallback.resetMeter(Clock.now(), userId, meterId);
                            }
                        }
                    }
                }

                final AnalyticsDelegate pageViewStore = pageViewCallback;
                final AppPreferences preferences = (AppPreferences) pageViewStore.target;
                final String countKey = pageViewStore.buildKey(userId, meterId);
                // A meter with no stored count starts at 0.
                int pageViewCount = preferences.prefs.getInt("meter_" + countKey, 0);
                // Viewed pages are stored as one string set per user, with an empty set as the
                // default, so a first visit is never found here.
                if (((AppPreferences) pageViewCallback.target).prefs
                        .getStringSet("viewed_pages" + userId, new HashSet<>()).contains(url)) {
                    // a page already viewed is not counted again
                    final int limit = target.expireAt.value;
                    final PipaViewModel listener = (PipaViewModel) ruleExecuteListener;
                    listener.executor.execute(
                            new com.braze.ui.contentcards.adapters.b_2(listener, pageViewCount, limit, 1));
                    // A revisit returns false before the limit check, even when the count is
                    // already at or over the limit; only the current progress is posted.
                    return false;
                }
                // A count at or over the limit matches: with a limit of 5, a count of 5 returns
                // true.
                if (pageViewCount >= target.expireAt.value) {
                    Logger.log(TAG, meterId + " expired at: " + target.expireAt.value);
                    // With a page-view reset, each view past the limit is recorded, and the meter
                    // resets once the number returned by recordViewedPage reaches
                    // resetAfter.value.
                    if (isResetAfterPageView)   // reset logic
                        if (pageViewCallback.recordViewedPage(userId, meterId, url) >= resetAfter.value)
                            pageViewCallback.resetMeter(Clock.now(), userId, meterId);
                    ((PipaViewModel) ruleExecuteListener).executor.execute(new com.appsflyer.internal.m_2(7));
                    return true;
                } else {
                    // Below the limit the view is recorded first, so the count posted next
                    // includes this page; control then falls through and returns false.
                    pageViewCount = pageViewCallback.recordViewedPage(userId, meterId, url);    // record the view of this page
                    Logger.log(TAG, "pageView: " + pageViewCount + " " + target.expireAt.value);
                    final int limit = target.expireAt.value;
                    final PipaViewModel listener = (PipaViewModel) ruleExecuteListener;
                    listener.executor.execute(
                            new com.braze.ui.contentcards.adapters.b_2(listener, pageViewCount, limit, 1));
                }
            } else if (TYPE_AB_TEST.equalsIgnoreCase(name)) {
                return true;
            } else if (TYPE_SEGMENT_DATE.equalsIgnoreCase(name)) {
                // The end date is parsed as midnight at the start of that day, so any later moment
                // on the end day already fails this check.
                if (endDate != null && !endDate.isEmpty() && !isBeforeDate(endDate))
                    return false;
                // The start date is inclusive from midnight of that day in the default time zone.
                if (startDate != null && !startDate.isEmpty() && !isAfterDate(startDate))
                    return false;
                // A null or empty date leaves that side of the window open; with neither date set,
                // the rule always matches.
                return true;
            } else {
                // An unrecognised name is logged and falls through to return false.
                Logger.log(TAG, "None supported node: " + this.name);
            }
        } catch (Exception e) {
            // a failing evaluation counts as not matched
        }
        return false;
    }

    /**
     * Returns true when now is at or after midnight of the given yyyy-MM-dd date; an unparsable
     * string returns false, so the date rule does not match.
     */
    private boolean isAfterDate(String startDateStr) {
        DateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        try {
            Date startDate = dateFormatter.parse(startDateStr);
            if (startDate == null)
                return false;
            long current = Clock.now();
            long startTime = startDate.getTime();
            if (current >= startTime)
                return true;
            else
                return false;
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns true when now is at or before midnight of the given yyyy-MM-dd date; parse failures
     * return false.
     */
    private boolean isBeforeDate(String endDateStr) {
        DateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        try {
            Date endDate = dateFormatter.parse(endDateStr);
            if (endDate == null)
                return false;
            long current = Clock.now();
            long endTime = endDate.getTime();
            if (current <= endTime)
                return true;
            else
                return false;
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public List<RawResource.RawFlowGate> getFlowGates() {
        return flowGates;
    }

    @Override
    public RawResource.RawFlowGate getFlowGate() {
        // Called outside evaluate's try block, so a null or empty list throws to the caller.
        return flowGates.get(0);
    }

    @Override
    public boolean isBooleanFlowGate() {
        // Returns true as soon as any gate carries a boolean gate; an empty list gives false.
        for (RawResource.RawFlowGate gate : flowGates) {
            if (gate.booleanGate != null)
                return true;
        }
        return false;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RawEventAndTrigger)) return false;
        RawEventAndTrigger other = (RawEventAndTrigger) o;
        // Also compares url, userId, pageViewCallback and ruleExecuteListener, so two rules built
        // from the same JSON but wired differently are unequal.
        return this.id == other.id &&
                Objects.equals(this.name, other.name) &&
                Objects.equals(this.notes, other.notes) &&
                Objects.equals(this.startDate, other.startDate) &&
                Objects.equals(this.endDate, other.endDate) &&
                Objects.equals(this.meterId, other.meterId) &&
                Objects.equals(this.target, other.target) &&
                Objects.equals(this.flowGates, other.flowGates) &&
                Objects.equals(this.url, other.url) &&
                Objects.equals(this.userId, other.userId) &&
                Objects.equals(this.pageViewCallback, other.pageViewCallback) &&
                Objects.equals(this.ruleExecuteListener, other.ruleExecuteListener);
    }

    @Override
    public int hashCode() {
        // Covers the same fields as equals, which keeps the two consistent for hashed collections.
        return Arrays.hashCode(new Object[]{name, id, notes,
                startDate, endDate, meterId,
                target, flowGates, url,
                userId, pageViewCallback, ruleExecuteListener});
    }

    /**
     * Meter settings: the limit, the reset policy and a unique-view flag.
     */
    public static class Target {
        @SerializedName("expireat")
        ExpireAt expireAt;

        @SerializedName("uniqueviewonly")
        UniqueViewOnly uniqueViewOnly;

        @SerializedName("resetafter")
        ResetAfter resetAfter;

        @Override
        public final boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Target)) return false;
            Target other = (Target) o;
            return Objects.equals(this.expireAt, other.expireAt) &&
                    Objects.equals(this.resetAfter, other.resetAfter) &&
                    Objects.equals(this.uniqueViewOnly, other.uniqueViewOnly);
        }

        @Override
        public final int hashCode() {
            return Arrays.hashCode(new Object[]{expireAt, resetAfter, uniqueViewOnly});
        }
    }

    public static class ExpireAt {
        @SerializedName("value")
        public int value;

        @Override
        public final boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof ExpireAt)) return false;
            ExpireAt other = (ExpireAt) o;
            return this.value == other.value;
        }

        @Override
        public final int hashCode() {
            return Arrays.hashCode(new Object[]{value});
        }
    }

    public static class UniqueViewOnly {
        @SerializedName("value")
        public boolean value;

        @Override
        public final boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof UniqueViewOnly)) return false;
            UniqueViewOnly other = (UniqueViewOnly) o;
            return this.value == other.value;
        }

        @Override
        public final int hashCode() {
            return Arrays.hashCode(new Object[]{value});
        }
    }

    public static class ResetAfter {
        /**
         * Boxed, so a missing "selected" key stays null and counts as not selected.
         */
        @SerializedName("selected")
        public Boolean selected;

        @SerializedName("value")
        public int value;

        /**
         * One of mins, hours, days, weeks, months or pageviews; any other text is treated as days.
         */
        @SerializedName("unit")
        public String unit;

        @Override
        public final boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof ResetAfter)) return false;
            ResetAfter other = (ResetAfter) o;
            return this.value == other.value &&
                    Objects.equals(this.selected, other.selected) &&
                    Objects.equals(this.unit, other.unit);
        }

        @Override
        public final int hashCode() {
            return Arrays.hashCode(new Object[]{selected, value, unit});
        }
    }
}
