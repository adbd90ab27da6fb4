package push.app.core

import kotlinx.serialization.Serializable

/** Directory response: {"entries":[…]}. */
@Serializable
data class DirectoryResponse(val entries: List<DirectoryEntry> = emptyList())
