package helpers

import android.content.Context
import android.content.Intent
import com.cydetro.ralnerix.ui.main.MainActivity

object ContextHelper {
    /** The audio or video picker; the pick comes back to MainActivity's file-import handler. */
    fun open(context: Context) {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
            .addCategory(Intent.CATEGORY_OPENABLE)
            .setType("*/*")
            .putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("audio/*", "video/*"))
        (context as MainActivity).openBrowserLauncher.launch(intent)
    }
}
