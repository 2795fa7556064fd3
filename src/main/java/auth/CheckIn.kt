package auth

import attribution.AttributionStore
import com.cydetro.ralnerix.ui.main.MainActivity

/** The user has passed the start pages: the events from now on carry login=true. */
fun MainActivity.checkIn() = AttributionStore.save(mapOf("login" to true))
