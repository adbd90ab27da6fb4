/*
 * Records one caller ID verification; omitted fields decode to defaults, with status pending.
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
public data class PhoneCallerIdVerificationStatus (
    public val id: String = "",
    public val e164: String = "",
    public val status: String = "pending"
)
