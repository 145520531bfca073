package providers

/**
 * Value makers of the repositories, one per [kind]. This app holds only kind 3, as
 * AuthRepository's lazyHolder, which nothing reads; what that kind made is not in the code, so
 * no kind makes a value here and asking for one fails.
 */
class Providers(private val kind: Int) : () -> Any? {
    override fun invoke(): Any? = throw UnsupportedOperationException("Providers kind $kind")
}
