/*
 * Serializable holder for a list of contacts sent as one payload.
 */
package tt.push.app.state

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import push.app.core.Contact

@Serializable
@SerialName("tt.push.app.state.AppStore.ContactsResponse")
data class ContactsResponse(
    val contacts: List<Contact>,
)
