package push.app.core

import kotlinx.serialization.Serializable

/** Per-org visual branding. */
@Serializable
data class OrgBranding(
    val productName: String? = null,
    val primaryColor: String? = null,
    val logoUrl: String? = null,
)
