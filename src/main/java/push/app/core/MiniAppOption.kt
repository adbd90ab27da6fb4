package push.app.core

import kotlinx.serialization.Serializable

/** One choice of a mini-app picker widget. */
@Serializable
data class MiniAppOption(
    val id: String,
    val label: String = "",
)
