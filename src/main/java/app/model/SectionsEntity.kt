/*
 * Groups one main menu category with its mutable list of subcategory entries.
 */
package app.model

data class SectionsEntity(
    val mainCategory: MenuItemEntity,
    val subCategoryList: MutableList<MenuItemEntity>
){
    override fun toString(): String {
        return "SectionsEntity(mainCategory=$mainCategory, subCategoryList=$subCategoryList)"
    }

}
