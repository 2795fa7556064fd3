/*
 * Handles an activity result for MainActivity, choosing its action by the request type fixed at
 * construction rather than by the result itself. Types 1 and 2 run check-in, 0 restores view-model
 * state, 3 and 4 show a rate prompt, and any other type treats the returned URI as a picked media
 * file. A picked file is first probed with MediaExtractor for an audio or video track. Audio is
 * then copied into the cache directory and passed to checkFileSizeAndLoad, and video goes to
 * filePickCoroutine behind a loading dialog.
 */
package app.main

import analytics.EventLogger
import android.app.Activity
import android.content.Intent
import android.media.MediaExtractor
import android.media.MediaFormat
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import application.AppContextHolder
import auth.checkIn
import com.cydetro.ralnerix.R
import com.cydetro.ralnerix.ui.custom.CustomVoiceActivity
import com.cydetro.ralnerix.ui.dialog.RateLayout
import com.cydetro.ralnerix.ui.main.MainActivity
import com.cydetro.common.ToastUtils
import app.ui.builders.LoadingDialog
import utils.launchWithDialog
import util.AppConstants
import files.FileUtils
import util.updateValue
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.launch

class MainResultHandler(
    private val activity: MainActivity,
    private val requestType: Int
) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        when (requestType) {
            1 -> {
                activity.layout.loadView(MainActivity.MAIN_LAYOUT)
                // With loginRequired set, this checks in and starts billing and splash with
                // isLogin false; otherwise it goes straight to CustomVoiceActivity through
                // pickAudioLauncher.
                if (AppConstants.loginRequired) {
                    activity.checkIn()
                    activity.initBillingAndSplash(isLogin = false)
                } else {
                    val intent = Intent(activity, CustomVoiceActivity::class.java)
                    activity.pickAudioLauncher.launch(intent)
                }
            }

            2 -> {
                activity.checkIn()
                EventLogger.logEvent("login")
            }

            0 -> {
                if (result.resultCode == Activity.RESULT_OK) {
                    val vm = activity.viewModel
                    // Each restore runs in its own view-model coroutine and only when its state is
                    // present, and neither runs unless the result is RESULT_OK.
                    if (vm.searchKeyword != null) {
                        vm.viewModelScope.launch { vm.restoreSearch() }
                    }
                    if (vm.outputFile.value != null) {
                        vm.viewModelScope.launch { vm.restoreOutput() }
                    }
                }
            }

            3 -> {
                // The rate prompt shows on every result here; only RESULT_OK also moves to page 2,
                // the index the third bottom tab sets.
                RateLayout.rate(activity, "rate_entry_play")
                if (result.resultCode == Activity.RESULT_OK) {
                    val viewModel = activity.viewModel
                    viewModel.pageIndex.updateValue(2)
                }
            }

            4 -> {
                if (result.resultCode == Activity.RESULT_OK) {
                    RateLayout.rate(activity, "rate_entry_play")
                }
            }

            else -> {
                if (result.resultCode == Activity.RESULT_OK) {
                    val data = result.data
                    data?.data?.let { uri ->
                        // The picked file is accepted only if it has an audio or video track
                        var isValidFile = false
                        val extractor = MediaExtractor()
                        // Any exception while opening or reading the source marks the file
                        // invalid, and the extractor is released on every path.
                        try {
                            extractor.setDataSource(activity, uri, null)
                            // Stops at the first track whose MIME type starts with audio/ or
                            // video/; a file with zero tracks or only other tracks stays invalid.
                            for (i in 0 until extractor.trackCount) {
                                val format = extractor.getTrackFormat(i)
                                val mime = format.getString(MediaFormat.KEY_MIME)
                                if (mime?.startsWith("audio/") == true || mime?.startsWith("video/") == true) {
                                    isValidFile = true
                                    break
                                }
                            }
                        } catch (e: Exception) {
                            isValidFile = false
                        } finally {
                            extractor.release()
                        }
                        if (!isValidFile) {
                            ToastUtils.show(activity, R.string.invalid_file)
                        } else {
                            // The branch uses the content resolver's type, not the track found
                            // above, so a file with a valid track but no type, or a type that is
                            // neither audio/ nor video/, gets neither a toast nor any action.
                            val mimeType = activity.contentResolver.getType(uri) ?: ""
                            when {
                                mimeType.startsWith("audio/") -> {
                                    // If no name can be read for the URI, nothing is copied and
                                    // checkFileSizeAndLoad is not called.
                                    FileUtils.getName(activity, uri)?.let { name ->
                                        var file: File? = null
                                        // Copies the picked audio into the cache directory
                                        val externalDownloadDir = activity.cacheDir.absolutePath
                                        val context = AppContextHolder.context
                                        context.contentResolver.openInputStream(uri)?.use { input ->
                                            if (externalDownloadDir != null) {
                                                val dir = File(externalDownloadDir)
                                                if (!dir.exists()) {
                                                    dir.mkdirs()
                                                }
                                            }
                                            val baseDir = File(externalDownloadDir ?: context.cacheDir.absolutePath)
                                            val dest = File(baseDir, name)
                                            // The destination must resolve strictly inside the
                                            // base directory; a name such as ../x.mp3 fails this
                                            // check, so nothing is written and file stays null.
                                            if (dest.canonicalPath.startsWith(baseDir.canonicalPath + File.separator)) {
                                                file = dest
                                                FileOutputStream(dest).use { output ->
                                                    input.copyTo(output)
                                                }
                                            }
                                        }
                                        // Called even when file is null, which happens when the
                                        // input stream could not be opened or the name failed the
                                        // path check.
                                        activity.checkFileSizeAndLoad(file)
                                    }
                                }

                                mimeType.startsWith("video/") -> {
                                    val dialog = LoadingDialog(activity)
                                    // Video is processed in the activity's lifecycle scope, with
                                    // the same loading dialog passed to both launchWithDialog and
                                    // filePickCoroutine.
                                    activity.lifecycleScope.launchWithDialog(
                                        dialog
                                    ) { activity.filePickCoroutine(dialog, uri) }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
