package holder

/** An empty holder that an [provider.InstanceSupplier] hands out. */
class ValueHolder
