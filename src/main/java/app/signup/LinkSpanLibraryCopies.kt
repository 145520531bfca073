// Kind 6 (the default branch) of app.signup.LinkSpan and the constructor that builds it: code from
// another version that needs a class this app doesn't hold (app.text.LinkOwner). No app code
// creates this kind. Kept outside the build for good (README).

package app.signup

import app.text.LinkOwner

private fun libraryCopies(kind: Int, target: Any): Any? = when (kind) {
            else -> {
                (target as LinkOwner).javaClass
                return
            }
}

// LinkSpan's constructor for kind 6:

    /**
     * This constructor maps to kind 6, which falls to the else branch of onClick.
     */
    constructor(
        targetView: LinkOwner,
    )
        : this(targetView, 6)
