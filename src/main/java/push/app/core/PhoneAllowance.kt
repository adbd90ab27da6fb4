package push.app.core

import kotlinx.serialization.Serializable

/** What this member may do with phone numbers; a null or "off" mode allows nothing. */
@Serializable
data class PhoneAllowance(
    val mode: String? = null,
)
