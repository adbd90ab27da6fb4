package push.app.ui

import kotlinx.serialization.Serializable

/** The guest links; an absent field decodes as empty. */
@Serializable
data class TaxiLinksResponse(
    val links: List<TaxiLinkRow> = emptyList(),
)
