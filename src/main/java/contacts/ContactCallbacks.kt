package contacts

import android.content.Context
import android.widget.Toast
import app.dispatch2.AppHub
import push.app.core.Contact
import push.app.core.ContactGroup

/**
 * The result of a contact-group change (null when it went through): a failure is shown in the
 * status line. Kind 16 is the group delete; kind 10 adds chosen contacts to a group and says so.
 */
class ContactCallbacks(private val kind: Int) : (String?) -> Unit {
    private var context: Context? = null
    private var added: List<Contact> = emptyList()
    private var group: ContactGroup? = null

    constructor(context: Context, contacts: List<Contact>, group: ContactGroup, kind: Int) : this(kind) {
        this.context = context
        this.added = contacts
        this.group = group
    }

    override fun invoke(error: String?) {
        if (error != null) AppHub.postStatus(2500, "Couldn't change the group \u2014 $error")
        else if (kind == 10) context?.let { ctx ->
            val text = if (added.size == 1) "${added[0].displayName} added to ${group?.name}" else "${added.size} contacts added to ${group?.name}"
            Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show()
        }
    }
}
