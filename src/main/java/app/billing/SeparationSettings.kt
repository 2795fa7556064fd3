package app.billing

import com.tencent.mmkv.MMKV

/**
 * App settings kept in MMKV.
 */
object SeparationSettings {
    /** Whether a user who finished the guide goes straight to the main screen, skipping the paywall. */
    val newUserFlag = StoredFlag("new_user_flag")
}

/** A Boolean setting that is false until stored. */
class StoredFlag(private val key: String) {
    fun value(): Boolean = MMKV.defaultMMKV().decodeBool(key)
}
