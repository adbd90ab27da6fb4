package push.app.core

import kotlinx.serialization.Serializable

/** Someone this mailbox has written with. */
@Serializable
data class MailCorrespondent(
    val address: String = "",
    val name: String? = null,
)
