package push.app.core

import kotlinx.serialization.Serializable

/**
 * A shift trade. Optional fields carry defaults so they may be absent from the
 * payload; state is kept as a plain string, defaulting to "proposed".
 */
@Serializable
data class ShiftTradeRecord(
    val id: String,
    val shiftId: String,
    val fromUserId: String,
    val toUserId: String? = null,
    val acceptedBy: String? = null,
    val state: String = "proposed",
    val requiresApproval: Boolean = false,
    val decidedBy: String? = null,
    val createdAt: String = "",
    val shift: ShiftTradeShift? = null
)
