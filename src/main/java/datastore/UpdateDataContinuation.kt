/*
 * Keeps the value it is resumed with, then returns the result of a store write of null with the
 * flag false.
 */
package datastore

public class UpdateDataContinuation(private val store: ResultProvider) {
    private var result: Any? = null

    public suspend fun invokeSuspend(result: Any?): Any {
        this.result = result
        return store.writeValue(null as Any?, false)
    }
}
