/*
 * Serializable data class holding a person's id and display name as strings.
 */
package push.app.ui

import kotlinx.serialization.Serializable

@Serializable
public data class BookingPerson(val id: String, val displayName: String)
