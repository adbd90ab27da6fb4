package push.app.core

import kotlinx.serialization.Serializable

/** A scheduled shift. */
@Serializable
data class ShiftRecord(
    val id: String,
    val userId: String? = null,
    val userName: String? = null,
    val startsAt: String,
    val endsAt: String,
    val siteId: String? = null,
    val siteName: String? = null,
    val roleLabel: String = "",
    val positionId: String? = null,
    val positionName: String? = null,
    val positionColour: String? = null,
    val unpaidBreakMin: Int = 0,
    val state: String = "published",
    val publishedAt: String? = null,
    val note: String? = null,
    val pendingChanges: Boolean = false,
    val createdAt: String = ""
)
