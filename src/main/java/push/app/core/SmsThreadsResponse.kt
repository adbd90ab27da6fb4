/*
 * Wraps a list of SmsThread entries, which decodes to an empty list when the field is absent.
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
data class SmsThreadsResponse(val threads: List<SmsThread> = emptyList())
