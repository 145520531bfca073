/*
 * A Gson-mapped action node from a PIPA JSON file that, when evaluated, turns its raw fields into
 * a PipaAction kept for getPipaAction(). evaluate() dispatches on name. For each of the four
 * recognized names it checks the run schedule through isAllowToRun and shouldRepeat, builds a
 * PipaActionPayload, wraps it with a type code, and records the show time. Schedule checks read
 * show times from the preferences of the AppPreferences behind pageViewCallback. That makes
 * setPageViewCallback a required call before evaluate() for every recognized name. Any exception
 * during evaluation turns into a false result.
 */
package com.lorlevex.news.pipa.json;

import java.util.Objects;
import androidx.annotation.Keep;
import kotlin.Pair;

import app.pipa.state.Clock;
import app.core2.AnalyticsDelegate;
import app.pipa.state.PipaAction;
import app.pipa.state.PipaActionPayload;

import app.background.AppPreferences;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.List;

import timing.DelayUnitParser;


import hi.Logger;

/**
 * Represents all the information defined in the action in PIPA json file.
 * Transform the defined action during evaluate phase to concrete action that can execute the Action during execute phase.
 */
@Keep
public class RawAction implements PipaComponent {
    private static final String TAG = "Pipa RawAction";
    /**
     * The only values of name that evaluate() acts on; any other name sets nothing and still
     * returns true.
     */
    private static final String ACTION_SHOWOFFER = "appshowoffer";
    private static final String ACTION_SHOWTEMPLATE = "appshowtemplate";
    private static final String ACTION_SHOWLOGIN = "appshowlogin";
    private static final String ACTION_STICKYCOUNTDOWN = "appstickycountdown";

    @SerializedName("notes") public String notes;
    @SerializedName("id") public int id;
    @SerializedName("name") public String name;
    @SerializedName("version") public String version;
    @SerializedName("style") public String style;
    /**
     * Paired with the unit parsed from delayType to form the payload's delay.
     */
    @SerializedName("delay") public int delay;
    @SerializedName("delayType") public String delayType;
    @SerializedName("event")
    public String event;
    @SerializedName("selector")  public String selector;
    /**
     * Read only for appshowtemplate, where it must be non-null or evaluate() returns false; its id
     * also keys that action's last show time.
     */
    @SerializedName("template") public Template template;
    /**
     * A null or inactive schedule lets the action run on every evaluation.
     */
    @SerializedName("runschedule") public RunSchedule runSchedule;

    /**
     * Not read by evaluate(); only equals and hashCode use this and targetTemplateVersion.
     */
    @Deprecated
    @SerializedName("targetTemplate") public String targetTemplateId;

    @Deprecated
    @SerializedName("targetTemplateVersion") public String targetTemplateVersion;
    /**
     * For appshowoffer a null value means no action is built, although evaluate() still returns
     * true.
     */
    @SerializedName("parameters") public RawOfferParameters params;
    /**
     * Copied into every PipaAction built by setUpPipaAction.
     */
    @SerializedName("closable") public boolean closable;

    /**
     * Value type for the inline template; equality and hash cover all five fields.
     */
    public static class Template {
        @SerializedName("id") public String id;
        @SerializedName("type") public String type;
        @SerializedName("width") public String width;
        @SerializedName("height") public String height;
        @SerializedName("html") public String html;
        @Override
        public final boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Template)) {
                return false;
            }
            Template that = (Template) o;
            return Objects.equals(this.id, that.id) && Objects.equals(this.type, that.type) && Objects.equals(this.width, that.width) && Objects.equals(this.height, that.height) && Objects.equals(this.html, that.html);
        }
        @Override
        public final int hashCode() {
            return Arrays.hashCode(new Object[]{this.id, this.type, this.width, this.height, this.html});
        }
    }

    /**
     * Value type compared on groupId, text and support.
     */
    public static class SupportOption {
        @SerializedName("groupId") public String groupId;
        @SerializedName("text") public String text;
        @SerializedName("support") public boolean support;

        @Override
        public final boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof SupportOption)) {
                return false;
            }
            SupportOption that = (SupportOption) o;
            return this.support == that.support && Objects.equals(this.groupId, that.groupId) && Objects.equals(this.text, that.text);
        }

        @Override
        public final int hashCode() {
            return Arrays.hashCode(new Object[]{this.groupId, Boolean.valueOf(this.support), this.text });
        }
    }

    /**
     * Value type compared on active and repeatEvery.
     */
    public static class RunSchedule {
        @SerializedName("active") public boolean active;
        @SerializedName("repeatevery") public RepeatEvery repeatEvery;

        @Override
        public final boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof RunSchedule)) {
                return false;
            }
            RunSchedule that = (RunSchedule) o;
            return this.active == that.active && Objects.equals(this.repeatEvery, that.repeatEvery);
        }

        @Override
        public final int hashCode() {
            return Arrays.hashCode(new Object[]{Boolean.valueOf(this.active), this.repeatEvery});
        }
    }

    /**
     * value counts units of unit; shouldRepeat matches unit case-insensitively against mins,
     * hours, days, weeks or months and treats anything else as hours.
     */
    public static class RepeatEvery {
        @SerializedName("selected") public boolean selected;
        @SerializedName("value") public int value;
        @SerializedName("unit") public String unit;

        @Override
        public final boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof RepeatEvery)) {
                return false;
            }
            RepeatEvery that = (RepeatEvery) o;
            return this.selected == that.selected && this.value == that.value && Objects.equals(this.unit, that.unit);
        }

        @Override
        public final int hashCode() {
            return Arrays.hashCode(new Object[]{Boolean.valueOf(this.selected), Integer.valueOf(this.value), this.unit});
        }
    }

    /**
     * Null until evaluate() builds an action; a later evaluation that builds nothing leaves the
     * previous action in place.
     */
    private PipaAction pipaAction;
    /**
     * Its target must be AppPreferences. Otherwise the casts throw and
     * evaluate() returns false.
     */
    private AnalyticsDelegate pageViewCallback;

    public PipaAction getPipaAction() {
        return pipaAction;
    }

    public void setPageViewCallback(AnalyticsDelegate pageViewCallback) {
        this.pageViewCallback = pageViewCallback;
    }

    /**
     * Combines the evaluated payload with its numeric type code and this node's closable flag.
     */
    private PipaAction setUpPipaAction(PipaActionPayload payload, int actionType) {
        PipaAction action = new PipaAction();
        action.type = actionType;
        action.payload = payload;
        action.closable = closable;
        return action;
    }

    /**
     * Transform action defined in Pipa Raw Action to concrete action that can be executed.
     * @return false if an error occurred during the evaluation
     */
    @Override
    public boolean evaluate() {
        Logger.log(TAG, "evaluate() action " + name + " node: " + id + " name:" + name);
        try {
            if(ACTION_SHOWOFFER.equals(name)) {
                // true makes the schedule check key the last show time on this action's id.
                if (isAllowToRun(true)) {
                    PipaActionPayload evaluatedPayload =
                            new PipaActionPayload(
                                    style,
                                    event,
                                    selector,
                                    new Pair<>(delay, DelayUnitParser.parse(delayType)),
                                    params
                            );
                    // Without params the branch falls through to the final return true with no new
                    // action.
                    if (params != null) {
                        // action type 5: show offer
                        this.pipaAction = setUpPipaAction(evaluatedPayload, 5);
                        // Runs after pipaAction is assigned, so if no callback was set the
                        // resulting exception returns false while the new action stays stored.
                        pageViewCallback.saveLastShowTime(id, Clock.now());
                        return true;
                    }
                }
            } else if(ACTION_STICKYCOUNTDOWN.equals(name)) {
                if (isAllowToRun(true)) {
                    PipaActionPayload evaluatedPayload =
                            new PipaActionPayload(
                                    style,
                                    event,
                                    selector,
                                    new Pair<>(delay, DelayUnitParser.parse(delayType)),
                                    params
                            );
                    // action type 1: sticky countdown
                    this.pipaAction = setUpPipaAction(evaluatedPayload, 1);
                    pageViewCallback.saveLastShowTime(id, Clock.now());
                    return true;
                }
            } else if(ACTION_SHOWLOGIN.equals(name)) {
                if (isAllowToRun(true)) {
                    PipaActionPayload evaluatedPayload =
                            new PipaActionPayload(
                                    style,
                                    event,
                                    selector,
                                    new Pair<>(delay, DelayUnitParser.parse(delayType)),
                                    params
                            );
                    // action type 4: show login
                    this.pipaAction = setUpPipaAction(evaluatedPayload, 4);
                    pageViewCallback.saveLastShowTime(id, Clock.now());
                    return true;
                }
            } else if(ACTION_SHOWTEMPLATE.equals(name)) {
                // false makes the schedule check key the last show time on template.id rather than
                // this action's id.
                if (isAllowToRun(false)) {
                    // Builds the template payload from the template's type, id and html plus this
                    // action's version, then stores the action. The show time is written straight
                    // into the preferences under last_show_time_ plus the template id, the key
                    // isAllowToRun(false) reads. Unlike the other branches there is no early
                    // return; the method ends at the final return true.
                    PipaActionPayload evaluatedPayload =
                            new PipaActionPayload(
                                    style,
                                    event,
                                    selector,
                                    new Pair<>(delay, DelayUnitParser.parse(delayType)),
                                    template.type,
                                    null,
                                    template.id,
                                    template.html,
                                    version
                            );
                    // action type 3: show template
                    this.pipaAction = setUpPipaAction(evaluatedPayload, 3);
                    ((AppPreferences) pageViewCallback.target).prefs.edit()
                            .putLong("last_show_time_" + evaluatedPayload.templateId, Clock.now()).commit();
                }
            }
        } catch(Exception ex) {
            // Covers a null template, a missing callback, a callback target that is not
            // AppPreferences, or anything thrown while the payload is built; an action assigned
            // before the failure stays stored.
            return false;
        }
        // Also reached for unrecognized names, refused schedules and an offer without params, so
        // true does not by itself mean an action was produced.
        return true;
    }

    /**
     * An action is a leaf with no gate: a null gate, a null gate list, and a boolean-gate flag of
     * true.
     */
    @Override
    public RawResource.RawFlowGate getFlowGate() {
        return null;
    }

    @Override
    public boolean isBooleanFlowGate() {
        return true;
    }

    @Override
    public List<RawResource.RawFlowGate> getFlowGates() {
        return null;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String toString() {
        return "RawAction{" +
                "name='" + name + '\'' +
                ", id=" + id +
                ", notes='" + notes + '\'' +
                '}';
    }

    /**
     * Enforces timing only when the schedule is active and repeatEvery is present and selected;
     * every other combination allows the run.
     */
    private boolean isAllowToRun(boolean isOfferPOC) {
        if (runSchedule == null) {
            return true;
        }
        if (!runSchedule.active) {
            return true;
        }

        if (runSchedule.repeatEvery != null && runSchedule.repeatEvery.selected) {
            long lastTimeShow;
            if(isOfferPOC) {
                // A missing key reads as 0, so an action never shown before passes once
                // Clock.now() reaches interval times value.
                lastTimeShow = ((AppPreferences) pageViewCallback.target).prefs
                        .getLong("last_show_time_" + id, 0L);
            } else {
                lastTimeShow = ((AppPreferences) pageViewCallback.target).prefs
                        .getLong("last_show_time_" + template.id, 0L);
            }
            return this.shouldRepeat(runSchedule.repeatEvery, lastTimeShow);
        }

        return true;
    }


    /**
     * Computes the repeat interval in milliseconds, then allows the run once that interval times
     * value has passed since lastTimeShow. Example: unit "days", value 2 and last show at T give
     * 86,400,000 ms per unit, so the run is allowed once Clock.now() is at least T + 172,800,000.
     * A value of zero or less never allows a run.
     */
    private boolean shouldRepeat(RepeatEvery repeatEvery, long lastTimeShow) {
        // The hours default also covers a null or unrecognized unit; a month counts as 30 days.
        long milliSecInterval = 60L * 60 * 1000;
        if ("mins".equalsIgnoreCase(repeatEvery.unit)) {
            milliSecInterval = 60L * 1000;
        } else if ("hours".equalsIgnoreCase(repeatEvery.unit)) {
            milliSecInterval = 60L * 60 * 1000;
        } else if ("days".equalsIgnoreCase(repeatEvery.unit)) {
            milliSecInterval = 60L * 60 * 24 * 1000;
        } else if ("weeks".equalsIgnoreCase(repeatEvery.unit)) {
            milliSecInterval = 60L * 60 * 24 * 7 * 1000;
        } else if ("months".equalsIgnoreCase(repeatEvery.unit)) {
            milliSecInterval = 60L * 60 * 24 * 30 * 1000;
        }
        // The product is computed in long, so even the largest int value times the month interval
        // stays within range.
        if(repeatEvery.value  > 0 && Clock.now() >= lastTimeShow + milliSecInterval * repeatEvery.value) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Compares every JSON-mapped field but not pipaAction or pageViewCallback, so an evaluated and
     * an unevaluated copy of one node are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof RawAction)) {
            return false;
        }
        RawAction that = (RawAction) o;
        return this.id == that.id && this.closable == that.closable && this.delay == that.delay && Objects.equals(this.name, that.name) && Objects.equals(this.notes, that.notes) && Objects.equals(this.style, that.style) && Objects.equals(this.event, that.event) && Objects.equals(this.selector, that.selector) && Objects.equals(this.template, that.template) && Objects.equals(this.version, that.version) && Objects.equals(this.runSchedule, that.runSchedule) && Objects.equals(this.params, that.params) && Objects.equals(this.delayType, that.delayType) && Objects.equals(this.targetTemplateId, that.targetTemplateId) && Objects.equals(this.targetTemplateVersion, that.targetTemplateVersion);
    }

    /**
     * Hashes the same fields equals compares, keeping the two consistent.
     */
    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{this.name, Integer.valueOf(this.id), this.notes, this.style, this.event, this.selector, Boolean.valueOf(this.closable), this.template, this.version, this.runSchedule, this.params, Integer.valueOf(this.delay), this.delayType, this.targetTemplateId, this.targetTemplateVersion});
    }
}
