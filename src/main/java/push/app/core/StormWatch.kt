package push.app.core

import kotlinx.serialization.Serializable

/** Tropical cyclones being watched, with a flag telling whether the data is available. */
@Serializable
data class StormWatch(
    val available: Boolean = false,
    val storms: List<TropicalCyclone> = emptyList(),
)
