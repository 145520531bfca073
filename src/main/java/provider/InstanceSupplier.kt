package provider

/** Makes a new, empty instance on each call. */
interface InstanceSupplier {
    fun create(): Any
}
