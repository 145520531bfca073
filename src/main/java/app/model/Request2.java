package app.model;

import app.html.HtmlElement;

/**
 * retryCount starts at -1, not 0; every other field starts null.
 */
public final class Request2 { public String method; public String url; public String body; public HtmlElement headers; public String contentType; public int retryCount = -1; }
