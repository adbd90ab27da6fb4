package push.app.ui

import kotlinx.serialization.Serializable

/** A custody event of a dispatch; [actor] and [note] are optional. */
@Serializable
data class CustodyEvent(
    val id: String,
    val dispatchId: String,
    val kind: String,
    val actor: CustodyPerson? = null,
    val codeVerified: Boolean = false,
    val note: String? = null,
    val at: String,
)
