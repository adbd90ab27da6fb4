/*
 * Serializable id and name pair; absent fields decode as empty strings.
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
data class MailFolderRef(
    val id: String = "",
    val name: String = "",
)
