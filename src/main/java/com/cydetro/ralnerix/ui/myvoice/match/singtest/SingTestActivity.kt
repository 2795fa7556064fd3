package com.cydetro.ralnerix.ui.myvoice.match.singtest

import androidx.activity.viewModels
import com.cydetro.ralnerix.ui.myvoice.match.celebritytest.CelebrityTestRecordingLayout
import com.cydetro.ralnerix.ui.myvoice.match.singtest.result.SingTestResultLayout
import myvoice.match.BaseRecordActivity
import viewmodel.TestViewModel

/** The sing test: the shared recording screen, then vocal type, range, singers and songs. */
class SingTestActivity : BaseRecordActivity() {
    override val viewModel: TestViewModel by viewModels()

    override fun initViews() = layout.showView(CelebrityTestRecordingLayout(this))

    override fun initListeners() = layout.showView(SingTestWaitingLayout(this))

    override fun initData() = layout.showView(SingTestResultLayout(this))
}
