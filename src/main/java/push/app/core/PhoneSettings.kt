package push.app.core

import kotlinx.serialization.Serializable

/** Phone-number settings. */
@Serializable
data class PhoneSettings(
    val enabled: Boolean = false,
    val showToMembers: Boolean = false,
    val membersMayBuy: Boolean = false,
    val numberLimit: Int? = null,
    val monthlyCapCents: Long? = null,
)
