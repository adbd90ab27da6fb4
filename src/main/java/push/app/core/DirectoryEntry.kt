package push.app.core

import kotlinx.serialization.Serializable

/**
 * A channel entry in the directory.
 */
@Serializable
data class DirectoryEntry(
    val channelId: String,
    val name: String,
    val topic: String = "",
    val category: String = "general",
    val language: String = "en",
    val area: String = "",
    val p2pTaxi: Boolean = false,
    val taxiSiteUrl: String? = null,
    val members: Int = 0,
    val joined: Boolean = false,
    val listedAt: String = "",
)
