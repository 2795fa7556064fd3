/*
 * Gson model holding the optional object read from JSON key "timbreDest".
 */
package myvoice.match

import com.google.gson.annotations.SerializedName

data class TimbreDestMap(
    @SerializedName("timbreDest")
    val timbreDest: CoverClosestTimbreDest?,
)
