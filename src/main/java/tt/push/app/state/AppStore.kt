package tt.push.app.state

import android.os.Build
import kotlinx.serialization.Serializable
import push.app.core.Org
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
     * Org defaults to null, so a response without org still decodes.
     */
    @Serializable
    internal data class MeOrgResponse(val org: Org? = null)

    /**
     * User has no default; a response lacking it fails to decode.
     */
    @Serializable
    internal data class LookupResponse(val user: PublicUser)

    /**
     * Missing members decode as an empty list instead of failing.
     */
    @Serializable
    internal data class KeyHealResponse(val members: List<push.app.core.MemberLite> = emptyList())
}
