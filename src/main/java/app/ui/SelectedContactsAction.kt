/*
 * Acts on a picked group or share target for a list of selected contacts, with the action chosen
 * by mode. Mode 0 merges the contacts into the group's members through Messenger.updateGroup. Any
 * other mode sends each contact as a serialized contact card and shows a toast. Both paths then
 * clear busyState and empty shareState.
 */
package app.ui

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import contacts.ContactCallbacks
import app.dispatch2.AppHub as Messenger
import app.push.events.ConnectionTarget as ShareTarget
import app.push.events.ApiClient.json as appJson
import push.app.core.Contact
import push.app.core.ContactCardPayload
import push.app.core.ContactGroup

// Mode 0 adds the contacts to a group, any other mode shares them as contact cards.
class SelectedContactsAction(
    val contacts: ArrayList<Contact>,
    val context: Context,
    val busyState: MutableState<Boolean>,
    val shareState: MutableState<Set<String>>,
    val mode: Int,
) : (Any?) -> Unit {
    /**
     * value must be a ContactGroup in mode 0 and a ShareTarget otherwise. Any other type throws
     * ClassCastException at the cast.
     */
    override fun invoke(value: Any?) {
        when (mode) {
            0 -> {
                val group = value as ContactGroup
                val memberIds = group.memberIds
                val contactIds = contacts.map { contact -> contact.id }
                // Selected ids come first and duplicates keep their first position, so contacts a,
                // b with members b, c give a, b, c.
                val merged = (contactIds + memberIds).distinct()
                Messenger.updateGroup(group.id, memberIds = merged, onResult = ContactCallbacks(context, contacts, group, 10))
                // The reset runs right after updateGroup returns, not inside the ContactCallbacks
                // result handler.
                busyState.value = false
                shareState.value = emptySet()
            }
            else -> {
                val target = value as ShareTarget
                for (contact in contacts) {
                    val payload = ContactCardPayload(contact.id, contact.username, contact.displayName,
                        contact.avatarColor)
                    // One message is sent per contact, each a JSON ContactCardPayload with
                    // "contact" as the third argument. An empty list sends nothing.
                    Messenger.sendMessage(target, appJson.encodeToString(ContactCardPayload.serializer(), payload), "contact")
                }
                // One contact gives "Shared to Team", three give "3 contacts shared to Team", and
                // an empty list gives "0 contacts shared to Team".
                Toast.makeText(
                    context,
                    if (contacts.size == 1) "Shared to " + target.title
                    else "${contacts.size} contacts shared to ${target.title}",
                    Toast.LENGTH_SHORT,
                ).show()
                busyState.value = false
                shareState.value = emptySet()
            }
        }
    }
}
