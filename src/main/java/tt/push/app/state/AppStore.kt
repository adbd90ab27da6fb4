/*
 * Holds the serializable request bodies and response wrappers nested in one class. Request types
 * that identify a device have a secondary constructor that fills the device from Build.MODEL and
 * the platform as "android", so callers pass only user input. Response wrappers give their fields
 * defaults, so a missing key decodes to null or an empty list instead of failing.
 */
package tt.push.app.state

import android.os.Build
import kotlinx.serialization.Serializable
import push.app.core.Channel
import push.app.core.Org
import push.app.core.PlanUsage
import push.app.core.PublicUser

/** API response wrappers and request bodies. */
class AppStore {

    @Serializable
    data class LoginReq(val username: String, val password: String,
                        val publicKey: String, val device: String,
                        val platform: String) {
        // device and platform stay required on the wire; this constructor fills them in
        constructor(username: String, password: String, publicKey: String) :
            this(username, password, publicKey, Build.MODEL, "android")
    }

    /**
     * A response without an org key decodes with org set to null.
     */
    @Serializable
    internal data class MeOrgResponse(val org: Org? = null)

    @Serializable
    internal data class LookupResponse(val user: PublicUser)

    /**
     * An absent members key yields an empty list, so callers can iterate without a null check.
     */
    @Serializable
    internal data class KeyHealResponse(val members: List<KeyHealMember> = emptyList())
    @Serializable data class OrgEnvelope(val org: Org? = null)
    @Serializable data class MeResponse(val plan: PlanUsage? = null, val phone: String? = null)
    @Serializable data class MemberIdsResponse(val members: List<MemberId> = emptyList())
    /**
     * An entry without an id still decodes, getting the default instead of raising an error.
     */
    @Serializable data class MemberId(val id: String = "")
    @Serializable data class PhoneBridgeChannelsResponse(val channels: List<Channel> = emptyList())

    /**
     * The secondary constructor has no defaults for email, emailCode or phone, so callers must
     * pass each one explicitly, even as null.
     */
    @Serializable
    data class RegisterReq(
        val username: String,
        val displayName: String,
        val password: String,
        val publicKey: String,
        val device: String,
        val platform: String,
        val email: String? = null,
        val emailCode: String? = null,
        val phone: String? = null
    ) {
        // Fills in this device's model and the platform
        constructor(
            username: String,
            displayName: String,
            password: String,
            publicKey: String,
            email: String?,
            emailCode: String?,
            phone: String?
        ) : this(username, displayName, password, publicKey, Build.MODEL, "android", email, emailCode, phone)
    }

    @Serializable
    data class RegisterDeviceReq(
        val publicKey: String,
        val name: String,
        val platform: String
    ) {
        // Uses this device's model as its name
        constructor(publicKey: String) : this(publicKey, Build.MODEL, "android")
    }

    @Serializable
    data class ReportReq(
        val message: String,
        val email: String?,
        val appVersion: String,
        val device: String,
        val platform: String = "android"
    ) {
        /**
         * appVersion comes from the literal here and platform from its default, so
         * ReportReq("crash", null, "Pixel") sends appVersion "0.4.152 (273)" and platform
         * "android".
         */
        constructor(message: String, email: String?, device: String) : this(message, email, "0.4.152 (273)", device)
    }
}
