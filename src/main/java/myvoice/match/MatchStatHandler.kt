package myvoice.match

import com.cydetro.common.ToastUtils
import com.cydetro.ralnerix.R

/** Shows the screen of a match state: 0 recording, 1 waiting, 2 result, 3 failed. */
class MatchStatHandler(private val activity: BaseRecordActivity) {
    operator fun invoke(state: Int?) {
        when (state) {
            0 -> activity.initViews()
            1 -> activity.initListeners()
            2 -> activity.initData()
            3 -> {
                ToastUtils.show(activity, R.string.match_failed)
                // Back to recording for another take, from the start state.
                activity.viewModel.recordDuration.value = 0L
                activity.viewModel.matchStat.value = 0
            }
        }
    }
}
