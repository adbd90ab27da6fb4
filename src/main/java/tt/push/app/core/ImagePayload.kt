package tt.push.app.core

import kotlinx.serialization.Serializable

/**
 * Image render hint. All fields optional.
 */
@Serializable
data class ImagePayload(
    val w: Int? = null,
    val h: Int? = null,
    val caption: String? = null,
)
