/*
 * Serializable label; a missing color decodes as the fixed hex string.
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
data class MailLabel(
    val id: String = "",
    val name: String = "",
    val color: String = "#FF7A00",
)
