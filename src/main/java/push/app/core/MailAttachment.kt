/*
 * Serializable attachment metadata whose defaults let any field be omitted when decoding.
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
data class MailAttachment(
    val id: String = "",
    val filename: String = "",
    val mime: String = "",
    val sizeBytes: Long = 0L,
) {
    companion object {}
}
