/*
 * Flags phone voice and SMS support; omitted fields decode as voice-only.
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
public data class PhoneCapabilities (
    public val voice: Boolean = true,
    public val sms: Boolean = false
)
