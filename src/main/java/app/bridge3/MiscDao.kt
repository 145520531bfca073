/*
 * Pairs the database with an insertion adapter built with kind 6.
 */
package app.bridge3

import app.cache.impl.EntityInsertionAdapter
import app.coroutines.AppDatabase

class MiscDao(@JvmField val db: AppDatabase) {
    @JvmField val insertAdapter = EntityInsertionAdapter(6)
}
