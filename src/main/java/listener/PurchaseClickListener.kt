package listener

import android.view.View
import app.billing.SubsActivity
import app.billing.SubsRow

/** The purchase page's continue button: buys the loaded product. */
class PurchaseClickListener(private val activity: SubsActivity, private val product: SubsRow) : (View) -> Unit {
    override fun invoke(v: View) = activity.startPurchase(product)
}
