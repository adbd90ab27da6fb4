/*
 * Serializable description of a radio bridge; defaults let decoding succeed when input omits any
 * property.
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
data class RadioBridgeInfo(
    val id: String = "",
    val kind: String = "radio",
    val label: String = "",
    val rfEncrypted: Boolean = false,
    val radioSystem: String = "unknown",
    val radioTarget: String = "",
    val online: Boolean = false,
)
