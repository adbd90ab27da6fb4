package push.app.core

import kotlinx.serialization.Serializable

/** Voice call price quote for a destination number. */
@Serializable
data class VoiceQuoteResponse(
  val to: String = "",
  val centsPerMinute: Int? = null,
  val currency: String = "USD"
)
