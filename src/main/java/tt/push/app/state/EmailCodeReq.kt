/*
 * Serializable request carrying a single email address string.
 */
package tt.push.app.state

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("tt.push.app.state.AppStore.EmailCodeReq")
data class EmailCodeReq(val email: String)
