/*
 * Builds the result sheet for a finished generation: a title bar, a square cover image, title and
 * subtitle, a play/pause button with a seek bar and time labels, a row of four save and share
 * actions, a hidden share button and a one-time hint bubble. The activity's view model pushes
 * records through recordLiveData into setData, which fills the texts and cover and creates and
 * prepares a MediaPlayer that MediaPreparedListener takes over once ready. Once posted,
 * progressRunnable reruns itself every 160 ms to sync the icon, time label and seek bar. The seek
 * listener, the play/pause click and window visibility all start and pause that same player.
 * Measuring and placement are done by hand: each view is stacked under its predecessor's bottom
 * plus its own top margin.
 */
package com.cydetro.ralnerix.ui.generate

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.media.MediaPlayer
import android.os.Build
import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import androidx.activity.ComponentActivity
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.children
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel
import com.cydetro.ralnerix.R
import com.cydetro.ralnerix.room.GenerationRecord
import com.cydetro.ralnerix.ui.BaseSheetLayout
import com.tencent.mmkv.MMKV
import config.AppConfig
import java.io.File
import utils.formatDuration
import image.loadImage
import views.roundCorners
import files.shareFile
import files.uriForFile
import views.fitHeight
import views.color
import views.dp
import views.dpF
import views.drawableOf
import views.fontWeight
import views.horizontalMargins
import views.imageView
import utils.launchWith
import views.margin
import views.measuredWidthWithMargins
import views.onClick
import views.placeView
import views.roundBackground
import views.clickEffect
import views.shapeableImageView
import views.string
import views.textView
import generate.result.NotchEdgeTreatment
import views.arrangeVertically
import generate.result.MediaPreparedListener

internal class GenerationResultLayout(context: Context) : BaseSheetLayout(context) {
    companion object {
        const val REQUEST_CODE_SHARE = 0
    }

    /**
     * Scoped to the hosting activity through viewModels(), so the context must be a
     * ComponentActivity or the cast throws on first access.
     */
    private val viewModel: VideoCoverViewModel by (context as ComponentActivity).viewModels()

    private val title: AppCompatTextView
    private val backButton: AppCompatImageView
    private val coverImage: ShapeableImageView
    private val nameView: AppCompatTextView
    private val subtitleView: AppCompatTextView
    private val playPause: AppCompatImageView
    private val seekBar: SeekBar
    private val currentTime: AppCompatTextView
    private val durationLabel: AppCompatTextView
    private val actionViews: Array<AppCompatTextView>
    private val shareButton: AppCompatTextView
    /**
     * Null once the bubble has been dismissed, because dismissal is stored and the view is then
     * never created.
     */
    private val resultBubble: AppCompatTextView?

    private var playbackSuspended = false

    /**
     * Replaced on every setData call and released in onDetachedFromWindow; the sibling handlers
     * read and drive it through these internal fields.
     */
    internal var mediaPlayer: MediaPlayer? = null
    internal var record: GenerationRecord? = null

    // The names the click and player handlers beside this class use.
    internal var isPaused: Boolean
        get() = playbackSuspended
        set(value) { playbackSuspended = value }
    internal val durationText get() = durationLabel
    internal val progressBar get() = seekBar
    internal val progressUpdater get() = progressRunnable
    internal val shareHelper get() = viewModel
    internal fun viewModelOf() = viewModel

    /**
     * Polling loop that mirrors the player state into the play/pause icon, the elapsed-time label
     * and the seek bar.
     */
    private val progressRunnable = object : Runnable {
        override fun run() {
            // Reposting before the early return keeps the loop alive while paused, so the icon and
            // progress resume updating after playback restarts; only removeCallbacks in
            // onDetachedFromWindow ends it.
            postDelayed(this, 160)
            // With no player, `null == false` is false, so the code falls through, shows the pause
            // icon and reports progress 0.
            if (mediaPlayer?.isPlaying == false) {
                playPause.setImageResource(R.drawable.ic_generate_play)
                return
            }
            playPause.setImageResource(R.drawable.ic_generate_pause)
            val progress = mediaPlayer?.currentPosition ?: 0
            // currentPosition is in milliseconds and formatDuration gets whole seconds. For example,
            // 83500 ms becomes 83.
            currentTime.text = (progress / 1000).formatDuration()
            seekBar.setProgress(progress, true)
        }
    }

    init {
        // -2 and -1 are WRAP_CONTENT and MATCH_PARENT, and text colour -1 is opaque white.
        title = textView(-2, 44.dp) {
            margin(left = 16.dp)
            this.setText(R.string.generation_title)
            setTextColor(-1)
            textSize = 18f
            fontWeight(600)
            gravity = Gravity.CENTER_VERTICAL
        }
        backButton = imageView(44.dp, 44.dp) {
            setImageResource(R.drawable.ic_generate_back)
            scaleType = ImageView.ScaleType.CENTER
            clickEffect()
            onClick {
                (context as ComponentActivity).onBackPressedDispatcher.onBackPressed()
            }
        }
        // Screen width minus the cover's 16dp left and right margins; at density 3 on a 1080 px
        // screen that is 1080 - 96 = 984 px.
        val width = resources.displayMetrics.widthPixels - 32.dp
        coverImage = shapeableImageView(width, width) {
            margin(16.dp, 28.dp, 16.dp)
            roundCorners(16.dpF)
            strokeWidth = 0.5.dpF
            strokeColor = ColorStateList.valueOf(color(R.color.generation_border))
        }
        playPause = imageView {
            margin(right = 16.dp)
            setImageResource(R.drawable.ic_generate_pause)
            // playbackSuspended records a pause the user chose, so onWindowVisibilityChanged does
            // not restart playback on its own.
            onClick {
                if (mediaPlayer?.isPlaying == true) {
                    playbackSuspended = true
                    mediaPlayer?.pause()
                } else {
                    playbackSuspended = false
                    mediaPlayer?.start()
                }
            }
        }
        nameView = textView(-1, -2) {
            margin(16.dp, 44.dp, 16.dp, 0)
            setTextColor(-1)
            textSize = 18f
            fontWeight(600)
        }
        subtitleView = textView(-1, -2) {
            margin(16.dp, 4.dp, 16.dp, 0)
            setTextColor(-1)
            textSize = 12f
        }
        // Built directly rather than through a helper, so it needs its own MarginLayoutParams
        // before margin() and an explicit addView.
        seekBar = SeekBar(context).apply {
            layoutParams = ViewGroup.MarginLayoutParams(-1, -2)
            margin(4.dp, 16.dp, 4.dp)
            thumbTintList = ColorStateList.valueOf(-1)
            progressDrawable = drawableOf(R.drawable.bg_generation_seek)
            this@GenerationResultLayout.addView(this)
        }
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekbar: SeekBar?, progress: Int, fromUser: Boolean) {
            }

            // Pausing during the drag makes progressRunnable return before setProgress, so the
            // loop does not pull the thumb away from the finger.
            override fun onStartTrackingTouch(seekbar: SeekBar?) {
                if (mediaPlayer?.isPlaying == true) {
                    mediaPlayer?.pause()
                }
            }

            override fun onStopTrackingTouch(seekbar: SeekBar?) {
                val seekPoint = seekbar?.progress ?: 0
                // Keeps the target within 0..duration; with a 90000 ms track a value of 95000
                // becomes 90000, and with no player the upper bound is 0.
                val progress = seekPoint.coerceAtLeast(0)
                    .coerceAtMost(mediaPlayer?.duration ?: 0)
                // The Long overload with SEEK_CLOSEST exists only from API 26; older devices use
                // the Int overload.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    mediaPlayer?.seekTo(progress.toLong(), MediaPlayer.SEEK_CLOSEST)
                } else {
                    mediaPlayer?.seekTo(progress.toInt())
                }
                // Playback restarts after every drag, even one that follows a play/pause pause;
                // playbackSuspended is left as it was.
                if (mediaPlayer?.isPlaying == false) {
                    mediaPlayer?.start()
                }
            }

        })
        currentTime = textView {
            margin(left = 16.dp, top = 4.dp)
            setTextColor(color(R.color.generation_muted))
            textSize = 12f
            text = "00:00"
        }
        durationLabel = textView {
            margin(right = 16.dp)
            setTextColor(color(R.color.generation_muted))
            textSize = 12f
            text = "00:00"
        }
        // Indices 0 to 3; only the first button carries a top margin, and onLayout reads it to
        // place the whole row.
        actionViews = arrayOf(
            actionButton(0, R.string.action_save, R.drawable.ic_action_save) { file ->
                launchWith(findViewTreeLifecycleOwner()) {
                    saveResult(context, file, this@GenerationResultLayout)
                }
            }.also { it.margin(left = 16.dp, top = 20.dp, bottom = 8.dp) },
            actionButton(1, R.string.action_facebook, R.drawable.ic_action_facebook) { file ->
                Log.d("inner-log", "share facebook ${Thread.currentThread().name}")
                // The content URI plus FLAG_GRANT_READ_URI_PERMISSION let the receiving app read
                // the video; resolveActivity checks that some app handles the story action,
                // otherwise the generic share sheet opens.
                val uri = uriForFile(context, file)
                val appId = string(R.string.facebook_app_id)
                val intent = Intent("com.facebook.stories.ADD_TO_STORY")
                intent.setDataAndType(uri, "video/mp4")
                intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                intent.putExtra("com.facebook.platform.extra.APPLICATION_ID", appId)
                val activity = context as Activity
                if (activity.packageManager.resolveActivity(intent, 0) != null) {
                    activity.startActivityForResult(intent, 0)
                } else {
                    shareFile(context, file, "video/*")
                }
            },
            actionButton(2, R.string.action_instagram, R.drawable.ic_action_instagram) { file ->
                val uri = uriForFile(context, file)
                val appId = string(R.string.facebook_app_id)
                // Same flow as the previous button, with a different story action and extra key.
                val intent = Intent("com.instagram.share.ADD_TO_STORY")
                intent.setDataAndType(uri, "video/mp4")
                intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                intent.putExtra("source_application", appId)
                val activity = context as Activity
                if (activity.packageManager.resolveActivity(intent, 0) != null) {
                    activity.startActivityForResult(intent, 0)
                } else {
                    shareFile(context, file, "video/*")
                }
            },
            actionButton(3, R.string.action_more, R.drawable.ic_action_more) {
                // Generic share of the file for any app that accepts video.
                shareFile(context, it, "video/*")
            }.also { it.margin(right = 16.dp) }
        )
        // Starts GONE; clicks are handled by ResultShareClickAction.
        shareButton = textView(-1, 44.dp) {
            margin(16.dp, 20.dp, 16.dp, 24.dp)
            gravity = Gravity.CENTER
            setText(R.string.share)
            setTextColor(Color.BLACK)
            textSize = 18f
            fontWeight(700)
            roundBackground(color(R.color.white_5), 12.dpF)
            onClick(ResultShareClickAction(this@GenerationResultLayout, context))
            AppConfig.instance.load()
            visibility = View.GONE
        }
        // decodeBool returns false for a missing key, so the bubble is built until
        // onInterceptTouchEvent stores true.
        resultBubble = if (!MMKV.defaultMMKV().decodeBool("show_result_bubble")) textView(-1, 50.dp) {
            margin(44.dp, 0, 16.dp, 16.dp)
            gravity = Gravity.CENTER
            textSize = 12f
            setTextColor(Color.WHITE)
            this.setText(R.string.share_bubble_message)
            clipChildren = false
            // Rounded rectangle whose top edge uses NotchEdgeTreatment, tinted orange.
            background = MaterialShapeDrawable(
                ShapeAppearanceModel.Builder().setAllCornerSizes(12.dpF)
                    .setTopEdge(NotchEdgeTreatment(12.dpF, 10.dpF))
                    .build()
            ).also {
                it.setTint(color(R.color.orange_ff6900))
            }
        } else null

        // Each emitted record goes to setData; the observer follows the activity's lifecycle.
        viewModel.recordLiveData.observe(context as LifecycleOwner) {
            setData(it)
        }
    }

    /**
     * Builds one icon-over-label button whose click runs action with the result file through
     * ResultActionClick.
     */
    private fun actionButton(
        index: Int,
        text: Int,
        icon: Int,
        action: (File) -> Unit
    ) = textView {
        this.setText(text)
        setTextColor(Color.WHITE)
        textSize = 12f
        fontWeight(400)
        gravity = Gravity.CENTER
        setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0)
        compoundDrawablePadding = 8.dp
        onClick {
            // A fresh ResultActionClick is built per click from the index, this button and action,
            // then invoked with the clicked view.
            ResultActionClick(this@GenerationResultLayout, index, this@textView, action)(it)
        }
    }

    /**
     * The cover's height spec equals the available width minus its horizontal margins, forcing it
     * square; e.g. 1080 px minus 96 px of margins gives an exact height of 984 px.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val coverHeightSpec = View.MeasureSpec.makeMeasureSpec(
            View.MeasureSpec.getSize(widthMeasureSpec) - coverImage.horizontalMargins(),
            View.MeasureSpec.EXACTLY
        )
        measureChildWithMargins(coverImage, widthMeasureSpec, 0, coverHeightSpec, 0)
        children.filter { view ->
            view != coverImage
        }.forEach { view ->
            val widthUsed =
                if (view == nameView || view == subtitleView) playPause.measuredWidthWithMargins() else 0
            measureChildWithMargins(view, widthMeasureSpec, widthUsed, heightMeasureSpec, 0)
        }
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val topInset = b - t
        sequenceOf<View>(
            title,
            coverImage,
            nameView,
            subtitleView,
            seekBar,
            currentTime,
            actionViews[0],
            shareButton
        ).arrangeVertically(topInset, false)
        // Each placeView call passes a horizontal offset, a top, a gravity and the view; START
        // offsets use left margins, END offsets use right margins.
        placeView(title.marginParams()?.leftMargin ?: 0, 0, Gravity.START, title)
        placeView(0, 0, Gravity.END, backButton)
        placeView(
            0,
            title.bottom + (coverImage.marginParams()?.topMargin ?: 0),
            Gravity.CENTER_HORIZONTAL,
            coverImage
        )
        placeView(
            nameView.marginParams()?.leftMargin ?: 0,
            coverImage.bottom + (nameView.marginParams()?.topMargin ?: 0),
            Gravity.START,
            nameView
        )
        placeView(
            subtitleView.marginParams()?.leftMargin ?: 0,
            nameView.bottom + (subtitleView.marginParams()?.topMargin ?: 0),
            Gravity.START,
            subtitleView
        )
        // Aligned with the top of the name line at the right edge.
        placeView(playPause.marginParams()?.rightMargin ?: 0, nameView.top, Gravity.END, playPause)
        placeView(
            seekBar.marginParams()?.leftMargin ?: 0,
            subtitleView.bottom + (seekBar.marginParams()?.topMargin ?: 0),
            Gravity.START,
            seekBar
        )
        placeView(
            currentTime.marginParams()?.leftMargin ?: 0,
            seekBar.bottom + (currentTime.marginParams()?.topMargin ?: 0),
            Gravity.START,
            currentTime
        )
        placeView(durationLabel.marginParams()?.rightMargin ?: 0, currentTime.top, Gravity.END, durationLabel)

        // Remaining width is split evenly between the buttons; e.g. width 1080 with 840 px of
        // buttons leaves 240 px, so each of the 3 gaps is 80 px.
        val actionWidth = actionViews.sumOf { it.measuredWidthWithMargins() }
        // Needs at least two action views, otherwise this divides by zero.
        val space = ((r - l) - actionWidth) / (actionViews.size - 1)
        var actionLeft = 0
        val actionTop = currentTime.bottom + (actionViews[0].marginParams()?.topMargin ?: 0)
        for (index in actionViews.indices) {
            placeView(
                actionLeft + (actionViews[index].marginParams()?.leftMargin ?: 0),
                actionTop,
                Gravity.START,
                actionViews[index]
            )
            actionLeft += actionViews[index].measuredWidthWithMargins() + space
        }
        placeView(
            shareButton.marginParams()?.leftMargin ?: 0,
            actionViews[0].bottom + (shareButton.marginParams()?.topMargin ?: 0),
            Gravity.START,
            shareButton
        )
        // Placed using its measured height so its bottom edge meets the top of the action row.
        resultBubble?.let { bubble ->
            // The bubble sits right above the action row
            placeView(
                bubble.marginParams()?.leftMargin ?: 0,
                actionViews[0].top - bubble.measuredHeight,
                Gravity.START,
                bubble
            )
        }
    }

    /**
     * A view with plain LayoutParams yields null here, and callers then fall back to a margin of
     * 0.
     */
    private fun View.marginParams(): ViewGroup.MarginLayoutParams? {
        return layoutParams as? ViewGroup.MarginLayoutParams
    }

    /**
     * Null records are ignored; the player is created anew and prepared asynchronously, so it is
     * not playable until MediaPreparedListener is called.
     */
    fun setData(item: GenerationRecord?) {
        item ?: return
        this.record = item
        nameView.text = item.displayTitle()
        subtitleView.text = item.subtitle
        coverImage.loadImage(item.imageUrl)
        mediaPlayer = MediaPlayer()
        mediaPlayer?.setDataSource(item.audioPath())
        mediaPlayer?.prepareAsync()
        mediaPlayer?.setOnPreparedListener(MediaPreparedListener(this))
    }

    /**
     * Removing the callback is required because progressRunnable reposts itself and would
     * otherwise keep running after detach.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mediaPlayer?.release()
        removeCallbacks(progressRunnable)
    }

    /**
     * While the bubble is visible, the first touch anywhere hides it, stores the flag so it never
     * appears again and consumes the gesture, so children do not receive it.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if (resultBubble?.visibility == View.VISIBLE) {
            resultBubble.visibility = View.GONE
            MMKV.defaultMMKV().putBoolean("show_result_bubble",true)
            return true
        }
        return super.onInterceptTouchEvent(ev)
    }

    /**
     * A user pause takes priority; otherwise playback follows window visibility, resuming when
     * shown and pausing when hidden.
     */
    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        if (playbackSuspended) return
        if (visibility == View.VISIBLE) {
            mediaPlayer?.start()
        } else {
            mediaPlayer?.pause()
        }
    }

}
