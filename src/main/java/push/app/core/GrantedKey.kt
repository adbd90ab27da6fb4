/*
 * Serializable value holding a scope, its scopeId and a wrappedKey, all kept as plain strings.
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
data class GrantedKey(
    val scope: String,
    val scopeId: String,
    val wrappedKey: String,
)
