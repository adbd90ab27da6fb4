package push.app.ui

import kotlinx.serialization.Serializable

/** A person recorded on a custody event. */
@Serializable
data class CustodyPerson(
    val id: String,
    val displayName: String,
)
