/*
 * Describes one menu entry: its section, category id, display name, type, and the template, url,
 * path, avatar and posts link that go with it. Equality and hashing are written by hand, so two
 * entries match on their content alone, whatever their id.
 */
package app.model

data class MenuItemEntity(
    val id: Int = 0,
    val sectionType: String,
    val catId: Int,
    val name: String,
    val type: String,
    val template: String = "",
    val url: String = "",
    val path: String,
    val avatar: String = "",
    val postsLink: String = ""
){

    // id is left out of equality and hashing
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The exact class must match, so a subclass instance never equals a MenuItemEntity, and
        // the cast below cannot fail.
        if (javaClass != other?.javaClass) return false

        other as MenuItemEntity

        if (sectionType != other.sectionType) return false
        if (catId != other.catId) return false
        if (name != other.name) return false
        if (type != other.type) return false
        if (template != other.template) return false
        if (url != other.url) return false
        if (path != other.path) return false
        if (avatar != other.avatar) return false
        if (postsLink != other.postsLink) return false

        return true
    }

    override fun hashCode(): Int {
        // Uses the same nine fields as equals, so entries that compare equal always hash equal;
        // catId is an Int and is added as it is.
        var result = sectionType.hashCode()
        result = 31 * result + catId
        result = 31 * result + name.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + template.hashCode()
        result = 31 * result + url.hashCode()
        result = 31 * result + path.hashCode()
        result = 31 * result + avatar.hashCode()
        result = 31 * result + postsLink.hashCode()
        return result
    }

    /**
     * Prints id even though equality ignores it, so two equal entries can print differently.
     */
    override fun toString(): String {
        return "MenuItemEntity(id=$id, sectionType=$sectionType, catId=$catId, name=$name, type=$type, template=$template, url=$url, path=$path, avatar=$avatar, postsLink=$postsLink)"
    }

}
