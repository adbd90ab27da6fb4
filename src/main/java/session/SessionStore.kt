package session

import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.toMutableStateList
import app.dispatch2.AppHub
import push.app.core.Contact
import push.app.core.Org

/** The signed-in session as the fleet screen reads it: the contacts and the org, both kept by AppHub. */
object SessionStore {
    class State(val contacts: SnapshotStateList<Contact>)

    val state: State get() = State(AppHub.contacts.values.toMutableStateList())

    fun currentOrg(): Org? = AppHub.org
}
