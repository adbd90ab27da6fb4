package push.app.core

import kotlinx.serialization.Serializable

/** A screen of a mini-app and its widgets, in order. */
@Serializable
data class MiniAppScreen(
    val title: String? = null,
    val widgets: List<MiniAppWidget> = emptyList(),
)
