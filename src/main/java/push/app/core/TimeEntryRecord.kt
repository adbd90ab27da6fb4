/*
 * Records one clock-in and optional clock-out as a serializable value, with position, accuracy,
 * site id and site distance kept separately for each end, all optional.
 */
package push.app.core

import kotlinx.serialization.Serializable

/**
 * kotlinx.serialization generates the serializer here; properties with defaults may be missing
 * from input, but id and clockInAt have none and so are required.
 */
@Serializable
data class TimeEntryRecord(
    val id: String,
    val userId: String = "",
    val userName: String? = null,
    val clockInAt: String,
    val clockOutAt: String? = null,
    val inLat: Double? = null,
    val inLon: Double? = null,
    val inAccM: Double? = null,
    val inSiteId: String? = null,
    val inSiteDistanceM: Double? = null,
    val outLat: Double? = null,
    val outLon: Double? = null,
    val outAccM: Double? = null,
    val outSiteId: String? = null,
    val outSiteDistanceM: Double? = null,
    val note: String? = null,
)
