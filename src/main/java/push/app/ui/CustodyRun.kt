/*
 * Serializable custody snapshot of one dispatch: holder, release and tamper flags, position age
 * and events, with defaults for omitted fields.
 */
package push.app.ui

import kotlinx.serialization.Serializable

@Serializable
data class CustodyRun(
    val dispatchId: String,
    val status: String,
    val holder: CustodyPerson,
    val heldSince: String? = null,
    val released: Boolean = false,
    val tampered: Boolean = false,
    val watch: String = "unknown",
    val positionAgeSec: Long? = null,
    val events: List<CustodyEvent> = emptyList()
)
