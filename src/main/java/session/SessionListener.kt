/*
 * Contract for a component that reports its session source and enabled state and accepts session
 * details.
 */
package session

interface SessionListener {

    enum class SessionSource {
        CRASHLYTICS,
        PERFORMANCE,
        MATT_SAYS_HI
    }

    data class SessionDetails(
        val sessionId: String
    )

    val type: SessionSource

    val isEnabled: Boolean

    fun setDetails(details: SessionDetails)

}
