/*
 * Pairs a previous and a current build number with their optional version names.
 */
package app.version

data class AppVersion(
    val previousBuild: Long,
    val previousVersionName: String?,
    val currentBuild: Long,
    val currentVersionName: String?
)
