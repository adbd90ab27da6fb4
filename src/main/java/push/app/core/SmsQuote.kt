/*
 * Serializable segment count, encoding and length, defaulting to one gsm7 segment of length zero.
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
data class SmsQuote(
    val segments: Int = 1,
    val encoding: String = "gsm7",
    val length: Int = 0,
)
