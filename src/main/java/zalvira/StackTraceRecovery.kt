/*
 * Builds a synthetic stack frame and looks up two class names once, when the companion is
 * initialized, falling back to fixed strings if a lookup throws.
 */
package zalvira

import format.DateFormatter

abstract class StackTraceRecovery {
    companion object {
        @JvmField
        val INITIAL_VALUE: Int = 0

        init {
            val exception = Exception()
            val simpleName = DateFormatter::class.java.simpleName
            val element = exception.stackTrace[0]
            // With a simple name of DateFormatter, the class is _COROUTINE.DateFormatter and the
            // method is _, with the file and line taken from exception's first frame.
            val artificialFrame =
                StackTraceElement("_COROUTINE.".plus(simpleName), "_", element.fileName, element.lineNumber)
            val baseContinuationImplClass: String? =
                runCatching { Class.forName("kotlin.coroutines.jvm.internal.BaseContinuationImpl").canonicalName }
                    .getOrElse { "kotlin.coroutines.jvm.internal.BaseContinuationImpl" }
            val stackTraceRecoveryClass: String? =
                runCatching { StackTraceRecovery::class.java.canonicalName }
                    .getOrElse { "kotlinx.coroutines.internal.StackTraceRecoveryKt" }
        }
    }
}
