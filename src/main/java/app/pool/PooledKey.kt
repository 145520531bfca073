package app.pool

/** A pool key that goes back to its own key pool once the pool no longer needs it. */
interface PooledKey {
    fun release()
}
