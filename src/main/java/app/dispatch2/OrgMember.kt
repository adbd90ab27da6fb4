/*
 * Immutable record of one organisation user's identity, role, account status flags and avatar
 * colour.
 */
package app.dispatch2

internal data class OrgMember(
    val id: String,
    val username: String,
    val displayName: String,
    val role: String,
    val hasPassword: Boolean,
    val pendingActivation: Boolean,
    val disabled: Boolean,
    val avatarColor: String,
)
