/*
 * Serializable pair of required flags, ok and delivered, with an explicit serial name.
 */
package tt.push.app.state

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name uses the AppStore-nested form, not this class's actual package path.
 */
@Serializable
@SerialName("tt.push.app.state.AppStore.EmailCodeRes")
data class EmailCodeRes(val ok: Boolean, val delivered: Boolean)
