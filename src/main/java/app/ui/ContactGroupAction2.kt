/*
 * Builds lambdas for a contact group. The rename lambda sends the group id and the entered name to
 * AppHub.createChannel, with done wrapped in a DoneCallback. deleteTitle renders the quoted delete
 * prompt.
 */
package app.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import app.dispatch2.AppHub
import push.app.core.ContactGroup

object ContactGroupAction2 {
    fun rename(group: ContactGroup): (String, (String?) -> Unit) -> Unit = { name, done ->
        AppHub.createChannel(group.id, name, callback = DoneCallback(done, 1))
    }

    fun deleteTitle(group: ContactGroup): @Composable () -> Unit = {
        Text("Delete “${group.name}”?")
    }
}
