/*
 * Turns counts of logged actions into one boolean passed to callback.a: meeting any 24-hour
 * threshold gives true at once, and otherwise the type-1 count over a longer window decides.
 */
package app.home

import androidx.media3.exoplayer.upstream.experimental.a_2

internal class ExposureLimitCheck(
    private val startTime: Long,
    private val viewModel: HomeFeedViewModel,
    private val callback: a_2,
) {
    suspend fun check() {
        val databaseMigrations = viewModel.exposureCounter
        // The cutoff is 86,400,000 ms before startTime, so a startTime of 100,000,000 gives a
        // cutoff of 13,600,000.
        val limit24h = startTime - 1000L*60*60*24

        val timesShare = databaseMigrations.countActions(1, limit24h)
        val timesLike = databaseMigrations.countActions(3, limit24h)
        val timesComment = databaseMigrations.countActions(2, limit24h)
        val shouldReportForRisk = timesShare >= 3 || timesLike >= 2 || timesComment >= 3
        if (shouldReportForRisk) {
            callback.a(true)
        } else {
            // The window is 2,629,746,000 ms (about 30.4 days). Only type 1 is counted here, and a
            // count of 10 or more gives true.
            val limit1month = startTime - 2629746000L
            val count1month = databaseMigrations.countActions(1, limit1month)
            callback.a(count1month >= 10)
        }
    }
}
