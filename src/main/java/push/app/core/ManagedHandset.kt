package push.app.core

import kotlinx.serialization.Serializable

/** A managed handset. `displayName` falls back from the model to the serial, then to
 *  "Managed handset" when both are blank. */
@Serializable
data class ManagedHandset(
    val id: String,
    val userId: String? = null,
    val model: String? = null,
    val serial: String = "",
    val revoked: Boolean = false,
) {
    /**
     * Blank counts as missing: a model of "  " falls through to the serial, and both blank give
     * "Managed handset".
     */
    val displayName: String
        get() = model?.takeIf { it.isNotBlank() } ?: serial.takeIf { it.isNotBlank() } ?: "Managed handset"
}
