package app.download

import android.content.Context
import database.ExoPlayerDatabase

class DatabaseFactory {
    companion object {
        /**
         * Application context keeps the database from holding an Activity.
         */
        val DATABASE_FACTORY = { context: Context ->
            ExoPlayerDatabase(
                context.applicationContext,
                "exoplayer_internal.db",
                null,
                1
            )
        }
    }
}
