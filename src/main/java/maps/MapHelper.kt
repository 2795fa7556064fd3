package maps

/** Maps in the form AppsFlyer's logEvent takes. */
object MapHelper {
    /** Drops null values. */
    fun toObjectMap(map: Map<String, String?>): Map<String, Any> {
        val result = LinkedHashMap<String, Any>()
        for ((key, value) in map) {
            if (value != null) result[key] = value
        }
        return result
    }

    /** Values for events that carry none of their own: AppsFlyer adds its common fields itself. */
    fun defaultParams(): Map<String, Any> = emptyMap()
}
