/*
 * Wraps caller ID verifications; a missing list decodes as empty.
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
public data class PhoneCallerIdVerificationsResponse (
    public val callerIds: List<PhoneCallerIdVerification> = emptyList()
)
