/*
 * Wraps caller IDs; a missing list decodes as empty.
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
public data class PhoneCallerIdsResponse (
    public val callerIds: List<PhoneCallerId> = emptyList()
)
