/*
 * Serializable shift details inside a trade; absent keys decode to empty strings, and a missing
 * site decodes to null.
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
data class ShiftTradeShift(
    val startsAt: String = "",
    val endsAt: String = "",
    val roleLabel: String = "",
    val siteName: String? = null,
)
