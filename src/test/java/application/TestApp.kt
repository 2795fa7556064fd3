package application

import com.cydetro.ralnerix.ui.UiKit

/**
 * The app as the tests run it: the server stand-in is up, and its address set, before any code
 * builds the app's one client, whichever test comes first.
 */
class TestApp : App() {
    override fun onCreate() {
        UiKit.server
        super.onCreate()
    }
}
