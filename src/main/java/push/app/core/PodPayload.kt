package push.app.core

import kotlinx.serialization.Serializable

/**
 * Proof payload. `proofKind` is required when decoding; `at`, `signerName` and `note`
 * are optional and are left out of the output when null.
 */
@Serializable
data class PodPayload(
    val proofKind: String,
    val at: String? = null,
    val signerName: String? = null,
    val note: String? = null,
) {
    /** Builds a payload of kind `note`. */
    constructor(at: String?, signerName: String?, note: String?) : this("note", at, signerName, note)
}
