/*
 * Serializable eSIM visibility and purchase flags; absent fields decode as false, and the limit as
 * null.
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
data class EsimSettings(
    val showToMembers: Boolean = false,
    val membersMayBuy: Boolean = false,
    val memberLimit: Int? = null,
)
