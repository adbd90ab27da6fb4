/*
 * Serializable record of one mini-app action; every field has a default, so decoding accepts
 * partial data.
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
data class MiniAppAction(
    val kind: String = "",
    val name: String? = null,
    val channel: String? = null,
    val text: String? = null,
    val alert: Boolean = false,
    val confirm: String? = null
)
