package tracking

import org.json.JSONObject

/** A Mixpanel people update (such as an "$add" increment) for the profile of [token]'s project. */
class PeopleUpdateMessage(val token: String, val update: JSONObject)
