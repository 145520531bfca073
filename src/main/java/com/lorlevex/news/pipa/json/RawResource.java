/*
 * Holds one resource read from JSON by Gson and decides, through evaluate, whether it applies to a
 * url and tag list given earlier by setUrlAndTags. Only resources named pages or segpages can
 * match. For those, evaluate passes at once when target.allPages is set. Otherwise it tests the
 * url against target.urls when both exist, then always tests the tags against target.tags. Each
 * criteria set has a kind of any or all and a list of include and exclude criteria with
 * comma-separated values; urls are matched through UrlMatcher and tags by exact string equality.
 * The nested classes are Gson-mapped data with field-by-field equals and hashCode, and the flow
 * gates are only stored and handed out.
 */
package com.lorlevex.news.pipa.json;

import static util.Logger2.areEqual;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import app.pipa.state.UrlMatcher;
import com.google.gson.annotations.SerializedName;

/**
 * A resource read from JSON: its name, id and notes, the pages it targets by urls and tags,
 * and its flow gates.
 */
@Keep
public class RawResource implements PipaComponent {

    /**
     * The exact, case-sensitive names that isPage and isSegPage compare the name field against;
     * every other name makes evaluate return false.
     */
    private static final String RAW_PAGES = "pages";
    private static final String RAW_SEGAGES = "segpages";
    private static final String FIELD_URLS = "urls";
    private static final String FIELD_TAGS = "tags";
    /**
     * Criteria kinds, compared after the JSON kind is lowercased with Locale.US, so "ALL" and
     * "Any" also match.
     */
    private static final String KIND_ALL = "all";
    private static final String KIND_ANY = "any";

    private static final String TAG = "PipaRawResource";

    @SerializedName("name")
    public String name;

    @SerializedName("id")
    public int id;

    @SerializedName("notes")
    public String notes;

    /**
     * Not part of the JSON; set by {@link #setUrlAndTags(String, List)} and checked in {@link #evaluate()}.
     */
    private String url;
    /**
     * Set together with url by setUrlAndTags; the tag checks compare each entry by exact,
     * case-sensitive equality with the trimmed criterion values.
     */
    private List<String> tagList;

    /**
     * evaluate dereferences this for pages and segpages resources, so those need a target in the
     * JSON.
     */
    @SerializedName("target")
    Target target;

    public static class Target {

        @SerializedName("zones")
        public Criteria zones;

        @SerializedName("urls")
        public Criteria urls;

        @SerializedName("tags")
        public Criteria tags;

        /**
         * When true, evaluate passes without reading urls or tags.
         */
        @SerializedName("allpages")
        public boolean allPages;

        @Override
        public final boolean equals(Object obj) {
            if (this != obj) {
                if (obj instanceof Target) {
                    Target t = (Target) obj;
                    return allPages == t.allPages
                            && areEqual(urls, t.urls)
                            && areEqual(tags, t.tags)
                            && areEqual(zones, t.zones);
                }
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            // Hashes the same four fields that equals compares, so equal targets get equal hash
            // codes.
            return Arrays.hashCode(new Object[]{ allPages, urls, tags, zones });
        }
    }

    /**
     * The kind picks any or all matching, and data holds both the include and the exclude criteria
     * for that kind.
     */
    public static class Criteria {
        @SerializedName("kind")
        public String kind;

        @SerializedName("data")
        public List<Criterion> data;

        @Override
        public final boolean equals(Object obj) {
            if (this != obj) {
                if (obj instanceof Criteria) {
                    Criteria c = (Criteria) obj;
                    return areEqual(kind, c.kind)
                            && areEqual(data, c.data);
                }
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            return Arrays.hashCode(new Object[]{ kind, data });
        }
    }

    public static class Criterion {
        @SerializedName("include")
        public boolean include;

        /**
         * May hold several comma-separated entries, and each is trimmed before matching, so "a, b"
         * is tested as "a" and as "b".
         */
        @SerializedName("value")
        public String value;

        @Override
        public final boolean equals(Object obj) {
            if (this != obj) {
                if (obj instanceof Criterion) {
                    Criterion c = (Criterion) obj;
                    return include == c.include && areEqual(value, c.value);
                }
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            return Arrays.hashCode(new Object[]{ include, value });
        }
    }

    /**
     * Plain data: evaluate never reads these gates; they are only returned by getFlowGate and
     * getFlowGates and take part in equals.
     */
    @SerializedName("flowgate")
    List<RawFlowGate> flowGates;

    public static class RawFlowGate {

        @SerializedName("variant")
        public VariantFlowGate variantGate;

        @SerializedName("boolean")
        public BooleanFlowGate booleanGate;

        @Override
        public final boolean equals(Object obj) {
            if (this != obj) {
                if (obj instanceof RawFlowGate) {
                    RawFlowGate rfg = (RawFlowGate) obj;
                    return areEqual(booleanGate, rfg.booleanGate)
                            && areEqual(variantGate, rfg.variantGate);
                }
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            return Arrays.hashCode(new Object[]{ booleanGate, variantGate });
        }

        @NonNull
        @Override
        public final String toString() {
            return "RawFlowGate{"
                    + "booleanFlowGate=" + booleanGate
                    + ", variantFlowGate=" + variantGate
                    + '}';
        }
    } // end class RawFlowGate

    public static class VariantFlowGate {

        @SerializedName("description")
        public String description;

        @SerializedName("event")
        public String event;

        @SerializedName("execution")
        public List<Integer> execution;

        @SerializedName("percent")
        public float percent;

        @Override
        public final boolean equals(Object obj) {
            if (this != obj) {
                if (obj instanceof VariantFlowGate) {
                    VariantFlowGate vfg = (VariantFlowGate) obj;
                    // Float.compare treats two NaN percents as equal and 0.0 and -0.0 as
                    // different, which matches the boxed Float hash used in hashCode.
                    return Float.compare(vfg.percent, percent) == 0
                            && areEqual(description, vfg.description)
                            && areEqual(event, vfg.event)
                            && areEqual(execution, vfg.execution);
                }
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            return Arrays.hashCode(new Object[]{ description, percent, event, execution });
        }
    } // end class VariantFlowGate

    public static class BooleanFlowGate {

        @SerializedName("description")
        public String description;

        @SerializedName("true")
        public List<Integer> trueGate;

        @SerializedName("false")
        public List<Integer> falseGate;

        @NonNull
        public static String describeIntegers(List<Integer> list) {
            // Builds one "[int]" entry per element, so a list of 3 and 7 gives "[int]3;[int]7;"
            // and an empty list gives "".
            String result = "";
            for (Integer i : list) {
                result = result + "[int]" + i.intValue() + ";";
            }
            return result;
        }

        @Override
        public final boolean equals(Object obj) {
            if (this != obj) {
                if (obj instanceof BooleanFlowGate) {
                    BooleanFlowGate bfg = (BooleanFlowGate) obj;
                    return areEqual(description, bfg.description)
                            && areEqual(trueGate, bfg.trueGate)
                            && areEqual(falseGate, bfg.falseGate);
                }
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            return Arrays.hashCode(new Object[]{ description, trueGate, falseGate });
        }

        @NonNull
        @Override
        public final String toString() {
            return "BooleanFlowGate{"
                    + "description='" + description + '\''
                    + ", trueGate=" + describeIntegers(trueGate)
                    + ", falseGate=" + describeIntegers(falseGate)
                    + '}';
        }
    } // end class BooleanFlowGate

    /**
     * Both references are stored as given, not copied, so later changes by the caller show up in
     * evaluate and equals. With no url set, evaluate skips the url check and tags decide alone.
     */
    public void setUrlAndTags(String u, List<String> tl) {
        url = u;
        tagList = tl;
    }

    @Override
    public boolean isBooleanFlowGate() {
        // Returns true whatever the flowGates list holds.
        return true;
    }

// Properties.

    @Override
    public int getId() {
        return id;
    }

    /**
     * Returns the first {@link RawFlowGate}.
     */
    @Override
    public RawFlowGate getFlowGate() {
        // Needs a non-empty list: get(0) throws IndexOutOfBoundsException when there are no gates.
        return flowGates.get(0);
    }

    @Override
    public List<RawFlowGate> getFlowGates() {
        return flowGates;
    }

// Evaluate.

    @Override
    public boolean evaluate() {
        // Rejects every resource that is neither pages nor segpages before target is read.
        if (!isPage() && !isSegPage()) return false;

        // allPages short-circuits both the url and the tag checks.
        if (target.allPages) return true;

        // URL.

        if (!TextUtils.isEmpty(url) && target.urls != null) {
            // The url check runs only when a url was set and the target has url criteria;
            // otherwise it is skipped and the tags decide.
            boolean result = false;
            // A null or empty kind becomes "", which matches neither case, so result stays false
            // and the resource fails.
            String kind = TextUtils.isEmpty(target.urls.kind) ? "" : target.urls.kind.toLowerCase(Locale.US);
            switch (kind) {
                case KIND_ANY:
                    result = evaluateAny(target.urls.data, url);
                    break;
                case KIND_ALL:
                    result = evaluateAll(target.urls.data, url);
                    break;
            }
            // A failed url test ends the evaluation here; tags are not examined.
            if (!result) {
                return false;
            }
        }

        // Tags.

        if (!evaluateTags(target.tags, tagList)) {
            // The tag check is never skipped, so a resource that reaches here passes only when its
            // tags pass too.
            return false;
        }

        return true;
    }

    /**
     * Matches when an include criterion matches the url; otherwise, when there are
     * exclude criteria and none of them matches.
     */
    private static boolean evaluateAny(List<Criterion> list, @NonNull String oneUrl) {
        // Splits the criteria into include and exclude lists so includes can be tried first.
        List<Criterion> yesList = new ArrayList<>();
        List<Criterion> noList = new ArrayList<>();
        for (Criterion criterion : list) {
            if (criterion.include) {
                yesList.add(criterion);
            } else {
                noList.add(criterion);
            }
        }
        boolean result = false;

        // A single matching include criterion is enough.

        if (!yesList.isEmpty()) {
            for (Criterion c : yesList) {
                // The breaks that follow stop both loops at the first include pattern that
                // matches.
                String[] urls = c.value.split(",");
                for (String oneCriterion : urls) {
                    if (UrlMatcher.matches(oneCriterion.trim(), oneUrl)) {
                        result = true;
                        break;
                    }
                }
                if (result) {
                    break;
                }
            }
            if (result) {
                return true;
            }
        }

        // If not included, check excluded url.

        if (!noList.isEmpty()) {
            for (Criterion c : noList) {
                String[] urls = c.value.split(",");
                for (String oneCriterion : urls) {
                    if (UrlMatcher.matches(oneCriterion.trim(), oneUrl)) {
                        return false;
                    }
                }
            }
            // Reached only when no include matched: with excludes present, the url passes unless
            // one of them matches. With no excludes the method falls to false, so an empty list,
            // or include criteria alone with no match, fail. Example: for include "x" and exclude
            // "y", a url matched by both passes here, since excludes are never checked after an
            // include match.
            return true;
        }

        // Ended.

        return false;
    }

    /**
     * Matches when an include criterion matches the url, or there are no include criteria,
     * and no exclude criterion matches the url.
     *
     * @param list   include and exclude criteria;
     * @param oneUrl the url string to test;
     * @return boolean: evaluation result.
     */
    private static boolean evaluateAll(List<Criterion> list, @NonNull String oneUrl) {
        List<Criterion> yesList = new ArrayList<>();
        List<Criterion> noList = new ArrayList<>();
        for (Criterion criterion : list) {
            if (criterion.include) {
                yesList.add(criterion);
            } else {
                noList.add(criterion);
            }
        }
        // Starting at true lets a list without includes go straight to the exclude check, so an
        // empty list passes, unlike in evaluateAny.
        boolean result = true;

        // If yesList is empty, the test continues to noList;
        // if no include criterion matches, the test ends.

        if (!yesList.isEmpty()) {
            result = false;
            for (Criterion c : yesList) {
                String[] urls = c.value.split(",");
                for (String oneCriterion : urls) {
                    if (UrlMatcher.matches(oneCriterion.trim(), oneUrl)) {
                        result = true;
                        break;
                    }
                }
                if (result) {
                    break;
                }
            }
        }
        // Includes exist and none matched the url.
        if (!result) {
            return false;
        }

        // If included, check excluded url.

        if (!noList.isEmpty()) {
            // Excludes are checked even after an include match, so they win. Example: for include
            // "x" and exclude "y", a url matched by both fails here but passes in evaluateAny.
            for (Criterion c : noList) {
                String[] urls = c.value.split(",");
                for (String oneCriterion : urls) {
                    if (UrlMatcher.matches(oneCriterion.trim(), oneUrl)) {
                        result = false;
                        break;
                    }
                }
                if (!result) {
                    break;
                }
            }
        }

        // Ended.

        return result;
    }

    private static boolean evaluateTags(Criteria criteria, List<String> tags) {
        // TextUtils.isEmpty is true for null as well as "", so a missing tag kind fails the whole
        // resource.
        if (TextUtils.isEmpty(criteria.kind)) {
            return false;
        }
        // Lowercased with Locale.US; any kind other than all or any also fails.
        switch (criteria.kind.toLowerCase(Locale.US)) {
            case KIND_ALL:
                return evaluateAllTags(criteria.data, tags);
            case KIND_ANY:
                return evaluateAnyTags(criteria.data, tags);
            default:
                return false;
        }
    }

    /**
     * Matches when an include criterion names one of the tags, or there are no criteria
     * at all; otherwise, when there are exclude criteria and none of them names a tag.
     */
    private static boolean evaluateAnyTags(List<Criterion> list, List<String> tags) {
        List<Criterion> yesList = new ArrayList<>();
        List<Criterion> noList = new ArrayList<>();
        for (Criterion criterion : list) {
            if (criterion.include) {
                yesList.add(criterion);
            } else {
                noList.add(criterion);
            }
        }
        boolean result;
        // No criteria at all counts as a match, so an empty list returns true; exclude-only
        // criteria go on to the exclude check.
        if (yesList.isEmpty()) {
            result = noList.isEmpty();
        } else {
            result = false;
            for (Criterion c : yesList) {
                String[] values = c.value.split(",");
                for (String oneValue : values) {
                    String trimmed = oneValue.trim();
                    for (String tag : tags) {
                        // Only the criterion value is trimmed; tags are compared as given, so "
                        // news" in the tag list never matches.
                        if (trimmed.equals(tag)) {
                            result = true;
                            break;
                        }
                    }
                    if (result) {
                        break;
                    }
                }
            }
        }

        // The exclude check runs only when no include matched; after an include match, excludes
        // are ignored.
        if (!result) {
            if (noList.isEmpty()) {
                return false;
            }
            // Example: with tags ["local"] and only an exclude criterion "sports", no include
            // exists and excludes do, so result is false; "sports" names no tag and the method
            // returns true.
            for (Criterion c : noList) {
                String[] values = c.value.split(",");
                for (String oneValue : values) {
                    String trimmed = oneValue.trim();
                    for (String tag : tags) {
                        if (trimmed.equals(tag)) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Matches when an include criterion names one of the tags, or there are no include
     * criteria, and no exclude criterion names a tag.
     */
    private static boolean evaluateAllTags(List<Criterion> list, List<String> tags) {
        List<Criterion> yesList = new ArrayList<>();
        List<Criterion> noList = new ArrayList<>();
        for (Criterion criterion : list) {
            if (criterion.include) {
                yesList.add(criterion);
            } else {
                noList.add(criterion);
            }
        }
        boolean result;
        if (yesList.isEmpty()) {
            // No include criteria lets the exclude check decide, so an empty list passes.
            result = true;
        } else {
            result = false;
            for (Criterion c : yesList) {
                String[] values = c.value.split(",");
                for (String oneValue : values) {
                    String trimmed = oneValue.trim();
                    for (String tag : tags) {
                        if (trimmed.equals(tag)) {
                            result = true;
                            break;
                        }
                    }
                    if (result) {
                        break;
                    }
                }
            }
        }

        if (!result) {
            return false;
        }

        // Example: with tags ["sports", "local"], include "news, sports" matches on "sports", but
        // exclude "local" names a tag, so the result is false.
        if (noList.size() != 0) {
            for (Criterion c : noList) {
                String[] values = c.value.split(",");
                for (String oneValue : values) {
                    String trimmed = oneValue.trim();
                    for (String tag : tags) {
                        if (trimmed.equals(tag)) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

// Type.

    public boolean isPage() {
        // The constant is on the left, so a null name gives false rather than throwing.
        return RAW_PAGES.equals(name);
    }

    public boolean isSegPage() {
        return RAW_SEGAGES.equals(name);
    }

// Objects.

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof RawResource) {
                RawResource r = (RawResource) obj;
                // Besides the JSON fields, this compares url and tagList, so two resources read
                // from the same JSON differ once setUrlAndTags gives them different values.
                return id == r.id
                        && areEqual(name, r.name)
                        && areEqual(notes, r.notes)
                        && areEqual(target, r.target)
                        && areEqual(flowGates, r.flowGates)
                        && areEqual(url, r.url)
                        && areEqual(tagList, r.tagList);
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the same seven fields that equals compares, including url and tagList, so the
        // hash changes after setUrlAndTags.
        return Arrays.hashCode(new Object[]{ name, id, notes, target, flowGates, url, tagList });
    }

    @NonNull
    @Override
    public String toString() {
        // Lists only the JSON fields; url and tagList are left out even though equals uses them.
        return "RawResource{"
                + "name='" + name + '\''
                + ", id=" + id
                + ", notes='" + notes + '\''
                + ", target=" + target
                + ", flowGates=" + flowGates
                + '}';
    }
}
