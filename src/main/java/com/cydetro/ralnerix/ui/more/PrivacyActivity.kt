package com.cydetro.ralnerix.ui.more

import android.os.Bundle
import androidx.activity.ComponentActivity

class PrivacyActivity : ComponentActivity() {

    companion object ActivityCompanion

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val activity = intent.getIntExtra("privacy", 0)
        val layout = PrivacyLayout(this)
        layout.pager.setCurrentItem(activity)
        setContentView(layout)
    }
}
