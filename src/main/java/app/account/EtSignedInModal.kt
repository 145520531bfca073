package app.account

/**
 * The signed-in modal of the account screen. Its [SignedInState] is what
 * AccountManagementViewModel posts when the account check is over; the screen then hides its
 * progress bar.
 */
class EtSignedInModal {
    class SignedInState
}
