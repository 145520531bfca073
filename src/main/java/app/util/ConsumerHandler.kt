/*
 * Lets a reflection proxy forward a one-argument accept to a Kotlin function. clazz.cast checks
 * the argument first, so a value not of type T throws ClassCastException instead of reaching the
 * consumer.
 */
package app.util

import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import kotlin.reflect.KClass
import kotlin.reflect.cast

/**
 * 代理对象的调用处理器：accept 调用转交给 consumer，
 * equals、hashCode、toString 另行处理，其余调用抛出异常
 */
class ConsumerHandler<in T : Any>(
    private val clazz: KClass<T>,
    private val consumer: (T) -> Unit
) : InvocationHandler {
    override fun invoke(proxy: Any, method: Method, args: Array<Any>?): Any {
        return when {
            method.name == "accept" && args != null && args.size == 1 -> consumer.invoke(clazz.cast(args[0]))
            // Equality is identity of the proxy itself, while hashCode and toString come from the
            // consumer, so two proxies over one consumer share a hash but are unequal.
            method.name == "equals" && method.returnType == Boolean::class.java &&
                    args != null && args.size == 1 -> proxy === args[0]
            method.name == "hashCode" && method.returnType == Int::class.java &&
                    args == null -> consumer.hashCode()
            method.name == "toString" && method.returnType == String::class.java &&
                    args == null -> consumer.toString()
            else -> throw UnsupportedOperationException("Unexpected method call object:$proxy, method: $method, args: $args")
        }
    }
}
