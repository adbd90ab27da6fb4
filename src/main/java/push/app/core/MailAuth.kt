/*
 * Serializable SPF, DKIM and DMARC result strings, each defaulting to "none" when absent.
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
data class MailAuth(
  val spf: String = "none",
  val dkim: String = "none",
  val dmarc: String = "none",
)
