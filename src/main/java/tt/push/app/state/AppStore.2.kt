package tt.push.app.state

import kotlinx.serialization.Serializable
import push.app.core.Org
import push.app.core.PhoneBridgeChannel
import push.app.core.PlanUsage

class AppStore {
    /**
     * Every field has a default, so a response missing that key still decodes instead of throwing.
     */
    @Serializable data class OrgEnvelope(val org: Org? = null)
    @Serializable data class MeResponse(val plan: PlanUsage? = null, val phone: String? = null)
    @Serializable data class MemberIdsResponse(val members: List<MemberId> = emptyList())
    /**
     * A missing id decodes as an empty string.
     */
    @Serializable data class MemberId(val id: String = "")
    @Serializable data class PhoneBridgeChannelsResponse(val channels: List<PhoneBridgeChannel> = emptyList())
}
