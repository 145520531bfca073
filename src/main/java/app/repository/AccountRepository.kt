package app.repository

/**
 * The account repository of the screens: the same repository as AuthRepository (sign-in, account
 * flows, newsletters, password and account calls), under the name most callers use.
 */
typealias AccountRepository = AuthRepository
