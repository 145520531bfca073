package app.model

/**
 * Equality and hashing are the generated ones, covering all six fields including id.
 */
data class NotificationTermEntity(
    val id:Long,
    val name:String,
    val description:String,
    val avatar:String,
    val isUnMute:Boolean,
    val displayOrder:Int

){

    /** The term as the settings screen lists it; a stored term keeps no section. */
    fun toNotificationTerm() = com.lorlevex.news.server.json.NotificationTerm(id, name, description, avatar, "", isUnMute)

    override fun toString(): String {
        return "NotificationTermEntity(id=$id, name=$name, description=$description, avatar=$avatar, isUnMute=$isUnMute, displayOrder=$displayOrder)"
    }
}
