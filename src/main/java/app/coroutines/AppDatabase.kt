package app.coroutines

import androidx.room.RoomDatabase

/**
 * The base of the app's Room databases (PostDatabase); the DAOs keep it as their handle.
 */
abstract class AppDatabase : RoomDatabase()
