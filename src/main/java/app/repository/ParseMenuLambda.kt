/*
 * Parses a menu JSON string with a Gson instance that decodes templates through
 * RawTemplateDeserializer. Every item of every section is flattened into a MenuItemEntity with id
 * 0, tagged with its section's type. The stored menu is replaced only when the new list differs
 * from what menuDao returns. Null parse results return early, and parse errors are only logged.
 */
package app.repository

import app.model.MenuItemEntity
import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import com.lorlevex.news.pipa.json.RawAction
import com.lorlevex.news.pipa.json.RawTemplateDeserializer
import com.lorlevex.news.server.json.RawMenuList

fun NewsRepository.parseMenu(fileString: String) {
    try {
        val builder = GsonBuilder()
        builder.registerTypeAdapter(RawAction.Template::class.java,
            RawTemplateDeserializer())
        val gson = builder.create()
        val menuList = gson.fromJson(fileString, RawMenuList::class.java) ?: return

        ArrayList<MenuItemEntity>().apply {
            menuList.sections.forEach { section ->
                section.items.forEach { menuItem ->
                    add(MenuItemEntity(0,
                        section.type,
                        menuItem.id,
                        menuItem.name,
                        menuItem.type,
                        menuItem.template,
                        menuItem.url,
                        menuItem.path,
                        menuItem.avatar))
                }
            }
        }.apply {
            val menuDao = menuDao
            // List equality compares elements in order, so an identical menu skips the database
            // write.
            if (this != menuDao.getAllMenuItems()) {
                menuDao.clearAndReplace(this)
            }
        }

    } catch (e: JsonParseException) {
        e.printStackTrace()
    }
}
