// Kind 6 of ObserverAdapter (its NewsletterLookupFunction constructor): another version's code over
// NewsletterLookupFunction, whose jobs NewsletterViewModel does in this version; no app code creates
// this kind. Kept outside the build for good (README).

package app.signup

import app.account.NewsletterLookupFunction

private class ObserverAdapterOtherVersions<T> private constructor(val kind: Int, val function: Function1<*, *>) {
    constructor(function: NewsletterLookupFunction) : this(6, function)
}
