/*
 * Connects an HttpURLConnection and returns its response body as a stream, or throws
 * com.braze.exceptions.a_2 when the status is outside the 2xx range.
 */
package com.braze.communication;

import java.io.BufferedInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.zip.GZIPInputStream;

import kotlin.text.StringsKt;

public final class a_2 {
    public static final FilterInputStream a(HttpURLConnection httpURLConnection) throws com.braze.exceptions.a_2, IOException {
        // Reads b_2.b; the value itself is not used.
        int ignored = b_2.b;
        httpURLConnection.connect();
        int responseCode = httpURLConnection.getResponseCode();
        // Integer division keeps the hundreds digit: 204 gives 2 and passes, 304 gives 3, and the
        // -1 returned for an unparseable response gives 0, so both of those throw.
        if (responseCode / 100 == 2) {
            // Wraps the body in GZIPInputStream when StringsKt.v returns true for "gzip" and the
            // Content-Encoding header, and otherwise in a BufferedInputStream; the returned stream
            // is left open for the caller.
            return StringsKt.v("gzip", httpURLConnection.getContentEncoding()) ? new GZIPInputStream(httpURLConnection.getInputStream()) : new BufferedInputStream(httpURLConnection.getInputStream());
        }
        throw new com.braze.exceptions.a_2("Bad HTTP response code from Braze: [" + responseCode + "] to url: " + httpURLConnection.getURL());
    }
}
