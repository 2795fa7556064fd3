package core

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.ContextCompat
import com.cydetro.ralnerix.R
import util.AppConstants

/**
 * The one name -> screen table. Every name the app navigates by is a paywall entry with its
 * source tag; the pay build shows the Alipay paywall instead of the Play one.
 */
object Router {
    private const val PKG = "com.cydetro.ralnerix.ui.subscription"

    /** The route name ("Splash", "NewUserGuide", "NoFreeCount", ...) goes along as config_name. */
    fun intentFor(context: Context, route: String, extras: Bundle? = null): Intent {
        // Other names (e.g. a record page's name) are paywall sources too.
        val page = if (AppConstants.isPayApp) "$PKG.PayGuideActivity" else "$PKG.VipGuideActivity"
        return Intent().setClassName(context, page)
            .putExtra("config_name", route)
            .apply { extras?.let { putExtras(it) } }
    }

    /** Per-activity window setup: bars in the app's background colour. */
    fun attach(activity: Activity) {
        val color = ContextCompat.getColor(activity, R.color.background)
        activity.window.statusBarColor = color
        activity.window.navigationBarColor = color
    }

    fun inject(activity: Activity) = attach(activity)

    fun setup(activity: Activity) = attach(activity)

    fun openPro(view: View, source: String) = navigateTo(view.context, source, null)

    fun openPage(activity: Activity, name: String, extras: Bundle?) = navigateTo(activity, name, extras)

    fun finishPage(activity: Activity) {
        activity.setResult(Activity.RESULT_OK)
        activity.finish()
    }
}

fun navigateTo(context: Context, route: String, extras: Bundle?) {
    val intent = Router.intentFor(context, route, extras)
    if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    context.startActivity(intent)
}

/** With a launcher the result comes back to the caller's handler. */
fun Context.navigate(route: String, launcher: ActivityResultLauncher<Intent>? = null) {
    if (launcher != null) launcher.launch(Router.intentFor(this, route)) else navigateTo(this, route, null)
}

fun View.navigate(route: String) = context.navigate(route)

fun setupActivity(activity: Activity) = Router.attach(activity)

fun switchSubscriptionDialog(activity: Activity, source: String, launcher: ActivityResultLauncher<Intent>?) =
    activity.navigate(source, launcher)

fun View.openSubscription(source: String) = navigate(source)
