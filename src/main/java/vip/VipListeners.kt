package vip

import android.view.View
import app.billing.SubsRow
import com.cydetro.ralnerix.ui.subscription.VipGuideActivity

/** Buys the plan picked on the page. */
class ConfirmListener(private val activity: VipGuideActivity) : (View) -> Unit {
    override fun invoke(v: View) = activity.startPurchase(activity.vipLayout?.currentSku)
}

class RestoreListener(private val activity: VipGuideActivity) : (View) -> Unit {
    override fun invoke(v: View) = activity.restorePurchases()
}

/** A page's own subscribe button, bound to one plan. */
class SubscribeListener(private val activity: VipGuideActivity, private val row: SubsRow) : (View) -> Unit {
    override fun invoke(v: View) = activity.startPurchase(row)
}

/** A page's free-trial button: the plan whose offer starts with the trial. */
class TryFreeListener(private val activity: VipGuideActivity, private val row: SubsRow) : (View) -> Unit {
    override fun invoke(v: View) = activity.startPurchase(row)
}
