package push.app.core

import kotlinx.serialization.Serializable

/** A daily quiet window notifications are suppressed within. */
@Serializable
data class QuietSchedule(
	val enabled: Boolean = false,
	val days: Set<Int> = setOf(1, 2, 3, 4, 5, 6, 7),
	val startMin: Int = 7 * 60,
	val endMin: Int = 19 * 60,
)
