// Kinds 0, 1 of com.lansano.otpublishers.headless.UI.viewmodel.NetworkStateViewModelFactory:
// second copies of the consent SDK's own view-model factory code that the SDK on the class path
// holds; no app code creates these kinds. Kept outside the build for good (README).
package com.lansano.otpublishers.headless.UI.viewmodel

import m7.q0_2

private fun libraryCopies(a: Int, b: Any?, arg: Any?): Any? = when (a) {
        0 -> d_2(
            b,
            q0_2(b, 10),
        )

        1 -> e_2(
            b,
            q0_2(b, 10),
        )
        else -> null
}
