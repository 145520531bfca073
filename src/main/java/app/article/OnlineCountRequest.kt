/*
 * Holds a nullable endpoint string together with a refresh flag.
 */
package app.article

data class OnlineCountRequest(val endpoint: String?, val refresh: Boolean)
