/*
 * Describes an organization as a serializable record whose defaults let sparse payloads decode,
 * with policy rebuilt from four settings fields on each read.
 */
package push.app.core

import kotlinx.serialization.Serializable

/**
 * Because policy has no backing field, it is left out of the serialized form.
 */
@Serializable
data class Org(
    val id: String,
    val tenantId: String = "pushtt",
    val name: String,
    val slug: String,
    val publicKey: String = "",
    val branding: OrgBranding? = null,
    val settings: OrgSettings = OrgSettings(),
    val serverTranscriptionAvailable: Boolean = false,
    val dispatchMode: String? = null,
) {
    /** The policy part of [settings]. */
    val policy: OrgPolicy
        get() = OrgPolicy(settings.retention, settings.aiTranscription, settings.assistant, settings.emergency)
}
