// ObserverAdapter's constructors for kinds 2, 3, 4 and 9: kinds 2 and 3 wrap second copies of library
// lambdas (androidx.fragment, the consent SDK's cmp api) that the libraries on the class path hold; kinds
// 4 and 9 take CoroutineCallback and RentalCallback, classes this app doesn't hold. No app code
// creates these kinds. Kept outside the build for good (README).

package app.signup

import app.coroutines.CoroutineCallback
import app.rentals.RentalCallback

private class libraryCopies {
    constructor(function: CoroutineCallback) : this(4, function)
    constructor(function: RentalCallback) : this(9, function)
    constructor(function: androidx.fragment.app.s_2) : this(2, function)
    constructor(function: com.lansano.otpublishers.headless.cmp.api.l) : this(3, function)
}
