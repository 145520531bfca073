/*
 * Holds a category id and name, with value equality from the data class.
 */
package app.article

data class CategoryInfo(val id: Int, val name: String)
