/*
 * Serializable request body carrying an activation code and public key, plus device and platform
 * fields.
 */
package tt.push.app.state

import android.os.Build
import kotlinx.serialization.Required
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("tt.push.app.state.AppStore.ActivateReq")
data class ActivateReq(
    val code: String,
    val publicKey: String,
    @Required val device: String = Build.MODEL,
    @Required val platform: String = "android"
)
