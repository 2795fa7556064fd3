package generate.result

import android.content.Context
import com.cydetro.ralnerix.ui.generate.GenerationResultActivity
import utils.LaunchHelper
import java.io.File

/** Saves the prepared video to the gallery, then closes the result page. */
internal class SaveFileLambda(private val context: Context) : (File) -> Unit {
    override fun invoke(file: File) {
        val activity = context as GenerationResultActivity
        LaunchHelper.launch(activity) { saveAndClose(activity, file) }
    }
}
