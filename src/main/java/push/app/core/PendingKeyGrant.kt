/*
 * Serializable record pairing a scope and scope ID with a label, all plain strings.
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
data class PendingKeyGrant(
    val scope: String,
    val scopeId: String,
    val label: String,
)
