/*
 * Serializable pair of boolean flags; either one missing from the input decodes as false.
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
data class DispatchSettings(
    val requireProof: Boolean = false,
    val memberDispatch: Boolean = false
)
