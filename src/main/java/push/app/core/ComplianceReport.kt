/*
 * Serializable report in which managed and appliedVersion must be present; the other fields fall
 * back to an empty list, empty strings or false when absent.
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
data class ComplianceReport(
    val managed: String,
    val appliedVersion: Int,
    val failures: List<String> = emptyList(),
    val osVersion: String = "",
    val securityPatch: String = "",
    val rooted: Boolean = false,
)
