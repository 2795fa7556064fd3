/*
 * Function1 that only sets an ImageView's image to the selected-plan background drawable.
 */
package com.cydetro.ralnerix.ui.subscription

import android.widget.ImageView
import com.cydetro.ralnerix.R

internal object PlanImageStyler : Function1<ImageView, Unit> {

    override fun invoke(imageView: ImageView) {
        imageView.setImageResource(R.drawable.subscription_vip_plan_bg_select)
    }
}
