package app.encoding

/**
 * The outcome of one request or step: a ValueNode with its value, or an ErrorNode with what went
 * wrong (for the HTTP client, one of the app.network failures).
 */
abstract class HttpResult
