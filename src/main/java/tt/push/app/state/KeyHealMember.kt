package tt.push.app.state

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A group member with the devices that lack the current group key. */
@Serializable
@SerialName("tt.push.app.state.AppStore.KeyHealMember")
data class KeyHealMember(
    val id: String = "",
    val missingKeyDeviceIds: List<String> = emptyList(),
    val devices: List<KeyHealDevice> = emptyList(),
)
