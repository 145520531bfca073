package auth

/** The outcome of a Google sign-in for a server auth code: SuccessResult, ErrorResult or DefaultBehavior (cancelled). */
abstract class AuthResult
