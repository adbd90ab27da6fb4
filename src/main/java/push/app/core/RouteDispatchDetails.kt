/*
 * Holds one dispatch's kind and priority, optional contact, reference, schedule and note strings,
 * plus extra string fields, as serializable data.
 */
package push.app.core

import kotlinx.serialization.Serializable

/**
 * Absent keys decode to these defaults, and by default kotlinx.serialization leaves out values
 * equal to their defaults when encoding.
 */
@Serializable
data class RouteDispatchDetails(
    val kind: String = "route",
    val priority: String = "routine",
    val reference: String? = null,
    val contactName: String? = null,
    val contactPhone: String? = null,
    val details: String? = null,
    val instructions: String? = null,
    val dueAt: String? = null,
    val fields: Map<String, String> = emptyMap(),
)
