/*
 * Base view group for subscription screens. Subclasses override the nullable view getters and the
 * animator getter. The base class starts the animator when the window becomes visible and pauses
 * it when the window is gone. On detach it cancels the animator and drops any queued
 * delayedHideTask. The SKU fields and currentProductId are plain shared state that subclasses and
 * callers read and write.
 */
package com.cydetro.ralnerix.ui.subscription

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.TextView
import app.billing.SubsRow as Sku
import common.LayoutRunnable

/**
 * 订阅页布局基类。
 *
 * 持有共用的 SKU 状态、视图查询方法，以及随窗口可见性启停的按钮动画。
 */
abstract class AbsVipLayout(context: Context) : ViewGroup(context) {

    /** 列表中的第一档 SKU。 */
    var firstSku: Sku? = null

    /** 列表中的第二档 SKU。 */
    var secondSku: Sku? = null

    /**
     * Currently chosen SKU; nothing in this class writes it.
     */
    var currentSku: Sku? = null

    /** 分隔符文本。 */
    val separator: String = context.getString(2131886421)

    /** 逗号文本。 */
    val comma: String = context.getString(2131886177)

    // 子类可重写的视图查询方法

    /** 获取关闭按钮。 */
    open val btnClose: View?
        get() = null

    /** 获取恢复购买文本视图。 */
    open val tvRestore: TextView?
        get() = null

    /** 获取条款文本视图。 */
    open val tvRule: TextView?
        get() = null

    /** 获取确认按钮视图。 */
    open val btnConfirm: TextView?
        get() = null

    /** 获取试用按钮视图。 */
    open val btnTryFree: TextView?
        get() = null

    /** 获取订阅按钮视图。 */
    open val btnSubscribe: TextView?
        get() = null

    /** 获取动画对象。 */
    open val animator: Animator?
        get() = null

    /** 获取动画重复次数。 */
    open var animatorRepeatCount: Int = Int.MAX_VALUE

    /**
     * Runnable bound to this layout; onDetachedFromWindow removes it from the message queue so a
     * pending post does not run after detach.
     */
    val delayedHideTask: LayoutRunnable = LayoutRunnable(
        this
    )

    var currentProductId: String? = null

    /** Creates the shake animator that will be used on the confirm button. */
    fun createShakeAnimator(): ObjectAnimator {
        // Reads btnConfirm at call time, so subclasses must call this only after their confirm
        // view exists. With repeatCount 3 the 200 ms swing plays four times, 800 ms in total.
        return ObjectAnimator.ofFloat(btnConfirm, "rotation", -1.8f, 1.8f, 0f).apply {
            duration = 200
            interpolator = AccelerateDecelerateInterpolator()
            repeatCount = 3
        }
    }

    final override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        animator?.cancel()
        removeCallbacks(delayedHideTask)
    }

    /**
     * INVISIBLE matches neither branch, so the animator keeps whatever state it is in.
     */
    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        when(visibility) {
            VISIBLE -> {
                animator?.start()
            }
            GONE -> {
                animator?.pause()
            }
        }
    }
}
