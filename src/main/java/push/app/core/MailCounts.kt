package push.app.core

import kotlinx.serialization.Serializable

/** Unread mail per folder, keyed by folder ("inbox", ...); a folder left out counts as zero. */
@Serializable
data class MailCounts(
    val counts: Map<String, Int> = emptyMap(),
)
