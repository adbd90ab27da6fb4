package tt.push.app.state

import android.os.Build
import kotlinx.serialization.Serializable

/**
 * Holds the serializable request bodies sent to the server.
 */
class AppStore {

    /**
     * Registration body; the secondary constructor is the usual entry, and email, emailCode and
     * phone default to null so they may be left out.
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
         * The version string is fixed here rather than read at runtime, so it must be updated by
         * hand with each release; platform takes its default of "android".
         */
        constructor(message: String, email: String?, device: String) : this(message, email, "0.4.152 (273)", device)
    }

}
