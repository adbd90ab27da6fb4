package push.app.core

import kotlinx.serialization.Serializable

/** One radar frame. */
@Serializable
data class RadarFrame(
	val time: Long = 0,
	val path: String = "",
	val forecast: Boolean = false,
)
