/*
 * Holds, for each voice-test card, its string, drawable and array resource ids as read-only enum
 * properties; nothing here resolves them.
 */
package voice

import androidx.annotation.ArrayRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.cydetro.ralnerix.R

/** The two voice-test cards on the My Voice tab. */
enum class SingTestEntryType(
    @StringRes val title: Int,
    @StringRes val subtitle: Int,
    @DrawableRes val iconRes: Int,
    @ArrayRes val gradientRes: Int,
) {
    /**
     * Declaration order fixes ordinals: SING is 0 and CELEBRITY is 1, so entries() and any
     * ordinal-based lookup list SING first.
     */
    SING(R.string.sing_test_entry_title, R.string.sing_test_entry_subtitle, R.drawable.sing_test_entry_icon, R.array.sing_test_entry_gradient),
    CELEBRITY(R.string.celebrity_test_entry_title, R.string.celebrity_test_entry_subtitle, R.drawable.celebrity_test_entry_icon, R.array.celebrity_test_entry_gradient),
}
