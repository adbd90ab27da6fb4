package push.app.core

import kotlinx.serialization.Serializable

/** Radar payload: tile URL template, optional coverage template, and
 *  the frame list. */
@Serializable
data class RadarInfo(
	val tileUrlTemplate: String = "",
	val coverageUrlTemplate: String? = null,
	val frames: List<RadarFrame> = emptyList(),
)
