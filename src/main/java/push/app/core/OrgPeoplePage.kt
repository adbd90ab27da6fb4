package push.app.core

import kotlinx.serialization.Serializable

/**
 * One page of an org's people, with an optional [nextCursor] for fetching the following page.
 */
@Serializable
data class OrgPeoplePage(
    val people: List<PublicUser> = emptyList(),
    val nextCursor: String? = null,
)
