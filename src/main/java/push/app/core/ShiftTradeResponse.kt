package push.app.core

import kotlinx.serialization.Serializable

/** Response wrapper holding a single shift trade. */
@Serializable
data class ShiftTradeResponse(val trade: ShiftTradeRecord)
