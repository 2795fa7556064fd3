package prefs

import com.tencent.mmkv.MMKV

/** The stats set-up's own persisted values (first vendor, user name and id), kept in MMKV. */
class PrefStore private constructor() {
    fun getString(key: String): String? = MMKV.defaultMMKV().getString(key, null)

    fun putString(key: String, value: String?) {
        MMKV.defaultMMKV().putString(key, value)
    }

    companion object {
        private val instance = PrefStore()

        fun getInstance(): PrefStore = instance
    }
}
