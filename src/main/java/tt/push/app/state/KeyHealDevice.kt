package tt.push.app.state

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A member's device and its public key (SPKI, base64), to wrap the group key for. */
@Serializable
@SerialName("tt.push.app.state.AppStore.KeyHealDevice")
data class KeyHealDevice(
    val deviceId: String = "",
    val spki: String = "",
)
