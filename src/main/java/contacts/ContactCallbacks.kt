package contacts

import app.dispatch2.AppHub

/**
 * The result of a contact-group change (null when it went through): a failure is shown in the
 * status line. Kind 16 is the group delete.
 */
class ContactCallbacks(private val kind: Int) : (String?) -> Unit {
    override fun invoke(error: String?) {
        if (error != null) AppHub.postStatus(2500, "Couldn't change the group \u2014 $error")
    }
}
