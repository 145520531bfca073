/*
 * Holds a nullable user id and email with a required numeric newUserId.
 */
package app.repository

data class AccountIdentity(val userId: String?, val email: String?, val newUserId: Long)
