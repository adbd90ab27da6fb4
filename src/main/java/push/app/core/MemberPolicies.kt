package push.app.core

import kotlinx.serialization.Serializable

/** Per-member policies for capability gating. */
@Serializable
data class MemberPolicies(
    val offGrid: MemberCapabilityPolicy = MemberCapabilityPolicy(),
    val externalContact: MemberCapabilityPolicy = MemberCapabilityPolicy()
)
