package push.app.core

import kotlinx.serialization.Serializable

/**
 * One widget on a mini-app screen: a picker (its options, sent to the named channel) or a status
 * block (its rows). Absent parts decode as null or empty.
 */
@Serializable
data class MiniAppWidget(
    val label: String? = null,
    val channelName: String? = null,
    val rows: List<MiniAppStatusRow> = emptyList(),
    val options: List<MiniAppOption> = emptyList(),
)
