/*
 * Wraps the text to be copied as a MarkerInterface value.
 */
package app.article

data class CopyToClipboard(val text: String) : MarkerInterface
