/*
 * Serializable request carrying an org's name, slug, public key and admin-wrapped private key.
 */
package tt.push.app.state

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("tt.push.app.state.AppStore.CreateOwnOrgReq")
data class CreateOwnOrgReq(
    val name: String,
    val slug: String,
    val orgPublicKey: String,
    val orgPrivateKeyWrappedForAdmin: String,
)
