package app.push.events

import java.time.Instant
import push.app.core.EsimAssignment

/** An assignment is over once its status is "expired" or its end time is at or before [now]. */
internal fun EsimAssignment.dataExhausted(now: Long): Boolean =
    status == "expired" ||
        expiresAt?.let { runCatching { Instant.parse(it).toEpochMilli() }.getOrNull() }
            ?.let { it <= now } == true
