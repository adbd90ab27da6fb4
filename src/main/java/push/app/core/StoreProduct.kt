package push.app.core

import kotlinx.serialization.Serializable

/** Product offered in the store. */
@Serializable
data class StoreProduct(
    val id: String,
    val kind: String,
    val name: String,
    val summary: String = "",
    val priceCents: Int,
    val dataMb: Int? = null,
    val validityDays: Int? = null,
    val visible: Boolean = true,
    val regions: List<String> = emptyList(),
    /** The billing service's checkout page for this product. */
    val checkoutUrl: String = "",
)
