package push.app.core

import kotlinx.serialization.Serializable

/** One airport movement with its schedule, status and gate details. */
@Serializable
data class AirportMovement(
    val id: String,
    val direction: String = "arrival",
    val flightNumber: String = "",
    val flightIcao: String? = null,
    val airline: String? = null,
    val origin: String? = null,
    val destination: String? = null,
    val scheduledAt: String? = null,
    val estimatedAt: String? = null,
    val actualAt: String? = null,
    val scheduledLocal: String? = null,
    val estimatedLocal: String? = null,
    val actualLocal: String? = null,
    val observedAt: String? = null,
    val status: String = "scheduled",
    val terminal: String? = null,
    val gate: String? = null,
    val baggage: String? = null,
    val delayMinutes: Int? = null,
    val source: String = "observed",
    val observed: Boolean = false,
)
