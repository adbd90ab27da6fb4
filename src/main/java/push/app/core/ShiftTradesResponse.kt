/*
 * Wraps trade records for serialization; a missing trades key decodes to an empty list.
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
data class ShiftTradesResponse(val trades: List<ShiftTradeRecord> = emptyList())
