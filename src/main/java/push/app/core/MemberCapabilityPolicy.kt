package push.app.core

import kotlinx.serialization.Serializable

/**
 * Per-member policy for a single capability (off-grid or external contact).
 */
@Serializable
data class MemberCapabilityPolicy(
    val allowed: Boolean = true,
    val exceptions: List<String> = emptyList()
)
