/*
 * Serializable holder for MiniApp entries; a missing apps field decodes as an empty list.
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
data class MiniAppsResponse(
    val apps: List<MiniApp> = emptyList(),
)
