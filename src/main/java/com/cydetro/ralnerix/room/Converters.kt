package com.cydetro.ralnerix.room

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/** Stores the stem-name to URL map of a separation as JSON text. */
class Converters {
    private val gson = Gson()

    @TypeConverter
    fun fromMap(map: Map<String, String>?): String? = map?.let { gson.toJson(it) }

    @TypeConverter
    fun toMap(json: String?): Map<String, String>? =
        json?.let { gson.fromJson(it, object : TypeToken<Map<String, String>>() {}.type) }
}
