/*
 * Serializable contact group holding a sort key and member id list, with defaults for every field
 * but id.
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
data class ContactGroup(
    val id: String,
    val name: String = "",
    val kind: String = "personal",
    val sort: Int = 0,
    val memberIds: List<String> = emptyList(),
) {
    /**
     * True only for the exact kind string "personal", which is also the default.
     */
    val isPersonal: Boolean get() = kind == "personal"
}
