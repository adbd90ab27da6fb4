package push.app.core

import kotlinx.serialization.Serializable

/** One label and value line of a mini-app status widget. */
@Serializable
data class MiniAppStatusRow(
    val label: String = "",
    val value: String = "",
)
