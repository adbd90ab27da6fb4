package push.app.core

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so partial JSON decodes; a missing direction is treated as inbound,
 * unread as zero.
 */
@Serializable
data class SmsThread(
    val numberId: String = "",
    val numberE164: String = "",
    val peer: String = "",
    val lastBody: String = "",
    val lastAt: String = "",
    val direction: String = "inbound",
    val unread: Int = 0
) {
    // Thread entry for an outgoing message, with no timestamp and nothing unread.
    constructor(numberId: String, numberE164: String, peer: String, lastBody: String) :
        this(numberId, numberE164, peer, lastBody, "", "outbound", 0)
}
