// Functions of app.util3.AppUtils that copy library code and that nothing in the app calls:
// setFloatOffsets (an abstract path-offset hook over a minified path type; nothing subclasses the
// class), the consent SDK's stdRetention and preference-info helpers (putStdRetention,
// appendPreferenceInfo), commonmark's link scanning (findLinkLabelEnd, findLinkDestinationEnd,
// indexOfUnescaped), Compose runtime's ScopeMap and remembered-value lookup and a lowered Compose
// tab section (addScopeValue, removeScopeValue, removeScopeEverywhere, createScatterMap,
// obtainCachedValue, renderSection) and gms ads' JSON writer (toJsonString, writeValue,
// writeJsonObject, writeJsonArray): second copies of code that the libraries on the class path
// hold (the consent SDK's, its stand-in). With them the consent SDK's migrateConsentData, whose one
// caller is the SDK's own cmp/CmpPreferenceUtils.kt (outside the build, not in the cycle) and whose
// OTSdkParams exists nowhere in this app. Kept outside the build for good (README).
package app.util3

import android.content.SharedPreferences
import com.lansano.otpublishers.headless.Public.DataModel.OTSdkParams
import android.util.JsonWriter
import app.player2.TabIndicator
import app.player2.TabIndicatorContent
import app.scaffold.NavBarItems
import app.seek.OnboardScreen
import app.theme.AppColors
import app.theme.LocalAppColors
import app.scaffold.b0_2
import com.google.android.gms.internal.ads.zzfgm
import f0.i1_2
import s2.c0_2
import s2.k0_2
import androidx.collection.MutableScatterMap
import androidx.collection.MutableScatterSet
import java.io.StringWriter

// AppUtils' members:
    abstract fun setFloatOffsets(
        path: ai.w_2,
        f: Float,
        f2: Float,
    )

        /**
         * getString throws JSONException when stdRetention is absent, and a non-numeric value
         * throws NumberFormatException from parseInt. When a_2.p returns false and the value is 0
         * or more, a key built from consentLinks.w, the value and consentLinks.l is put with value
         * 5; for example "30" gives the key w + " (30 " + l + ")". A negative value puts nothing.
         */
        @JvmStatic
        @Throws(JSONException::class)
        fun putStdRetention(
            jSONObject: JSONObject,
            jSONObject2: JSONObject,
            consentLinks: com.lansano.otpublishers.headless.cmp.ui.datamodels.VendorDetailLabels,
        ) {
            val stdRetention = jSONObject.getString("stdRetention")
            if (!com.lansano.otpublishers.headless.Internal.a_2.p(stdRetention)) {
                if (Integer.parseInt(stdRetention) >= 0) {
                    jSONObject2.put(consentLinks.w + " (" + stdRetention + " " + consentLinks.l + ")", 5)
                }
            }
        }

        @JvmStatic
        fun appendPreferenceInfo(
            sb: StringBuilder?,
            str: String?,
            context: Context?,
            sharedPreferences: SharedPreferences?,
        ) {
            // Forwards the four arguments to g_2.r with a fixed 0 inserted as its fourth argument.
            com.appsflyer.internal.g_2.r(sb, str, context, 0, sharedPreferences)
        }

        /**
         * Adds [value] under [key]; a second distinct value turns the entry into a set.
         */
        @JvmStatic
        fun addScopeValue(x: MutableScatterMap<Any, Any>, key: Any, value: Any) {
            // One value is stored bare and a MutableScatterSet only once a second one arrives; for
            // example adding A then B under k leaves {A, B}, and adding A twice leaves A alone.
            val prev = x[key]
            val nextValue = if (prev == null) {
                value
            } else if (prev is MutableScatterSet<*>) {
                @Suppress("UNCHECKED_CAST")
                (prev as MutableScatterSet<Any>).add(value)
                prev
            } else if (prev !== value) {
                // Distinctness of a bare value is decided by identity (!==), while a set's add
                // decides by equals.
                val vector = MutableScatterSet<Any>()
                vector.add(prev)
                vector.add(value)
                vector
            } else {
                prev
            }
            x[key] = nextValue
        }

        /**
         * Scans from i for the ']' closing a link label: returns its index, -1 at a '[' met first,
         * and the text length when neither appears. After a backslash the next character is
         * skipped when t9.f_2.B accepts its index. For example "ab]c" from 0 returns 2 and "a[b]"
         * returns -1.
         */
        @JvmStatic
        fun findLinkLabelEnd(i: Int, charSequence: CharSequence): Int {
            var i2 = i
            while (i2 < charSequence.length) {
                when (charSequence[i2]) {
                    '[' -> return -1
                    '\\' -> {
                        val i3 = i2 + 1
                        if (t9.f_2.B(i3, charSequence)) {
                            i2 = i3
                        }
                    }
                    ']' -> return i2
                }
                i2++
            }
            return charSequence.length
        }

        /**
         * Returns whether value was removed; the key disappears once its set becomes empty or its
         * bare value matches, and a key with no entry returns false.
         */
        @JvmStatic
        fun removeScopeValue(x: MutableScatterMap<Any, Any>, key: Any, value: Any): Boolean {
            val prev = x[key] ?: return false
            return when (prev) {
                is MutableScatterSet<*> -> {
                    @Suppress("UNCHECKED_CAST")
                    val prevVector = prev as MutableScatterSet<Any>
                    val removed = prevVector.remove(value)
                    if (removed && prevVector.isEmpty()) {
                        x.remove(key)
                    }
                    removed
                }
                // A bare value is compared with equals here, unlike the identity check in
                // addScopeValue and removeScopeEverywhere.
                value -> {
                    x.remove(key)
                    true
                }
                else -> false
            }
        }

        /**
         * Removes value from every entry in one pass: sets lose it and are dropped when left
         * empty, while bare values are dropped only when they are the same object (===).
         */
        @JvmStatic
        fun removeScopeEverywhere(x: MutableScatterMap<Any, Any>, value: Any) {
            x.removeIf { _, existing ->
                if (existing is MutableScatterSet<*>) {
                    @Suppress("UNCHECKED_CAST")
                    val set = existing as MutableScatterSet<Any>
                    set.remove(value)
                    set.isEmpty()
                } else {
                    existing === value
                }
            }
        }

        /**
         * Returns the end of a link destination starting at [start], or -1 if there is none.
         */
        @JvmStatic
        fun findLinkDestinationEnd(start: Int, charSequence: CharSequence): Int {
            var i = start
            if (i >= charSequence.length) {
                return -1
            }
            // Bracketed form: returns the index just past the closing '>', so "<ab>c" from 0 gives
            // 4, and -1 on a newline, a second '<' or the end of the text.
            if (charSequence[i] == '<') {
                while (true) {
                    i++
                    if (i >= charSequence.length) {
                        return -1
                    }
                    val charAt = charSequence[i]
                    if (charAt == '\n' || charAt == '<') {
                        return -1
                    }
                    if (charAt == '>') {
                        return i + 1
                    }
                    if (charAt == '\\') {
                        val i3 = i + 1
                        if (t9.f_2.B(
                                i3,
                                charSequence,
                            )
                        ) {
                            i = i3
                        }
                    }
                }
            }
            // Bare form: i2 counts unclosed '(' and i3 walks the text; an empty destination
            // (stopping at start) returns -1.
            var i2 = 0
            var i3 = start
            while (i3 < charSequence.length) {
                val charAt2 = charSequence[i3]
                // A NUL or space ends the destination without being included.
                if (charAt2 == '\u0000' || charAt2 == ' ') {
                    return if (i3 == start) -1 else i3
                } else if (charAt2 == '\\') {
                    val i4 = i3 + 1
                    if (t9.f_2.B(
                            i4,
                            charSequence,
                        )
                    ) {
                        i3 = i4
                    }
                } else if (charAt2 == '(') {
                    // More than 32 unclosed '(' makes the whole destination invalid.
                    i2++
                    if (i2 > 32) {
                        return -1
                    }
                } else if (charAt2 == ')') {
                    // A ')' with nothing open ends the destination without being included, so
                    // "ab)c" from 0 returns 2; a matched one just closes a level.
                    if (i2 == 0) {
                        return i3
                    }
                    i2--
                } else if (Character.isISOControl(charAt2)) {
                    return if (i3 != start) {
                        i3
                    } else {
                        -1
                    }
                }
                i3++
            }
            // Running off the end accepts the rest of the text, even with '(' still open.
            return charSequence.length
        }

        /**
         * Returns the first unescaped c at or after i, or the text length when none is found; when
         * c is ')', an unescaped '(' met first returns -1, so "a(b)" from 0 gives -1 while "ab)"
         * gives 2.
         */
        @JvmStatic
        fun indexOfUnescaped(charSequence: CharSequence, i: Int, c: Char): Int {
            var index = i
            while (index < charSequence.length) {
                val charAt = charSequence[index]
                if (charAt == '\\' && t9.f_2.B(index + 1, charSequence)) {
                    index++
                } else {
                    if (charAt == c) {
                        return index
                    }
                    // Checked after the match test, so searching for '(' itself still returns its
                    // index.
                    if (c == ')' && charAt == '(') {
                        return -1
                    }
                }
                index++
            }
            return charSequence.length
        }

        /**
         * Each argument adds one of a pair of bits to changed (4 or 2, 32 or 16 and so on up to
         * 67108864 or 33554432), the higher one when the composer's check on that argument returns
         * true. When c.O returns false the body is skipped and c.R is called instead; the
         * recompose lambda is installed either way.
         */
        @JvmStatic
        fun renderSection(
            initialPage: Int,
            onTabSelected: (Int) -> Unit,
            isVisible: Boolean,
            activeNetwork: d3.j_2?,
            viewportState: d3.j_2?,
            onNavigateArticle: (Int) -> Unit,
            onReadArticle: (Int) -> Unit,
            onLoadMore: () -> Unit,
            onLoadPrevious: () -> Unit,
            composer: t0.p_2?,
            changed: Int,
        ) {
            val c = composer as t0.t_2

            c.X(-125836721)
            // change flags of the arguments, merged with the caller's flags
            val i2: Int = changed or (if (c.d(initialPage)) 4 else 2) or (if (c.h(onTabSelected)) 32 else 16) or
                (if (c.g(isVisible)) 256 else 128) or (if (c.f(activeNetwork)) 2048 else 1024) or
                (if (c.f(viewportState)) 16384 else 8192) or (if (c.h(onNavigateArticle)) 131072 else 65536) or
                (if (c.h(onReadArticle)) 1048576 else 524288) or (if (c.h(onLoadMore)) 8388608 else 4194304) or
                (if (c.h(onLoadPrevious)) 67108864 else 33554432)
            if (c.O(i2 and 1, (i2 and 0x2492493) != 38347922)) {
                val tabs = TabIndicatorContent.entries
                val colorsLocal = LocalAppColors
                val containerColor = (c.j(colorsLocal) as AppColors).tabContainer
                val contentColor = (c.j(colorsLocal) as AppColors).tabContent
                // Only initialPage's bits of i2 (mask 0xe) are passed on, joined with a fixed
                // value; the tab indicator and nav bar are passed in as b0_2.c results.
                q0.n_2.g(
                    initialPage,
                    i1_2.b(i1.j_2.a, 44f),
                    containerColor,
                    contentColor,
                    b0_2.c(-1692049945, TabIndicator(initialPage), c),
                    null,
                    b0_2.c(
                        -1721593881,
                        NavBarItems(tabs, onNavigateArticle, initialPage, onTabSelected, onReadArticle),
                        c,
                    ),
                    c,
                    (i2 and 0xe) or 0x186030,
                )
                // The onboarding screen is composed only on page 0 while visible with both d3.j_2
                // values present; both branches call c.W, with different keys, before the shared
                // c.p(false).
                if (isVisible && activeNetwork != null && viewportState != null && initialPage == 0) {
                    c.W(708326214)
                    val shifted = i2 shr 15
                    // Shifting moves each argument's bit pair to its place among OnboardScreen's
                    // parameters: activeNetwork's 2048 shifted by 9 becomes 4, viewportState's
                    // 16384 becomes 32, onLoadMore's 8388608 shifted by 15 becomes 256 and
                    // onLoadPrevious's 67108864 becomes 2048.
                    OnboardScreen(
                        activeNetwork,
                        viewportState,
                        onLoadMore,
                        onLoadPrevious,
                        c,
                        ((i2 shr 9) and 0x7e) or (shifted and 0x380) or (shifted and 0x1c00),
                    )
                } else {
                    c.W(690624563)
                }
                c.p(false)
            } else {
                c.R()
            }

            val scopeUpdateScope = c.r()

            if (scopeUpdateScope != null) {
                // The lambda repeats this call with the same arguments on the composer it is given
                // and with bit 1 set in changed; it is set only when c.r() returns non-null.
                scopeUpdateScope.d = { nextComposer: t0.p_2, _: Int ->
                    renderSection(
                        initialPage,
                        onTabSelected,
                        isVisible,
                        activeNetwork,
                        viewportState,
                        onNavigateArticle,
                        onReadArticle,
                        onLoadMore,
                        onLoadPrevious,
                        nextComposer,
                        changed or 0x1
                    )
                }
            }
        }

        /**
         * Gives the three scope helpers above an empty map, whose entries each hold one bare value
         * or a MutableScatterSet.
         */
        @JvmStatic
        fun createScatterMap(): MutableScatterMap<Any, Any> = MutableScatterMap()

        /**
         * Returns the cached instance when it still matches the inputs, else builds and caches a new one.
         */
        @JvmStatic
        fun obtainCachedValue(
            cached: n0.b_2?,
            layoutDirection: d3.l,
            style: k0_2,
            density: d3.c_2,
            resolver: v2.h_2,
        ): n0.b_2 {
            // The given instance is returned when all four match: equal layoutDirection, equal
            // c0_2.e result for style, equal density.a() and the very same resolver object
            // (identity, not equals).
            if (cached != null && layoutDirection == cached.a && c0_2.e(style, layoutDirection) == cached.b &&
                density.a() == cached.c.a && resolver === cached.d
            ) {
                return cached
            }

            // Otherwise the instance held in the static n0.b_2.h, which this method sets below, is
            // tried with the same four checks.
            val last = n0.b_2.h

            if (last != null && layoutDirection == last.a && c0_2.e(style, layoutDirection) == last.b &&
                density.a() == last.c.a && resolver === last.d
            ) {
                return last
            }

            // A new instance keeps density.a() and density.c0() together in a d3.d_2, and replaces
            // n0.b_2.h so a following call with the same inputs gets it back even when cached is
            // null.
            val resolvedStyle = c0_2.e(style, layoutDirection)
            val densityValue = density.a()
            val fontScale = density.c0()
            val result = n0.b_2(layoutDirection, resolvedStyle, d3.d_2(densityValue, fontScale), resolver)
            n0.b_2.h = result
            return result
        }

        /**
         * A null value gives null, not the text "null".
         */
        @JvmStatic
        fun toJsonString(value: zzfgm?): String? {
            if (value == null) {
                return null
            }
            // Any IOException while writing, including a JSONException wrapped by writeJsonObject
            // or writeJsonArray, is logged under "Ads" and yields null, so half-written output is
            // never returned.
            val writer = StringWriter()
            try {
                val jsonWriter = JsonWriter(writer)
                writeValue(jsonWriter, value)
                jsonWriter.close()
            } catch (e: IOException) {
                Log.e("Ads", "Error when writing JSON.", e)
                return null
            }
            return writer.toString()
        }

        /**
         * Picks the JSON form by runtime type, in the order shown: null, Number, Boolean, String,
         * zzfgm, Map, List. Map entries whose key is not a String are skipped, so {"a" to 1, 2 to
         * "x"} writes {"a":1}; a type not listed, such as a Set, is written as null instead of
         * failing.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun writeValue(
            jsonWriter: JsonWriter,
            obj: Any?,
        ) {
            if (obj == null) {
                jsonWriter.nullValue()
                return
            }
            if (obj is Number) {
                jsonWriter.value(obj)
                return
            }
            if (obj is Boolean) {
                jsonWriter.value(obj)
                return
            }
            if (obj is String) {
                jsonWriter.value(obj)
                return
            }
            // A zzfgm is written through its zzd field as a JSON object.
            if (obj is zzfgm) {
                writeJsonObject(jsonWriter, obj.zzd)
                return
            }
            if (obj is Map<*, *>) {
                jsonWriter.beginObject()
                for ((key, value) in obj.entries) {
                    if (key is String) {
                        writeValue(jsonWriter.name(key), value)
                    }
                }
                jsonWriter.endObject()
                return
            }
            if (obj is List<*>) {
                jsonWriter.beginArray()
                for (next in obj) {
                    writeValue(jsonWriter, next)
                }
                jsonWriter.endArray()
                return
            }
            jsonWriter.nullValue()
        }

        /**
         * Unlike writeValue, a value of an unlisted type, including JSONObject.NULL for a null
         * field, raises JSONException, which leaves this method as an IOException wrapping it
         * after the object has been opened.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun writeJsonObject(
            jsonWriter: JsonWriter,
            obj: JSONObject,
        ) {
            try {
                jsonWriter.beginObject()
                val keys = obj.keys()
                while (keys.hasNext()) {
                    val str = keys.next()
                    val obj2 = obj.get(str)
                    if (obj2 is String) {
                        jsonWriter.name(str).value(obj2)
                    } else if (obj2 is Number) {
                        jsonWriter.name(str).value(obj2)
                    } else if (obj2 is Boolean) {
                        jsonWriter.name(str).value(obj2)
                    } else if (obj2 is JSONObject) {
                        writeJsonObject(jsonWriter.name(str), obj2)
                    } else if (obj2 is JSONArray) {
                        writeJsonArray(jsonWriter.name(str), obj2)
                    } else {
                        throw JSONException("unable to write field: $obj2")
                    }
                }
                jsonWriter.endObject()
            } catch (e: JSONException) {
                throw IOException(e)
            }
        }

        /**
         * Walks indexes 0 to length minus 1 with the same type rules as writeJsonObject; an empty
         * array writes [].
         */
        @JvmStatic
        @Throws(IOException::class)
        fun writeJsonArray(
            jsonWriter: JsonWriter,
            jSONArray: JSONArray,
        ) {
            try {
                jsonWriter.beginArray()
                for (i in 0 until jSONArray.length()) {
                    val obj = jSONArray.get(i)
                    if (obj is String) {
                        jsonWriter.value(obj)
                    } else if (obj is Number) {
                        jsonWriter.value(obj)
                    } else if (obj is Boolean) {
                        jsonWriter.value(obj)
                    } else if (obj is JSONObject) {
                        writeJsonObject(jsonWriter, obj)
                    } else if (obj is JSONArray) {
                        writeJsonArray(jsonWriter, obj)
                    } else {
                        throw JSONException("unable to write field: $obj")
                    }
                }
                jsonWriter.endArray()
            } catch (e: JSONException) {
                throw IOException(e)
            }
        }

        /**
         * Builds a JSON object from stored preferences and the arguments, passes its text to
         * l9.q_2.H and returns that result. Any exception is logged, calls c_2.g(context, 3) when
         * c_2.l(context) is below 5, and makes the result an empty string.
         */
        @JvmStatic
        fun migrateConsentData(
            context: Context,
            sharedPreferences: SharedPreferences,
            dsId: String?,
            cdn: String?,
            appId: String?,
            profileData: String?,
            sdkParams: OTSdkParams,
            lastConsentDate: Long,
        ): String {
            try {
                // Stored as the int 1 or 0 from NetworkRequestHandler.j, not as a boolean.
                val isAnonymous =
                    if (com.lansano.otpublishers.headless.Internal.Network.NetworkRequestHandler(context)
                            .j(sdkParams, sharedPreferences)
                    ) {
                        1
                    } else {
                        0
                    }
                // Missing preferences read as empty strings, and empty ones leave groupConsents
                // and sdkConsents out; stored text that is not valid JSON makes JSONObject throw
                // and ends in the catch.
                val consentStatus = sharedPreferences.getString("OTT_CONSENT_STATUS", "")
                val sdkStatusMap = sharedPreferences.getString("OT_INTERNAL_SDK_STATUS_MAP", "")
                val vendorConsents = convertVendorConsents(sharedPreferences.getString("OT_GENERAL_VENDORS", ""))
                val jSONObject = JSONObject()
                if (!consentStatus.isNullOrEmpty()) {
                    jSONObject.put("groupConsents", JSONObject(consentStatus))
                }
                if (!sdkStatusMap.isNullOrEmpty()) {
                    jSONObject.put("sdkConsents", JSONObject(sdkStatusMap))
                }
                putLastLaunchDate(profileData, jSONObject)
                jSONObject.put("shouldShowBanner", 0)
                // JSONObject.put with a null value removes the key, so a null dsId, appId or cdn
                // leaves that key out of the result.
                jSONObject.put("dsId", dsId)
                jSONObject.put("appId", appId)
                jSONObject.put("cdn", cdn)
                jSONObject.put("isAnonymous", isAnonymous)
                jSONObject.put("lastConsentDate", lastConsentDate)
                if (!com.lansano.otpublishers.headless.Internal.a_2.p(vendorConsents)) {
                    jSONObject.put("generalVendorConsents", vendorConsents)
                }
                OTLogger.c(3, "OTCMP", "migrateData: $jSONObject")
                return l9.q_2.H(jSONObject.toString())
            } catch (e: Exception) {
                OTLogger.h("OTCMP", "Migrating data to CMP API flow failed: $e")
                if (com.lansano.otpublishers.headless.cmp.c_2.l(context) < 5) {
                    com.lansano.otpublishers.headless.cmp.c_2.g(context, 3)
                }
                return ""
            }
        }
