/*
 * Two JSON helpers: a deep structural equality check over org.json values and an escaper for JSON
 * string text. jsonEquals recurses through objects by key and arrays by index, compares leaf
 * values with equals, and turns any JSONException into false. escapeJson scans with a precompiled
 * pattern of characters that need escaping, and builds a new string only when at least one match
 * is found.
 */
package util.common;

import android.text.TextUtils;

import com.google.android.gms.common.internal.Preconditions;

import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonUtils {

    /**
     * Matches one character per hit: backslash, double quote, slash, backspace, form feed,
     * newline, carriage return or tab.
     */
    public static final Pattern ESCAPE_PATTERN;

    static {
        Pattern.compile("\\\\.");
        ESCAPE_PATTERN = Pattern.compile("[\\\\\"/\b\f\n\r\t]");
    }

    public static boolean jsonEquals(Object x, Object y) {
        // Two nulls are equal, while exactly one null is unequal.
        if (x == null && y == null) {
            return true;
        }
        if (x == null || y == null) {
            return false;
        }
        try {
            if (x instanceof JSONObject && y instanceof JSONObject) {
                JSONObject jsonX = (JSONObject) x;
                JSONObject jsonY = (JSONObject) y;
                // Equal sizes, plus every key of x being present and equal in y, mean the key sets
                // match, so y's keys need no separate pass.
                if (jsonX.length() == jsonY.length()) {
                    Iterator<String> keys = jsonX.keys();
                    while (keys.hasNext()) {
                        String xKey = keys.next();
                        if (!jsonY.has(xKey)) {
                            return false;
                        }
                        Preconditions.checkNotNull(xKey);
                        // Recursion compares nested values, so key order is irrelevant but leaf
                        // types matter. For example, Integer 1 and Long 1 are unequal because
                        // boxed equals checks the type.
                        if (!jsonEquals(jsonX.get(xKey), jsonY.get(xKey))) {
                            return false;
                        }
                    }
                    return true;
                }
            } else if (x instanceof JSONArray && y instanceof JSONArray) {
                JSONArray jsonX = (JSONArray) x;
                JSONArray jsonY = (JSONArray) y;
                // Arrays compare position by position, so [1,2] and [2,1] are unequal.
                if (jsonX.length() == jsonY.length()) {
                    for (int i = 0; i < jsonX.length(); i++) {
                        if (!jsonEquals(jsonX.get(i), jsonY.get(i))) {
                            return false;
                        }
                    }
                    return true;
                }
            } else {
                return x.equals(y);
            }
        } catch (JSONException je) {
            return false;
        }
        // Reached when two objects or two arrays differ in length.
        return false;
    }

    public static String escapeJson(String json) {
        // null and the empty string are returned as given.
        if (TextUtils.isEmpty(json)) {
            return json;
        } else {
            Matcher matcher = ESCAPE_PATTERN.matcher(json);
            // Stays null until the first match, so input with nothing to escape comes back as the
            // same String without copying.
            StringBuffer escapedJsonBuff = null;
            while (matcher.find()) {
                if (null == escapedJsonBuff) {
                    escapedJsonBuff = new StringBuffer();
                }
                switch (matcher.group().charAt(0)) {
                    case '"':
                        // appendReplacement treats a backslash as an escape in the replacement, so
                        // each output backslash is doubled again here. For example, the input a"b
                        // becomes a\"b.
                        matcher.appendReplacement(escapedJsonBuff, "\\\\\\\"");
                        break;
                    case '/':
                        matcher.appendReplacement(escapedJsonBuff, "\\\\/");
                        break;
                    case '\\':
                        matcher.appendReplacement(escapedJsonBuff, "\\\\\\\\");
                        break;
                    case '\b':
                        matcher.appendReplacement(escapedJsonBuff, "\\\\b");
                        break;
                    case '\t':
                        matcher.appendReplacement(escapedJsonBuff, "\\\\t");
                        break;
                    case '\n':
                        matcher.appendReplacement(escapedJsonBuff, "\\\\n");
                        break;
                    case '\f':
                        matcher.appendReplacement(escapedJsonBuff, "\\\\f");
                        break;
                    case '\r':
                        matcher.appendReplacement(escapedJsonBuff, "\\\\r");
                        break;
                }
            }
            if (null != escapedJsonBuff) {
                // Copies the text after the last match. Without this step the output would end at
                // the final escaped character.
                matcher.appendTail(escapedJsonBuff);
                return escapedJsonBuff.toString();
            }
            return json;
        }
    }
}
