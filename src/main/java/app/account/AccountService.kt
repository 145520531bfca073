package app.account

/** The account service that AccountManager provides: the signed-in account, its token and ids. */
interface AccountService
