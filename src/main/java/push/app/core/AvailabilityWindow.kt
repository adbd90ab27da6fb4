/*
 * Serializable weekly availability slot made of a weekday and start and end minutes, with kind
 * defaulting to "available".
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
data class AvailabilityWindow(
    val id: String = "",
    val userId: String = "",
    val weekday: Int,
    val startsMin: Int,
    val endsMin: Int,
    val kind: String = "available"
) {
    /** Creates a window with an empty id and user id. */
    constructor(kind: String, weekday: Int, startsMin: Int, endsMin: Int) :
        this("", "", weekday, startsMin, endsMin, kind)

    /**
     * Returns a copy with only the times replaced, keeping id, userId, weekday and kind.
     */
    fun withTimes(startsMin: Int, endsMin: Int) =
        copy(startsMin = startsMin, endsMin = endsMin)
}
