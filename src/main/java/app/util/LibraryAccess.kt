package app.util

/**
 * Reaches library members that the library keeps private, for the branches of the kind-switch
 * classes that carry a copy of that library's own code. Used nowhere else.
 */
object LibraryAccess {

    private fun findField(type: Class<*>, name: String): java.lang.reflect.Field {
        var current: Class<*>? = type
        while (current != null) {
            current.declaredFields.firstOrNull { it.name == name }?.let { it.isAccessible = true; return it }
            current = current.superclass
        }
        throw NoSuchFieldException("${type.name}.$name")
    }

    /** The value of the private field [name] of [owner]. */
    @Suppress("UNCHECKED_CAST")
    fun <T> get(owner: Any, name: String): T = findField(owner.javaClass, name).get(owner) as T

    /** Sets the private field [name] of [owner]. */
    fun set(owner: Any, name: String, value: Any?) = findField(owner.javaClass, name).set(owner, value)

    /** Calls the private method [name] of [owner] that takes [args.size] arguments. */
    @Suppress("UNCHECKED_CAST")
    fun <T> call(owner: Any, name: String, vararg args: Any?): T {
        var current: Class<*>? = owner.javaClass
        while (current != null) {
            val method = current.declaredMethods.firstOrNull { it.name == name && it.parameterCount == args.size }
            if (method != null) {
                method.isAccessible = true
                return method.invoke(owner, *args) as T
            }
            current = current.superclass
        }
        throw NoSuchMethodException("${owner.javaClass.name}.$name")
    }
}
