package tt.push.app.state

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import push.app.core.OrgInvite

/** List of pending invites; empty when the field is absent. */
@Serializable
@SerialName("tt.push.app.state.AppStore.InvitesResponse")
data class InvitesResponse(val invites: List<OrgInvite> = emptyList())
