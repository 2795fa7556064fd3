/*
 * Configures one bottom-menu tab as a TextView with a tinted icon above a small semi-bold label
 * and a borderless ripple background, and makes a tap select that tab. As a (TextView) -> Unit it
 * can be passed wherever a view initializer is taken; each instance carries its own tab index and
 * writes to the menu view model's pageIndex, which all tabs share.
 */
package app.main

import analytics.Analytics
import android.os.Build
import android.util.TypedValue
import android.view.Gravity
import android.widget.TextView
import androidx.core.widget.AutoSizeableTextView
import com.cydetro.ralnerix.ui.main.BottomMenu
import views.click
import views.dp
import views.getThemeResource
import views.loadTintedIcon
import views.setFontWeight
import util.updateValue

class TabTextViewConfigurer(
    private val textRes: Int,
    private val iconRes: Int,
    private val iconTintRes: Int,
    private val menu: BottomMenu,
    private val tabIndex: Int
) : (TextView) -> Unit {
    override fun invoke(v: TextView) {
        v.setPadding(0, dp(8), 0, 0)
        v.setText(textRes)
        v.setTextSize(12f)
        v.setFontWeight(600)
        v.setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL)
        val icon = v.loadTintedIcon(iconRes, iconTintRes)
        v.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null)
        v.compoundDrawablePadding = dp(4)
        val bgRes = v.context.getThemeResource(android.R.attr.selectableItemBackgroundBorderless)
        v.setBackgroundResource(bgRes)
        // Auto-sizing shrinks the label from 12 sp down to 8 sp in 2 sp steps; below API 27 it
        // applies only to views implementing AutoSizeableTextView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            v.setAutoSizeTextTypeUniformWithConfiguration(8, 12, 2, TypedValue.COMPLEX_UNIT_SP)
        } else {
            if (v is AutoSizeableTextView) {
                v.setAutoSizeTextTypeUniformWithConfiguration(8, 12, 2, TypedValue.COMPLEX_UNIT_SP)
            }
        }
        // Switches the selected tab and reports which tab was tapped
        v.click {
            menu.viewModel.pageIndex.updateValue(tabIndex)
            // Every tap updates pageIndex; indices outside 0 to 3 change the page but log no
            // event.
            when (tabIndex) {
                0 -> Analytics.logEvent("home_tab_click")
                1 -> Analytics.logEvent("more_tab_my_voice")
                2 -> Analytics.logEvent("stems_tab_click")
                3 -> Analytics.logEvent("more_tab_click")
            }
        }
    }
}
