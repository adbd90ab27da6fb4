/*
 * Serializable duty payload of rows, warnHours and timeclockOn, which default to empty, zero and
 * false.
 */
package push.app.ui

import kotlinx.serialization.Serializable

@Serializable
data class DutyResponse(
    val rows: List<DutyRow> = emptyList(),
    val warnHours: Int = 0,
    val timeclockOn: Boolean = false,
)
