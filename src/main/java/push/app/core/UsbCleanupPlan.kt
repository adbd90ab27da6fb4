package push.app.core

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so an empty object decodes to a disabled plan.
 */
@Serializable
data class UsbCleanupPlan(
    val revision: Int = 0,
    val enabled: Boolean = false,
    val mode: String = "",
    val preservePackages: List<String> = emptyList(),
    val systemRemovalRules: List<UsbCleanupSystemRemovalRule> = emptyList(),
) {
    /** An enabled plan uninstalls the handset's apps it does not preserve, and their data with them. */
    fun wouldWipe(): Boolean = enabled
}
