package app.offer

/**
 * The lock the offer sheet holds while it compares a purchase token with the last validated one,
 * logs it and saves it, so that one token is never logged twice.
 */
class PurchaseValidationLock
