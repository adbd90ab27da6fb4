/*
 * Serializable result pairing an org with a public user.
 */
package tt.push.app.state

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import push.app.core.Org
import push.app.core.PublicUser

/**
 * The explicit serial name stays the same even if the class is moved.
 */
@Serializable
@SerialName("tt.push.app.state.AppStore.CreateOwnOrgRes")
data class CreateOwnOrgRes(
    val org: Org,
    val user: PublicUser,
)
