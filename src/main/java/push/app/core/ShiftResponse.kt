package push.app.core

import kotlinx.serialization.Serializable

/** Response wrapper holding a single shift. */
@Serializable
data class ShiftResponse(val shift: ShiftRecord)
