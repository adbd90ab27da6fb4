/*
 * Serializable settings flag; an absent enabled field decodes as false.
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
data class NavigationSettings(
    val enabled: Boolean = false,
)
