/*
 * Builds the home screen as a stack of child views that it measures and positions itself inside a
 * nested-scroll ceiling container, and ties them to the activity's MainViewModel, the Room voice
 * and generation tables and the subscription state. The property initializers create the children,
 * and `init` subscribes them to LiveData and database flows. `onMeasure` sizes each child, then
 * `onLayout` places each one from the positions just given to the views above it, so placement
 * order matters. When the layout is attached, the bottom overlay and the generate button move into
 * the parent FrameLayout. A tap on generate goes through `onGenerateClick`, which checks the
 * prompt and the free quota before asking the view model to generate; the `coverResult` observer
 * then shows progress, the generating sheet or an error.
 */
package com.cydetro.ralnerix.ui.home

import access.AccessManager
import app.home.adapters.CoverAdapter
import app.home.adapters.TagAdapter
import app.home.adapters.rollQueryGenerationStatus
import adapters.showGenerationResult
import analytics.logEvent
import android.animation.LayoutTransition
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.ComponentActivity
import androidx.activity.viewModels
import androidx.core.view.marginLeft
import androidx.core.view.marginRight
import androidx.core.view.marginTop
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import billing.SubscriptionManager
import app.ui.builders.addIconText
import app.ui.builders.coverRecyclerView
import app.ui.builders.addCaptionText
import app.ui.builders.setDisabledOverlay
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.cydetro.ralnerix.R
import com.cydetro.ralnerix.room.RalneRixDatabase
import com.cydetro.ralnerix.ui.generate.GeneratingLayout
import com.cydetro.ralnerix.ui.generate.GenerationCardLayout
import com.cydetro.ralnerix.ui.main.MainActivity
import com.cydetro.common.toast
import com.tencent.mmkv.MMKV
import app.ui.builders.LoadingDialog
import kotlinx.coroutines.launch
import prefs.AppPrefs
import views.screenHeight
import utils.FeatureFlags
import core.switchSubscriptionDialog
import util.updateValue
import app.main.MainViewModel
import views.addClickEffect
import views.bottomEdge
import views.dp2PxF
import views.setGradientBackground
import views.setRoundBackground
import views.imageView
import views.dp2Px
import views.measuredHeightWithMargins
import views.measuredWidthWithMargins
import views.onClick
import views.recyclerView
import views.rightEdge
import views.setFontWeight
import views.setMargins
import views.setTextGradient
import views.textView
import views.view
import java.util.concurrent.atomic.AtomicInteger
import views.getColorCompat
import views.layoutViewAtPosition
import views.viewHeight

class HomeLayout(context: Context) : NestedScrollAndCeilingView(context) {

    /**
     * Created on first use, so the dialog is only built once a result asks for it; the same
     * instance is later shown and dismissed by the `coverResult` observer.
     */
    private val progressDialog by lazy {
        LoadingDialog(context)
    }

    /**
     * Obtained from the activity's store, so the context must be a ComponentActivity, and the
     * instance outlives this view and is shared with the activity's other users of MainViewModel.
     */
    internal val viewModel by (getContext() as ComponentActivity).viewModels<MainViewModel>()

    /**
     * The generation whose result this layout last opened, so that each result pops up once, even
     * when the database flow emits again after the lifecycle restarts.
     */
    private var shownResultId = ""

    /** Status polls under way: at most one at a time (rollQueryGenerationStatus). */
    internal val pollCounter = AtomicInteger(0)
    /**
     * Null when the flag is off; `onMeasure` and `onLayout` use `?.let` so a missing banner is
     * simply skipped.
     */
    private val adBanner = if (FeatureFlags.showHeaderTitle) textView {
        setMargins(16.dp2Px, 8.dp2Px)
        setText(2131886115)
        textSize = 20f
        setFontWeight(900)
        setTextGradient(2130903053, 2130903057)
        compoundDrawablePadding = 5.dp2Px
        setCompoundDrawablesRelativeWithIntrinsicBounds(2131230918, 0, 0, 0)
    } else null
    private val titleView = addCaptionText(2131886326)
    /**
     * Starts GONE and becomes visible only once the generation table has at least one row; it is
     * added explicitly because it is not built through a view builder.
     */
    private val generationCard = GenerationCardLayout(context).also {
        it.setMargins(16.dp2Px, 24.dp2Px, 16.dp2Px)
        it.visibility = View.GONE
        addView(it)
    }

    private val vipBadge = imageView {
        setMargins(top = 2.dp2Px, right = 10.dp2Px)
        val padding = 6.dp2Px
        setPadding(padding, padding, padding, padding)
        setImageResource(2131231002)
        addClickEffect()
        onClick(ProIconClickAction(this))
    }

    private val headerText = textView {
        setMargins(16.dp2Px, 24.dp2Px)
        setText(2131886422)
        setTextColor(Color.WHITE)
        textSize = 18f
        gravity = Gravity.CENTER_VERTICAL
        setCompoundDrawablesRelativeWithIntrinsicBounds(2131231000, 0, 0, 0)
        compoundDrawablePadding = 4.dp2Px
    }

    private val refreshIcon = imageView {
        setMargins(right = 6.dp2Px)
        val padding = 10.dp2Px
        setPadding(padding, padding, padding, padding)
        setImageResource(2131231047)
        onClick(ContextClickAction(context))
    }

    /**
     * Shows the prompt of the selected cover; the end padding is switched between 16dp and 48dp by
     * the selection observer, so text does not run under the clear icon drawn over its right end.
     */
    private val promptInput = textView(ViewGroup.LayoutParams.MATCH_PARENT, 40.dp2Px) {
        setMargins(16.dp2Px, 16.dp2Px, 16.dp2Px)
        setHint(2131886423)
        includeFontPadding = false
        textSize = 12f
        setTextColor(Color.WHITE)
        setHintTextColor(getColorCompat(2131100509))
        gravity = Gravity.CENTER_VERTICAL
        setPadding(16.dp2Px, 0, 16.dp2Px, 0)
        setRoundBackground(12.dp2PxF, getColorCompat(2131099683), 0.5.dp2Px, getColorCompat(2131100487))
        onClick(OpenSearchSheetAction(context))
    }

    private val clearIcon = imageView {
        setMargins(right = 8.dp2Px)
        val padding = 8.dp2Px
        setPadding(padding, padding, padding, padding)
        setImageResource(2131230965)
        addClickEffect()
        onClick(ClearSongSelectionAction(this@HomeLayout))
    }
    /**
     * Sits to the right of the prompt field and is visible only while no cover is selected,
     * swapping places with the clear icon.
     */
    private val placeholderHint = textView(ViewGroup.LayoutParams.WRAP_CONTENT, 40.dp2Px) {
        setMargins(left = 12.dp2Px)
        setPadding(18.dp2Px, 0, 18.dp2Px, 0)
        setText(2131886437)
        setTextColor(Color.WHITE)
        textSize = 12f
        gravity = Gravity.CENTER
        val colors = context.resources.getIntArray(2130903049)
        setGradientBackground(12.dp2PxF, colors)
        onClick(ShowRandomPickerAction(context, this@HomeLayout))
    }

    private val historyLabel = textView {
        setMargins(16.dp2Px, 20.dp2Px)
        setText(2131886486)
        setTextColor(Color.WHITE)
        textSize = 18f
        gravity = Gravity.CENTER_VERTICAL
        setCompoundDrawablesRelativeWithIntrinsicBounds(2131231053, 0, 0, 0)
        compoundDrawablePadding = 4.dp2Px
    }

    private val styleAdapter = TagAdapter()
    private val styleList = recyclerView(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) {
        val padding = 12.dp2Px
        setPadding(padding, padding, padding, padding)
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        adapter = styleAdapter
        clipToPadding = false
        addItemDecoration(StyleItemDecoration())
    }

    private val coverAdapter = CoverAdapter()
    // The grid is built detached (My Voice puts it in a refresh layout); here it is a direct child.
    private val coverList = coverRecyclerView(coverAdapter).also { addView(it) }

    private val gradientOverlay = view(ViewGroup.LayoutParams.MATCH_PARENT, 78.dp2Px, false) {
        val drawable = GradientDrawable()
        drawable.setColors(intArrayOf(Color.parseColor("#91000000"), Color.BLACK))
        drawable.orientation = GradientDrawable.Orientation.TOP_BOTTOM
        background = drawable
    }

    /**
     * Starts without the disabled overlay; the `modelId` observer updates it afterwards.
     */
    private val generateButton = addIconText(2131886245).also {
        it.setMargins(left = 16.dp2Px, right = 16.dp2Px, bottom = 20.dp2Px)
        it.setDisabledOverlay(false)
        it.onClick { onGenerateClick(this) }
    }

    init {
        // Animates the visibility swaps below, such as clear icon versus placeholder and the
        // generation card appearing.
        layoutTransition = LayoutTransition()
        val owner = context as LifecycleOwner
        // Null clears the prompt and restores symmetric padding; any record fills in its prompt
        // and reserves 48dp at the end for the clear icon.
        viewModel.selectedCover.observe(owner) { record ->
            if (record == null) {
                promptInput.text = ""
                promptInput.setPadding(16.dp2Px, 0, 16.dp2Px, 0)
                clearIcon.visibility = View.GONE
                placeholderHint.visibility = View.VISIBLE
            } else {
                promptInput.text = record.prompt
                promptInput.setPaddingRelative(16.dp2Px, 0, 48.dp2Px, 0)
                clearIcon.visibility = View.VISIBLE
                placeholderHint.visibility = View.GONE
            }
        }

        viewModel.tagList.observe(owner) {
            styleAdapter.submitList(it)
        }
        viewModel.trainModels.observe(owner) {
            coverAdapter.submitList(it)
        }
        viewModel.modelId.observe(owner) {
            // The overlay is on only for a non-empty id other than "my_voice": null, "" and
            // "my_voice" give false, while any other id gives true.
            generateButton.setDisabledOverlay(!it.isNullOrEmpty() && it != "my_voice")
        }
        owner.lifecycleScope.launch {
            // `flowWithLifecycle` stops collecting while the owner is below STARTED and restarts
            // when it comes back, which is why repeated emissions must be expected.
            RalneRixDatabase.instance.voiceDao().observeAll()
                .flowWithLifecycle(owner.lifecycle)
                .collect {
                    viewModel.updateMyVoices(it)
                }
        }
        owner.lifecycleScope.launch {
            // Only the first row of the list drives the card, the status poll and the result
            // popup; an empty list hides the card and sets its record to null.
            RalneRixDatabase.instance.generationDao().observeAll()
                .flowWithLifecycle(owner.lifecycle)
                .collect { list ->
                    generationCard.visibility = if (list.isNotEmpty()) View.VISIBLE else View.GONE
                    val record = list.getOrNull(0)
                    generationCard.record = record
                    if (record != null) {
                        // A running generation is asked for its status, one poll at a time.
                        if (record.isGeneratingOrQueued() && pollCounter.compareAndSet(0, 1)) {
                            // The poll runs in the owner's scope and gets this layout, so it can
                            // reach the shared counter; while the counter is not 0, later
                            // emissions start no new poll.
                            owner.lifecycleScope.launch { rollQueryGenerationStatus(RalneRixDatabase.instance.generationDao(), this@HomeLayout) }
                        }
                        // React to each finished generation once
                        if (shownResultId != record.generationId && record.isSucceeded()) {
                            shownResultId = record.generationId
                            // Setting the id before showing means a repeat emission of the same
                            // succeeded record, for example after a restart, is ignored.
                            showGenerationResult(record)
                        }
                    }
                }
        }
        SubscriptionManager.subscribed.observe(owner) {
            // The badge shows only for non-subscribers. The stored flag is written when subscribed
            // and is not touched here when not subscribed.
            vipBadge.visibility = if (!it) View.VISIBLE else View.GONE
            if (it) {
                MMKV.defaultMMKV().putBoolean("has_subscription", true)
            }
        }
        viewModel.coverResult.observe(owner) {
            Log.d("inner-log", "api status ${it?.code ?: "null"}")
            // A null value is the reset state written by this observer itself after a sheet is
            // closed or an error is handled, so it shows nothing.
            if (it == null) {
                return@observe
            }
            // While the result reports `isCancelled`, the loading dialog is shown, and a later
            // success or failure dismisses it.
            if (it.isCancelled()) {
                progressDialog.setLoadingText(R.string.generate_loading_text)
                progressDialog.show()
            } else {
                if (it.isSuccess()) {
                    progressDialog.dismiss()
                    val layout = GeneratingLayout(context)
                    val generationRecord = it.data
                    // Without data the sheet still opens, but its texts stay empty and no progress
                    // is loaded.
                    if (generationRecord != null) {
                        layout.titleText.text = generationRecord.srcTitle
                        layout.subtitleText.text = generationRecord.modelName
                        // The remaining minutes fill the status string's placeholder, so a value
                        // of 5 is formatted into that template as 5.
                        val age = generationRecord.getRemainingMinutes()
                        layout.infoText.text = layout.context.getString(R.string.generate_status_age, age)
                        layout.loadProgress(generationRecord.generationId)
                    }
                    val sheetDialog = BottomSheetDialog(layout.context)
                    sheetDialog.setContentView(layout)
                    sheetDialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
                    sheetDialog.behavior.isDraggable = false
                    // A peek height of the full screen height, with dragging turned off, keeps the
                    // sheet fully open until `dismissCallback` or the dialog itself closes it.
                    sheetDialog.behavior.peekHeight = sheetDialog.context.screenHeight
                    layout.dismissCallback = {
                        sheetDialog.dismiss()
                    }
                    sheetDialog.show()
                    sheetDialog.setOnDismissListener {
                        // Resetting to null on dismiss stops the same success from reopening the
                        // sheet when the LiveData is observed again.
                        viewModel.coverResult.updateValue(null)
                    }
                } else {
                    progressDialog.dismiss()
                    // Only code 1906 gets a toast; any other failure just closes the dialog and
                    // resets the result.
                    if (it.code == 1906) {
                        toast(R.string.error_message_illegal_image)
                    }
                    viewModel.coverResult.updateValue(null)
                }
            }
        }
    }

    /**
     * Each call places children in a fixed order because later positions read `bottom` or edges of
     * views placed just before, so moving a call above the one it reads from uses stale
     * coordinates.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        layoutViewAtPosition(
            titleView.marginLeft,
            titleView.marginTop,
            Gravity.START,
            titleView
        )
        layoutViewAtPosition(
            generationCard.marginLeft,
            titleView.bottom + generationCard.marginTop,
            Gravity.START,
            generationCard
        )
        adBanner?.let {
            layoutViewAtPosition(
                it.marginLeft,
                it.marginTop,
                Gravity.START,
                it
            )
        }
        layoutViewAtPosition(
            vipBadge.marginRight,
            vipBadge.marginTop,
            Gravity.END,
            vipBadge
        )
        // The card's measured height with margins is added rather than its bottom, so the header
        // sits below the card's reserved space.
        layoutViewAtPosition(
            headerText.marginLeft,
            titleView.bottom + generationCard.measuredHeightWithMargins + headerText.marginTop,
            Gravity.START,
            headerText
        )
        // The icon's height is subtracted from the header's bottom edge, so the two bottoms line
        // up at the right end.
        layoutViewAtPosition(
            refreshIcon.marginRight,
            headerText.bottomEdge - refreshIcon.viewHeight,
            Gravity.END,
            refreshIcon
        )
        layoutViewAtPosition(
            promptInput.marginLeft,
            headerText.bottom + promptInput.marginTop,
            Gravity.START,
            promptInput
        )
        // The icon is set inside the prompt field's right end, offset by its own width with
        // margins, and bottom-aligned with the field.
        layoutViewAtPosition(
            promptInput.rightEdge - clearIcon.measuredWidthWithMargins,
            promptInput.bottomEdge - clearIcon.viewHeight,
            Gravity.START,
            clearIcon
        )
        // The hint starts one margin to the right of the prompt field and shares its top; its
        // width was already reserved when the field was measured.
        layoutViewAtPosition(
            promptInput.rightEdge + placeholderHint.marginLeft,
            promptInput.top,
            Gravity.START,
            placeholderHint
        )

        layoutViewAtPosition(
            historyLabel.marginLeft,
            promptInput.bottom + historyLabel.marginTop,
            Gravity.START,
            historyLabel
        )
        layoutViewAtPosition(
            styleList.marginLeft,
            historyLabel.bottom + styleList.marginTop,
            Gravity.START,
            styleList
        )
        layoutViewAtPosition(
            coverList.marginLeft,
            styleList.bottom + coverList.marginTop,
            Gravity.START,
            coverList
        )
    }

    override fun getNestedScrollingChildView(): RecyclerView {
        // The ceiling container scrolls this grid, so any change to which view holds the covers
        // must be reflected here.
        return coverList
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        logEvent("home_page_show")

        // Move the overlay and the button into the parent so they stay pinned to its bottom. The
        // button was built in this layout; it leaves without the layout transition's fade-out,
        // which would keep it here until the fade ends.
        val transition = layoutTransition
        // Turning the transition off first makes `removeView` detach at once; the previous
        // transition is restored afterwards.
        layoutTransition = null
        // Runs on every attach; on a second attach each view is removed from the parent
        // FrameLayout and added again. If the parent is not a FrameLayout, the views are removed
        // and not re-added.
        listOf(gradientOverlay, generateButton).forEach { view ->
            (view.parent as? ViewGroup)?.removeView(view)
            // The cast requires margin layout params; copying them into FrameLayout params keeps
            // the margins, and bottom gravity pins the views to the parent's bottom.
            val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
            val frameLayoutParams = FrameLayout.LayoutParams(layoutParams)
            frameLayoutParams.gravity = Gravity.BOTTOM
            view.layoutParams = frameLayoutParams
            (parent as? FrameLayout)?.addView(view)
        }
        layoutTransition = transition
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChild(titleView, widthMeasureSpec, heightMeasureSpec)
        adBanner?.let {
            measureChild(it, widthMeasureSpec, heightMeasureSpec)
        }
        measureChildWithMargins(generationCard, widthMeasureSpec, 0, heightMeasureSpec, 0)

        measureChild(vipBadge, widthMeasureSpec, heightMeasureSpec)
        measureChild(headerText, widthMeasureSpec, heightMeasureSpec)

        measureChild(refreshIcon, widthMeasureSpec, heightMeasureSpec)
        // Measured before the prompt field because the field's used width is the hint's width plus
        // margins; for example, a 300px-wide spec with a 100px hint leaves 200px for the field
        // minus its own margins.
        measureChild(placeholderHint, widthMeasureSpec, heightMeasureSpec)
        measureChildWithMargins(
            promptInput, widthMeasureSpec, placeholderHint.measuredWidthWithMargins,
            heightMeasureSpec, 0
        )
        measureChild(clearIcon, widthMeasureSpec, heightMeasureSpec)
        measureChild(historyLabel, widthMeasureSpec, heightMeasureSpec)
        measureChild(styleList, widthMeasureSpec, heightMeasureSpec)
        // The grid gets the height that remains after the style list's height with margins, so the
        // two together fit the given height.
        measureChildWithMargins(
            coverList, widthMeasureSpec, 0,
            heightMeasureSpec, styleList.measuredHeightWithMargins
        )
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
    }

    companion object {
        @JvmStatic
        fun onGenerateClick(layout: HomeLayout) {
            val text = layout.promptInput.text.toString()
            if (text.isEmpty()) {
                layout.toast(R.string.mismatch_prompt_style)
            } else {
                logEvent(
                    "home_generate_click",
                    layout.viewModel.modelId.value,
                    value = text
                )
                layout.viewModel.searchKeyword = text
                if (!SubscriptionManager.isSubscribed()) {
                    // With a limit of 3, a stored `generate_count` of 3 or more opens the dialog,
                    // while 2 lets the generation run; a missing count reads as 0.
                    if (AccessManager.unlimited.value != true
                        && MMKV.defaultMMKV().getInt("generate_count", 0) >= AppPrefs.freeGenerateLimit
                    ) {
                        // The cast requires the layout to live in MainActivity, whose
                        // `subscribeLauncher` handles the dialog's purchase flow.
                        val activity = layout.context as MainActivity
                        switchSubscriptionDialog(activity, "NoFreeCount", activity.subscribeLauncher)
                        return
                    }
                }
                layout.viewModel.performGeneration()
            }
        }
    }
}
