/*
 * Holds an observer with table id and name arrays of equal length; tableNameSet keeps only the
 * first name, or none.
 */
package app.coroutines

class TableObserverWrapper(
    val observer : TableObserver,
    val tableIds : IntArray,
    val tableNames : Array<String>
) {
    val tableNameSet : Set<String> = if(tableNames.isNotEmpty()) {
        setOf(tableNames[0])
    } else{
        setOf()
    }
    init {
        check(tableIds.size == tableNames.size)
    }
}
