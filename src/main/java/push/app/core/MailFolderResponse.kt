/*
 * Wraps one folder reference, defaulting to an all-empty MailFolderRef.
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
data class MailFolderResponse(
    val folder: MailFolderRef = MailFolderRef(),
)
