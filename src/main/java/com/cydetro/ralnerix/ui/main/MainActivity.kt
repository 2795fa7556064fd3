/*
 * Hosts the app's LayoutContainer. onCreate uses the show_guide flag in MMKV to load either the
 * guide layout or the main layout by class name, then starts billing. initBillingAndSplash chooses
 * AlipayManager or BillingManager by AppConstants.isPayApp and observes its VIP LiveData to decide
 * whether to open the Splash screen. Every result launcher routes to MainResultHandler with its
 * own code. Picked audio reaches the shared MainViewModel through filePickCoroutine and
 * checkFileSizeAndLoad.
 */
package com.cydetro.ralnerix.ui.main

import alipay.AlipayManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import app.ralnerix.api.ApiRepositoryHolder
import audio.AudioExtractor
import billing.BillingManager
import com.cydetro.ralnerix.R
import com.cydetro.ralnerix.ui.LayoutContainer
import com.cydetro.ralnerix.ui.guide.GuideLayout
import com.cydetro.common.toast
import com.tencent.mmkv.MMKV
import util.AppConstants
import core.navigateTo
import core.setupActivity
import app.ui.builders.LoadingDialog
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import app.main.MainResultHandler
import app.main.MainViewModel

class MainActivity : ComponentActivity() {
    /**
     * isSplashShown lives in the companion, so it outlasts activity re-creation within the process
     * and stops a second Splash in that process.
     */
    companion object BootstrapFlag {
        var isSplashShown = false

        /** Loaded by name: the main layout is built only when it is shown. */
        const val MAIN_LAYOUT = "com.cydetro.ralnerix.ui.main.MainLayout"
    }

    lateinit var layout: LayoutContainer
    internal val viewModel: MainViewModel by viewModels()

    // Nothing reads the answer: the request only asks for the permission.
    val requestPermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { }

    /**
     * Each launcher hands MainResultHandler a distinct code from 0 to 5. They are registered as
     * fields because registerForActivityResult must be called before the activity is started.
     */
    val subscribeLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        MainResultHandler(this, 0)
    )

    val launcher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        MainResultHandler(this, 1)
    )

    val pickAudioLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        MainResultHandler(this, 2)
    )

    val saveFileLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        MainResultHandler(this, 3)
    )

    val openFolderLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        MainResultHandler(this, 4)
    )

    internal val openBrowserLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        MainResultHandler(this, 5)
    )

    fun initBillingAndSplash(isLogin: Boolean) {
        val isPayApp = AppConstants.isPayApp
        // In the pay build, a logged-in user skips both the payment check and the splash observer.
        if (isPayApp && isLogin) {
            return
        }
        val onVipChanged: (Boolean) -> Unit = { isVip ->
            if (!isSplashShown && !isLogin && !isVip) {
                if (AppConstants.isPayApp) {
                    // The pay build limits the Splash to once per calendar day. The date is stored
                    // as yyyy-MM-dd under navVipDate and rewritten before navigating.
                    val lastDate = MMKV.defaultMMKV().getString("navVipDate", "")
                    val todayDate = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
                    if (lastDate != todayDate) {
                        MMKV.defaultMMKV().putString("navVipDate", todayDate)
                        navigateTo(this, "Splash", null)
                        isSplashShown = true
                    }
                } else {
                    navigateTo(this, "Splash", null)
                    isSplashShown = true
                }
            }
        }
        // The check or connection starts first. Observing afterwards still gets any value already
        // set, plus later updates when the result arrives.
        val isVipLive = if (isPayApp) {
            AlipayManager.checkPayment(this, ApiRepositoryHolder.repository)
            AlipayManager.isVip
        } else {
            BillingManager.connect(this)
            BillingManager.isVip
        }
        isVipLive.observe(this, onVipChanged)
    }

    fun checkFileSizeAndLoad(file: File?) {
        if (file == null) return
        // The limit uses decimal megabytes. A 52,345,678-byte file gives "45MB" and "52.35MB", and
        // the limit string fills two slots of the hint.
        val maxSize = 45_000_000L
        if (file.length() > maxSize) {
            val maxSizeStr = String.format("%dMB", maxSize / 1_000_000)
            val actualSizeStr = String.format("%.2fMB", file.length() / 1E06F)
            val hint = getString(R.string.main_hint_size_large, maxSizeStr, actualSizeStr, maxSizeStr)
            toast(hint)
        } else {
            // Files at or below the limit, including exactly 45,000,000 bytes, are published for
            // observers of outputFile.
            viewModel.outputFile.value = file
        }
    }

    /**
     * Declared suspend, so it must run in a coroutine. The progress callback rewrites the dialog
     * message with the percentage, and a null extraction result is dropped by
     * checkFileSizeAndLoad.
     */
    suspend fun filePickCoroutine(importDialog: LoadingDialog, fileUri: Uri) {
        importDialog.message = "提取音轨中"
        val onProgress: (Int) -> Unit = {
            importDialog.message = "提取音轨中: $it%"
        }
        val convertedFile = AudioExtractor.extract(fileUri, onProgress)
        checkFileSizeAndLoad(convertedFile)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupActivity(this)
        layout = LayoutContainer(this)
        // isLogin decides both the initial layout and whether billing and the splash start.
        val isLogin = !MMKV.defaultMMKV().decodeBool("show_guide")
        // When show_guide is unset or false, isLogin is true and the guide loads. Only a stored
        // true loads the main layout.
        val layoutName = if (isLogin) GuideLayout::class.java.name else MAIN_LAYOUT
        layout.loadView(layoutName)
        setContentView(layout)
        initBillingAndSplash(isLogin)
    }

    /**
     * Swaps the view inside the container, while the content view set in onCreate stays the same
     * LayoutContainer.
     */
    fun showLayout(child: View) {
        layout.showView(child)
    }
}
