package utils

object FeatureFlags {
    // The home header banner is off in this build.
    const val showHeaderTitle = false
}
