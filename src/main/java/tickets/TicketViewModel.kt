package tickets

import androidx.lifecycle.ViewModel

/** The ticket's field values, by field position: name, e-mail, message. */
class TicketViewModel : ViewModel() {
    val inputs = Array(3) { "" }
}
