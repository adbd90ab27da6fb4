/*
 * Serializable rule that groups manufacturer and package name lists under an id and label; any
 * absent field decodes as empty.
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
data class UsbCleanupSystemRemovalRule(
  val id: String = "",
  val label: String = "",
  val manufacturers: List<String> = emptyList(),
  val packages: List<String> = emptyList()
)
