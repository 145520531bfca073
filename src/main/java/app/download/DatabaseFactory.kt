/*
 * Holds a shared lambda that builds a Media3 StandaloneDatabaseProvider from any Context, always
 * passing its application context.
 */
package app.download

import android.content.Context
import androidx.media3.database.StandaloneDatabaseProvider

class DatabaseFactory {
    companion object {
        val DATABASE_FACTORY = { context: Context ->
            // Opens "exoplayer_internal.db", version 1.
            StandaloneDatabaseProvider(context.applicationContext)
        }
    }
}
