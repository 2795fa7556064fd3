package adapters

import android.content.Intent
import android.view.View
import com.cydetro.ralnerix.room.GenerationRecord
import com.cydetro.ralnerix.ui.generate.GenerationResultActivity
import com.cydetro.ralnerix.ui.main.MainActivity

/** Opens the result page of [record]; its answer comes back to MainActivity (rate prompt, stems). */
fun View.showGenerationResult(record: GenerationRecord) {
    val intent = Intent(context, GenerationResultActivity::class.java)
        .putExtra(GenerationResultActivity.EXTRA_GENERATION_ID, record.generationId)
    (context as MainActivity).saveFileLauncher.launch(intent)
}
