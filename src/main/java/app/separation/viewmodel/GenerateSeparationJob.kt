/*
 * Starts the separation that matches the view model's stage: stage 0 requests by link and stage 1
 * uploads a file. Any other stage does nothing.
 */
package app.separation.viewmodel

class GenerateSeparationJob(
    val viewModel: SeparationViewModel, val mode: String
) {
    suspend fun run() {
        when (viewModel.stage) {
            SeparationViewModel.initialStage -> viewModel.separateByLink(mode)
            1 -> viewModel.separateByFile(mode)
        }
    }
}
