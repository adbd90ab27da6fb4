/*
 * Turns BaseStation "MSG," text lines into per-aircraft state keyed by a six-digit lowercase hex
 * address, and renders that state as a JSON document. ingest overwrites a field only when it
 * parses and passes its range check, so a blank or bad field keeps the earlier value. snapshot
 * first evicts aircraft silent for over two minutes, then emits only those with a recent position,
 * sorted by hex. Both methods read and change the same map and message counter.
 */
package app.push.service

import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

class AircraftCache {
    private val aircraft = mutableMapOf<String, TrackedAircraft>()
    private var messageCount = 0L

    fun ingest(message: String) {
        val now = System.currentTimeMillis()
        // Overlong or non-MSG lines return before any state changes.
        if (message.length > MAX_LINE_LENGTH || !message.startsWith("MSG,")) return
        // BaseStation (SBS) lines carry 22 comma-separated fields.
        val fields = message.split(',', limit = 22)
        if (fields.size < 22) return
        val hex = fields[4].trim().lowercase()
        if (!HEX_PATTERN.matches(hex)) return
        // lastSeen and messageCount are updated even when every data field below is blank.
        val state = aircraft.getOrPut(hex) { TrackedAircraft(hex) }
        state.lastSeen = now
        messageCount++
        fields[10].trim().trim('"').takeIf(String::isNotEmpty)?.let { state.flight = it.take(16) }
        // toInt truncates toward zero, so "3500.7" stores 3500.
        parseNumber(fields[11])?.toInt()?.let { state.altBaro = it }
        parseNumber(fields[12])?.takeIf { it >= 0.0 }?.let { state.groundSpeed = it }
        parseNumber(fields[13])?.takeIf { it in 0.0..360.0 }?.let { state.track = it }
        val lat = parseNumber(fields[14])
        val lon = parseNumber(fields[15])
        // lastPosition moves only with a complete, in-range coordinate pair, which snapshot relies
        // on.
        if (lat != null && lon != null && lat in -90.0..90.0 && lon in -180.0..180.0) {
            state.lat = lat
            state.lon = lon
            state.lastPosition = now
        }
        parseNumber(fields[16])?.toInt()?.let { state.baroRate = it }
        fields[17].trim().trim('"').takeIf(String::isNotEmpty)?.let { state.squawk = it.take(8) }
        // Both "-1" and "1" mean on ground; other text leaves the previous value.
        state.onGround = when (fields[21].trim().lowercase()) {
            "-1", "1", "true" -> true
            "0", "false" -> false
            else -> state.onGround
        }
        // Once the cache is full, drop the aircraft that was seen least recently.
        if (aircraft.size > 2048) aircraft.entries.minByOrNull { it.value.lastSeen }?.key?.let(aircraft::remove)
    }

    fun snapshot(now: Long): CacheSnapshot {
        // Uses the caller's clock and mutates the cache.
        aircraft.entries.removeIf { now - it.value.lastSeen > MAX_AGE_MS }
        val values = aircraft.values
            .filter { it.lat != null && it.lon != null && it.lastPosition > 0 && now - it.lastPosition <= MAX_AGE_MS }
            .sortedBy { it.hex }
        val body = buildJsonObject {
            // Milliseconds become fractional seconds, so 12_345 gives 12.345.
            put("now", now / 1_000.0)
            put("messages", messageCount)
            put("aircraft", buildJsonArray {
                values.forEach { item ->
                    add(buildJsonObject {
                        put("hex", item.hex)
                        item.flight?.let { put("flight", it) }
                        when {
                            item.onGround == true -> put("alt_baro", "ground")
                            item.altBaro != null -> put("alt_baro", item.altBaro)
                        }
                        item.groundSpeed?.let { put("gs", it) }
                        item.track?.let { put("track", it) }
                        put("lat", item.lat!!)
                        put("lon", item.lon!!)
                        item.baroRate?.let { put("baro_rate", it) }
                        item.squawk?.let { put("squawk", it) }
                        item.onGround?.let { put("ground", it) }
                        // coerceAtLeast(0) reports 0 when the caller's now precedes the recorded
                        // time.
                        put("seen", ((now - item.lastSeen).coerceAtLeast(0) / 1_000.0))
                        put("seen_pos", ((now - item.lastPosition).coerceAtLeast(0) / 1_000.0))
                    })
                }
            })
        }.toString()
        // The count is the number emitted, not the number cached.
        return CacheSnapshot(body, values.size)
    }

    private fun parseNumber(value: String): Double? = value.trim().toDoubleOrNull()?.takeIf(Double::isFinite)

    companion object {
        private const val MAX_LINE_LENGTH = 4_096
        private const val MAX_AGE_MS = 120_000L
        private val HEX_PATTERN = Regex("^[0-9a-f]{6}$")
    }
}
