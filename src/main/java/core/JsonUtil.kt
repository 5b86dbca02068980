package core

import com.google.gson.Gson
import com.google.gson.JsonParseException

object JsonUtil {
    private val gson = Gson()

    /** Returns null when the text is not JSON of that class. */
    @JvmStatic
    fun <T> fromJson(clazz: Class<T>, json: String?): T? = try {
        gson.fromJson(json, clazz)
    } catch (e: JsonParseException) {
        null
    }
}
