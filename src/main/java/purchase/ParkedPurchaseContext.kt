package purchase

import androidx.compose.runtime.MutableState
import app.push.events.ApiClient
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import push.app.core.StoreProduct

/**
 * Places an eSIM order on the organisation's wallet (POST /store/esims): one idempotency key per
 * order, [isLoading] while it runs, then onPurchase(true, null) or onPurchase(false, the reason).
 */
class ParkedPurchaseContext(private val scope: CoroutineScope) {
    fun purchase(product: StoreProduct, orgId: String?, quantity: Int, assignTo: String?,
                 isLoading: MutableState<Boolean>, onPurchase: (Boolean, String?) -> Unit) {
        isLoading.value = true
        scope.launch {
            runCatching { ApiClient.purchaseEsim(product.id, quantity, UUID.randomUUID().toString(), assignTo) }
                .onSuccess { onPurchase(true, null) }
                .onFailure { onPurchase(false, it.message ?: "the order did not go through") }
            isLoading.value = false
        }
    }
}
