/*
 * Hosts a recording screen whose subclass supplies the view model and its settings, and links
 * LiveData observers into one flow: permission, recording, submission, then polling. A granted
 * permission result arrives through MatchRefreshListener as permissionGranted, which starts
 * recording. A finished take either submits the newest stored file for subscribed users or opens
 * the recordName page. The submit result starts a status fetch, and the fetch observer keeps
 * fetching while generation runs. It ends by publishing the timbre with matchStat 2, or by setting
 * matchStat 3 on failure. Every matchStat change is passed to MatchStatHandler.
 */
package myvoice.match

import android.graphics.Color
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.WindowCompat
import com.cydetro.ralnerix.R
import com.cydetro.ralnerix.ui.LayoutContainer
import com.cydetro.common.addOnDestroy
import com.tencent.mmkv.MMKV
import network.viewModelRequest
import alipay.AlipayManager
import app.billing.SeparationSettings
import storage.RecordingStore
import views.applyInsets
import util.AppConstants
import util.LiveDataUtils
import core.Router

/**
 * 录音Activity基类，用于处理录音功能
 */
abstract class BaseRecordActivity : ComponentActivity() {
    // 布局容器
    lateinit var layout: LayoutContainer
    // 权限请求
    val recordLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission(), MatchRefreshListener(this))

    // ViewModel
    abstract val viewModel: BaseRecordViewModel

    abstract fun initViews()
    abstract fun initData()
    abstract fun initListeners()

    /**
     * Activity创建时的回调方法
     * @param savedInstanceState 包含之前保存状态的Bundle对象
     */
    final override fun onCreate(savedInstanceState: Bundle?) {
        // onCreate is final, so subclasses cannot change the order of this setup, and the
        // observers below are registered on each creation of the activity.
        super.onCreate(savedInstanceState)

        // 初始化布局容器
        layout = LayoutContainer(this)
        setContentView(layout)
        // Transparent bars with setDecorFitsSystemWindows(false) let content draw behind the
        // system bars.
        window.apply {
            setBackgroundDrawableResource(R.drawable.bg_window)
            // 设置状态栏透明
            statusBarColor = Color.TRANSPARENT
            // 设置导航栏透明
            navigationBarColor = Color.TRANSPARENT
            // 内容延伸到系统栏下方
            WindowCompat.setDecorFitsSystemWindows(this, false)
        }
        // Because the decor no longer fits the system windows, insets are applied on all four
        // sides to keep content out from under the bars.
        layout.applyInsets(left = true, right = true, bottom = true, top = true)

        // A new MatchStatHandler is built for each change of matchStat.
        viewModel.matchStat.observe(this) {
            MatchStatHandler(this).invoke(it)
        }
        // MatchRefreshListener sets this to true only when the microphone permission is granted.
        viewModel.permissionGranted.observe(this) {
            if (it!!) {
                viewModel.startRecording()
            }
        }
        viewModel.recordFinished.observe(this) {
            if (!it) {
                return@observe
            }
            // Once a result has been shown (matchStat 2), a finished take is ignored.
            if (viewModel.matchStat.value == 2) {
                return@observe
            }
            // Taken once: a re-delivered value (e.g. after recreation) must not submit again.
            viewModel.recordFinished.value = false
            // A take under a minute is cancelled, not submitted.
            if ((viewModel.duration.value ?: 0L) < 60000L) return@observe
            // The store also holds custom-voice takes; the newest file is the one just recorded.
            val audioFile = RecordingStore.audioFiles.last()
            val topK = viewModel.topK
            val requestType = viewModel.requestType
            val recordName = viewModel.recordName
            if (AppConstants.isPayFeature) {
                // 仅读取支付状态，结果不参与判断
                AlipayManager.isVip.value == true
            }
            // 检查支付状态
            if (SeparationSettings.isSubscribed()) {
                // This flag is kept in the default MMKV store so it outlives the process.
                MMKV.defaultMMKV().putBoolean("has_subscription", true)
                // matchStat moves to 1 before the upload starts.
                LiveDataUtils.postValue(viewModel.matchStat, 1)
                // The request is tied to submitResult, which the next observer watches.
                viewModelRequest(viewModel, viewModel.submitResult) {
                    submitRecord(topK, requestType, audioFile)
                }
            } else {
                // Users who are not subscribed do not upload anything; the page named by
                // recordName opens instead.
                Router.openPage(this, recordName, null)
            }
        }
        viewModel.submitResult.observe(this) {
            if (it == null) return@observe
            val processId = it.data?.processId
            if (it.isCancelled()) return@observe
            // Polling needs the processId from the submit response, so a success without one falls
            // through to the failure state 3.
            if (it.isSuccess() && processId != null) {
                viewModelRequest(viewModel, viewModel.fetchResult) {
                    fetchClosestTimbreStatus(processId)
                }
            } else {
                LiveDataUtils.postValue(viewModel.matchStat,3)
            }
        }
        viewModel.fetchResult.observe(this) {
            if (it == null) return@observe
            val data = it.data
            val processId = data?.processId
            if (it.isCancelled()) return@observe
            // Within a chain, each later fetch response replaces the one before it, so only the
            // newest generationStatus decides the next step.
            if (data?.isSuccess() == true) {
                LiveDataUtils.postValue(viewModel.selectedTimbre, it.data)
                LiveDataUtils.postValue(viewModel.matchStat, 2)
            } else if (data?.isGenerating() == true && processId != null) {
                // Each retry waits two seconds inside fetchClosestTimbreStatus, and polling
                // continues for as long as the status reads as generating.
                viewModelRequest(viewModel, viewModel.fetchResult) {
                    fetchClosestTimbreStatus(processId)
                }
            } else {
                LiveDataUtils.postValue(viewModel.matchStat,3)
            }
        }
        // The recorder is released when the activity is destroyed.
        addOnDestroy {
            viewModel.recorder.release()
        }
    }
}
