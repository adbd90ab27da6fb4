/*
 * Callback that, for kind 0, launches ChannelCommands for the group's id on AppHub.scope and
 * clears state; any other kind stores the group in state.
 */
package app.ui

import contacts.ContactCallbacks
import app.dispatch2.AppHub
import app.dispatch2.ChannelCommands
import kotlinx.coroutines.launch
import push.app.core.ContactGroup

class ContactGroupAction(
    val group: ContactGroup,
    val state: androidx.compose.runtime.MutableState<ContactGroup?>,
    val kind: Int
) : Function0<Unit> {

    override fun invoke() {
        val group = group
        when (kind) {
            0 -> {
                val id = group.id
                val callback = ContactCallbacks(16)
                AppHub.scope.launch { ChannelCommands(0, id, callback)() }
                // Cleared at once, without waiting for the launched command to finish.
                state.value = null
            }
            1 -> state.value = group
            else -> state.value = group
        }
    }
}
