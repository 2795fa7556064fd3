package attribution

import com.tencent.mmkv.MMKV

/**
 * Install attribution (AppsFlyer conversion data and the AppsFlyer id), kept in MMKV under the
 * names events report them with.
 */
object AttributionStore {
    fun get(key: String): String? = MMKV.defaultMMKV().getString(key, null)

    fun save(data: Map<String, Any?>) {
        val store = MMKV.defaultMMKV()
        for ((key, value) in data) {
            if (value != null) store.putString(key, value.toString())
        }
    }
}
