/*
 * Holds an id, display name and username as one kotlinx-serializable value.
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
data class DispatchActor(
    val id: String,
    val displayName: String,
    val username: String,
)
