/*
 * Holds an HTTP request's method, URL, body, headers element, content type and retry count, which
 * starts at -1.
 */
package app.model;

import org.jsoup.nodes.Element;

public final class Request2 { public String method; public String url; public String body; public Element headers; public String contentType; public int retryCount = -1; }
