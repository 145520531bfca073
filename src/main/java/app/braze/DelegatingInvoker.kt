/*
 * Adapts one stored Ref.ObjectRef into a no-argument function: invoking it passes that reference
 * to one static helper picked by kind and returns whatever that helper returns.
 */
package app.braze

import com.braze.Braze
import com.braze.communication.dust.g_2
import com.braze.communication.dust.h_2
import com.braze.managers.j_2
import com.braze.storage.p_2
import com.braze.support.ValidationUtils
import com.braze.support.WebContentUtils
import com.braze.ui.support.UriUtils
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Ref

class DelegatingInvoker(
    val newDrawable: Ref.ObjectRef<*>,
    val kind: Int
) : Function0<Any?> {
    override operator fun invoke(): Any? {
        // Kinds 0 through 10 each select a fixed helper; every other value, including negatives,
        // falls through to j_2.a.
        return when (kind) {
            0 -> UriUtils.c(newDrawable)
            1 -> UriUtils.b(newDrawable)
            2 ->  p_2.a(newDrawable)
            3 ->  ValidationUtils.e(newDrawable)
            4 ->  WebContentUtils.i(newDrawable)
            5 ->  WebContentUtils.b(newDrawable)
            6 ->  Braze.V0(newDrawable)
            7 ->  Braze.Z0(newDrawable)
            8 ->  g_2.a(newDrawable)
            9 ->  h_2.a(newDrawable)
            10 ->  h_2.b(newDrawable)


            else -> j_2.a(newDrawable)

        }
    }
}
