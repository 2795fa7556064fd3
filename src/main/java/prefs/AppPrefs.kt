package prefs

object AppPrefs {
    // Free generations before the subscription page is shown.
    const val freeGenerateLimit = 3
}
