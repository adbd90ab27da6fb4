package push.app.core

import kotlinx.serialization.Serializable

/** A number the org may show as caller id. */
@Serializable
data class PhoneCallerId(
    val id: String,
    val number: String,
)
