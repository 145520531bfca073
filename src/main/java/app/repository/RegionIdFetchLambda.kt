/*
 * Resolves the account's region id from the remote service, falling back to the fixed host string
 * that is also passed as the placeholder region name, and writes a log line for each outcome.
 */
package app.repository

internal class RegionIdFetchLambda(
    private val repository: AccountRepository,
    private val token: String,
) {
    suspend fun invoke(): String {
        val deferredResults = repository.webService.fetchRegionWithSubs(
            token = token,
            placeholderRegionName = "www.lorlevex.com"
        )
        val logger: CrashlyticsLogger = AppContainer.databaseMigrations.getLogger()
        val fileLogger = logger.application
        // An HTTP failure and a null or empty region id both return the fallback, so only an
        // exception from the call or the logger setup escapes.
        if (!deferredResults.raw().isSuccessful) {
            FileLogger.writeLog(fileLogger, "AccountRepository, fetchRegionId regionId failed: www.lorlevex.com")
            return "www.lorlevex.com"
        } else {
            val data = deferredResults.body()?.data
            val regionId = data?.regionId
            if (regionId != null && regionId.isNotEmpty()) {
                FileLogger.writeLog(fileLogger, "AccountRepository, fetchRegionId: $regionId")
                return regionId
            } else {
                FileLogger.writeLog(fileLogger, "AccountRepository, fetchRegionId regionId empty: www.lorlevex.com")
                return "www.lorlevex.com"
            }
        }
    }
}
