/*
 * Returns the app's own version name from the package manager, or an empty string when it is
 * unset.
 */
package analytics

import android.content.Context

object AppUtils {

    fun getAppVersionName(context: Context): String {
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName.orEmpty()
    }

}
