package entitlement

/**
 * A purchase held in the Play store: its product id and its state at a given time.
 */
interface PlayEntitlement {
    fun getSku(): String?

    fun getState(now: Long): Int
}
