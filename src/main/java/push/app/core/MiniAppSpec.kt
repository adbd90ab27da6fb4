package push.app.core

import kotlinx.serialization.Serializable

/** What a mini-app shows: its screens. The default spec has none. */
@Serializable
data class MiniAppSpec(
    val screens: List<MiniAppScreen> = emptyList(),
)
