/*
 * Serializable wrapper for contact groups under the key groups; if the key is absent, groups
 * decodes as an empty list.
 */
package tt.push.app.state

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import push.app.core.ContactGroup

@Serializable
@SerialName("tt.push.app.state.AppStore.ContactGroupsResponse")
data class ContactGroupsResponse(
    val groups: List<ContactGroup> = emptyList()
)
