package services

import push.app.core.MailMessage
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/** What the opened mail's header (app.ui.ContentLambda2's last kind) reads of a message. */
object LocationFinder {
    /** An ISO instant as the local "d MMM yyyy, HH:mm"; text that is no instant is shown as is. */
    @JvmStatic
    fun formatDate(iso: String): String =
        runCatching { DateTimeFormatter.ofPattern("d MMM yyyy, HH:mm").withZone(ZoneId.systemDefault()).format(Instant.parse(iso)) }.getOrDefault(iso)

    /** An inbound message that neither SPF, DKIM nor DMARC passed. */
    @JvmStatic
    fun looksUnverified(message: MailMessage): Boolean =
        message.direction != "outbound" && listOf(message.auth.spf, message.auth.dkim, message.auth.dmarc).none { it == "pass" }
}
