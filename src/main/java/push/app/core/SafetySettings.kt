/*
 * Serializable safety settings with three string switches defaulting to "off", plus durations and
 * group names; absent keys decode to each field's default.
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
data class SafetySettings(
    val fallDetection: String = "off",
    val noMotion: String = "off",
    val noMotionMinutes: Int = 30,
    val checkIn: String = "off",
    val checkInMinutes: Int = 60,
    val checkInGroups: List<String> = emptyList(),
    val graceSeconds: Int = 30,
) {
    companion object
}
