package push.app.ui

import kotlinx.serialization.Serializable

/**
 * Both fields are required, so decoding fails if either is missing.
 */
@Serializable
data class UnitPerson(val id: String, val displayName: String)
