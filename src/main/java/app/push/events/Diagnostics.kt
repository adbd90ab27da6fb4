/*
 * Keeps a process-wide log of short text entries stamped with elapsed-realtime milliseconds, and
 * renders the newest ones as a text block. record cuts each text to 160 characters and drops the
 * oldest entries past 40. dump copies the entries under the same lock, then reads the clock once
 * so every line's age is measured from one instant.
 */
package app.push.events

import android.os.SystemClock

object Diagnostics {
    data class Entry(val atElapsedMs: Long, val text: String)

    /** Most recent entries, capped at 40. */
    private val buffer = ArrayDeque<Entry>()
    private val clock = { SystemClock.elapsedRealtime() }

    fun record(text: String) {
        synchronized(buffer) {
            buffer.addLast(Entry(clock(), text.take(160)))
            while (buffer.size > 40) buffer.removeFirst()
        }
    }

    /** The last 12 entries, newest first; empty when nothing was recorded. */
    fun dump(): String {
        val entries = synchronized(buffer) {
            buffer.toList().takeLast(12).asReversed()
        }
        if (entries.isEmpty()) return ""
        val now = clock()
        return "\n\n[diagnostics]\n" + entries.joinToString("\n") { entry -> format(entry, now) }
    }

    fun format(entry: Entry, now: Long): String {
        // Integer division: an age of 59,999 ms gives "59s ago", and 60,000 ms gives "1m ago".
        val elapsed = (now - entry.atElapsedMs) / 1_000
        val age = when {
            elapsed < 1 -> "now"
            elapsed < 60 -> "${elapsed}s ago"
            elapsed < 3600 -> "${elapsed / 60}m ago"
            else -> "${elapsed / 3600}h ago"
        }
        return "$age · ${entry.text}"
    }
}
