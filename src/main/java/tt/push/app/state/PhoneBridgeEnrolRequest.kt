package tt.push.app.state

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// Body sent to enrol this phone as a bridge.
@Serializable
@SerialName("tt.push.app.state.AppStore.PhoneBridgeEnrolRequest")
data class PhoneBridgeEnrolRequest(
    val publicKey: String,
    val device: String,
    val platform: String = "android-bridge",
)
