package push.app.core

import kotlinx.serialization.Serializable

/** Account deletion outcome, with the items handed over and the items retained. */
@Serializable
data class AccountDeletion(
    val outcome: String = "purged",
    val handedOver: List<String> = emptyList(),
    val retained: List<String> = emptyList(),
)
