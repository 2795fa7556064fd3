package tickets

import androidx.annotation.StringRes

/** One field of the support ticket: its hint, and the tip shown when it is left empty. */
class TicketField(@StringRes val hint: Int, @StringRes val emptyTip: Int)
