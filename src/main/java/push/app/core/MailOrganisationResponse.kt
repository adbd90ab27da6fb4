package push.app.core

import kotlinx.serialization.Serializable

/** Folders & labels. */
@Serializable
data class MailOrganisationResponse(
    val folders: List<MailFolderRef> = emptyList(),
    val labels: List<MailLabel> = emptyList(),
)
