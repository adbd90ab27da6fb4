/*
 * Serializable store catalogue payload holding the list of products.
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
data class CatalogueResponse(
    val products: List<StoreProduct>,
)
