package app.bridge3

/**
 * Holds only the database and a converter. It defines no queries.
 */
class CacheDao(val database: a8.l0_2) {
    val converter = nl.f_2(3)
}
