package access

import androidx.lifecycle.LiveData
import billing.SubscriptionManager

/** The right to generate without the free-count limit: a subscription gives it. */
object AccessManager {
    val unlimited: LiveData<Boolean> get() = SubscriptionManager.subscribed
}
