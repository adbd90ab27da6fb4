/*
 * Serializable settings for one channel's taxi site.
 */
package push.app.core

import kotlinx.serialization.Serializable

/**
 * Only channelId is required; missing fields decode as disabled, no password, blank strings.
 */
@Serializable
data class TaxiSiteConfig(
  val channelId: String,
  val enabled: Boolean = false,
  val slug: String = "",
  val area: String = "",
  val passwordRequired: Boolean = false,
  val publicUrl: String = "",
  val updatedAt: String = "",
)
