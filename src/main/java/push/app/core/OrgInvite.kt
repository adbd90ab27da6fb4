package push.app.core

import kotlinx.serialization.Serializable

/// An invite to join an org, with the consequences of accepting it.
@Serializable
data class OrgInvite(
    val id: String,
    val orgId: String = "",
    val orgName: String = "",
    val invitedByName: String = "",
    val consequences: List<String> = emptyList(),
    val expiresAt: String = "",
)
