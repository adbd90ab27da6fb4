/*
 * Serializable wrapper for a list of OrgFacility entries; a missing list decodes as empty.
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
data class FacilitiesResponse(
    val facilities: List<OrgFacility> = emptyList(),
)
