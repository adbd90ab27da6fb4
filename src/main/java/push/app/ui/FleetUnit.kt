package push.app.ui

import org.osmdroid.util.GeoPoint
import app.ui.AvailabilityStatus
import app.ui.ConnectionState
import java.time.Instant
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so a serialized form may leave out any field and decoding still
 * yields a unit; an absent deviceId becomes an empty string.
 */
@Serializable
data class FleetUnit(
    val deviceId: String = "",
    val radioDeviceId: String? = null,
    val radioConnection: String? = null,
    val expectedIntervalSeconds: Int? = null,
    val locationReportingEnabled: Boolean? = null,
    val model: String? = null,
    val serial: String? = null,
    val person: String? = null,
    val username: String? = null,
    val lat: Double? = null,
    val lon: Double? = null,
    val accuracyM: Double? = null,
    val altitudeM: Double? = null,
    val headingDeg: Double? = null,
    val speedMps: Double? = null,
    val batteryPct: Int? = null,
    val recordedAt: String? = null
) {
    /**
     * Builds a unit from identity, person, position and time only; every other property keeps its
     * default of null.
     */
    constructor(
        deviceId: String,
        person: String?,
        lat: Double?,
        lon: Double?,
        recordedAt: String?
    ) : this(
        deviceId = deviceId,
        radioDeviceId = null,
        person = person,
        lat = lat,
        lon = lon,
        recordedAt = recordedAt
    )

    /**
     * Matching is exact and case-sensitive, so null or any other spelling maps to UNKNOWN.
     */
    fun connectionState(): ConnectionState = when (radioConnection) {
        "online", "connected" -> ConnectionState.CONNECTED
        "reconnecting" -> ConnectionState.RECONNECTING
        "offline" -> ConnectionState.OFFLINE
        else -> ConnectionState.UNKNOWN
    }

    /**
     * Takes the first non-null of person, model and serial, so an empty person still wins.
     * Otherwise it takes the last eight characters of deviceId, or "Unit" when deviceId is empty.
     */
    fun displayName(): String =
        person ?: model ?: serial ?: deviceId.takeLast(8).ifEmpty { "Unit" }

    /** The freshness its badge shows (FleetUnitLabel, case 0). */
    fun status(): AvailabilityStatus = availability()

    /** Its radio link, which its other badge shows; null when no radio is paired. */
    fun assignment(): ConnectionState? = radioDeviceId?.let { connectionState() }

    /**
     * A point is produced only when both coordinates are present.
     */
    fun location(): GeoPoint? {
        val la = lat ?: return null
        val lo = lon ?: return null
        return GeoPoint(la, lo)
    }

    // Classifies how fresh the last reported position is, relative to the expected reporting interval.
    fun availability(): AvailabilityStatus {
        // Only an explicit false disables; null counts as reporting enabled.
        if (locationReportingEnabled == false) return AvailabilityStatus.DISABLED
        // A missing or unparsable ISO-8601 timestamp yields NEVER.
        val observed = recordedAt?.let { runCatching { Instant.parse(it).toEpochMilli() }.getOrNull() }
            ?: return AvailabilityStatus.NEVER
        // A null or non-positive interval falls back to 60 s, and the result is clamped to 10–3600
        // s.
        val expectedMs = (expectedIntervalSeconds?.takeIf { it > 0 } ?: 60).coerceIn(10, 3600) * 1_000L
        val grace = maxOf(60_000L, expectedMs / 4)
        val now = System.currentTimeMillis()
        // A timestamp in the future counts as age zero, so it reads as CURRENT.
        val ageMs = (now - observed).coerceAtLeast(0L)
        // With 60 s, expectedMs and grace are both 60000, so delayed is 300000 ms and stale is
        // 900000 ms. The floors win until the interval is large; 3600 s gives 4500000 ms and
        // 11700000 ms.
        val delayed = maxOf(300_000L, expectedMs + grace)
        val stale = maxOf(900_000L, expectedMs * 3 + grace)
        return when {
            ageMs < delayed -> AvailabilityStatus.CURRENT
            ageMs < stale -> AvailabilityStatus.DELAYED
            else -> AvailabilityStatus.STALE
        }
    }
}
