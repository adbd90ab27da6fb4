/*
 * Renders the eSIM order form as one scrolling card. The caller owns all state: it passes the
 * chosen product id, quantity, assignee and loading flag as mutable holders, and derived values
 * such as orderTotal and requiredBalance that this function only shows and tests. Taps on plan
 * rows, stepper buttons and recipient rows write into those holders, so the caller can recompose
 * with new totals. The purchase button hands the current choices to purchaseContext, passing
 * isLoading and onPurchase along. While isLoading is true every plan, stepper, recipient and
 * cancel control is disabled, and so is the purchase button.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import app.dispatch2.OrgMember
import purchase.ParkedPurchaseContext
import app.theme.ThemeColors
import push.app.core.StoreProduct

@Composable
internal fun EsimPurchaseScreen(
    theme: ThemeColors,
    products: List<StoreProduct>,
    recipients: List<OrgMember>,
    requiredBalance: Long,
    selectedProduct: StoreProduct?,
    orderTotal: Long,
    purchaseContext: ParkedPurchaseContext?,
    orgId: String?,
    onPurchase: (Boolean, String?) -> Unit,
    onCancel: () -> Unit,
    selectedProductId: MutableState<String?>,
    isLoading: MutableState<Boolean>,
    quantity: MutableIntState,
    assignedMemberId: MutableState<String?>,
    balance: Long? = null
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(18.dp))
            .background(theme.surface)
            .border(1.dp, theme.border, RoundedCornerShape(18.dp))
            .padding(20.dp)
            .verticalScroll(rememberScrollState())
    ) {
        Text("Add eSIMs", color = theme.textPrimary, fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
        Text(
            "Charged to your organisation's balance.",
            Modifier.padding(top = 1.dp, bottom = 14.dp),
            color = theme.textMuted,
            fontSize = 12.sp
        )
        Text(
            "DATA PLAN",
            color = theme.textMuted,
            fontSize = 10.sp,
            fontWeight = FontWeight.SemiBold,
            letterSpacing = 0.08.em
        )
        Spacer(Modifier.height(6.dp))
        // Each product becomes one selectable row, disabled while loading. Its subtitle starts
        // with the formatted priceCents and appends data size and validity only when they are
        // non-null, joined by " · ". A product with neither shows the price alone.
        products.forEach { product ->
            val subtitle = buildString {
                append(formatMoney(product.priceCents))
                product.dataMb?.let { append(" · " + formatData(it)) }
                product.validityDays?.let { append(" · $it days") }
            }
            OptionRow(
                product.name,
                subtitle,
                selectedProductId.value == product.id,
                !isLoading.value
            ) { ProductValueAction(product, selectedProductId, 0).invoke() }
        }
        Spacer(Modifier.height(14.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                "QUANTITY",
                Modifier.weight(1f),
                color = theme.textMuted,
                fontSize = 10.sp,
                fontWeight = FontWeight.SemiBold,
                letterSpacing = 0.08.em
            )
            // Minus is enabled only above 1 and plus only below 50. If quantity starts in that
            // range, the stepper keeps it between 1 and 50; at 50, for example, only minus stays
            // active.
            StepperButton("−", !isLoading.value && quantity.intValue > 1) { StepAction(quantity, 0).invoke() }
            Text(
                quantity.intValue.toString(),
                Modifier.padding(horizontal = 16.dp),
                color = theme.textPrimary,
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold
            )
            StepperButton("+", !isLoading.value && quantity.intValue < 50) { StepAction(quantity, 1).invoke() }
        }
        Spacer(Modifier.height(14.dp))
        Text(
            "ASSIGN ON PURCHASE",
            color = theme.textMuted,
            fontSize = 10.sp,
            fontWeight = FontWeight.SemiBold,
            letterSpacing = 0.08.em
        )
        Spacer(Modifier.height(6.dp))
        // A null assignedMemberId means the eSIMs stay in inventory. This row and the member rows
        // below form one single-choice group keyed on that value.
        OptionRow(
            "Leave in inventory",
            "Assign later, from this screen",
            assignedMemberId.value == null,
            !isLoading.value
        ) { assignedMemberId.value = null }
        recipients.forEach { member ->
            var name = member.displayName
            if (name.isBlank()) {
                name = member.username
            }
            OptionRow(
                name,
                "@" + member.username,
                assignedMemberId.value == member.id,
                !isLoading.value
            ) { assignedMemberId.value = member.id }
        }
        // Shown only when a member is chosen and more than one eSIM is ordered, because the whole
        // quantity goes to that one member.
        if (quantity.intValue > 1 && assignedMemberId.value != null) {
            Text(
                "All ${quantity.intValue} eSIMs go to the same member.",
                Modifier.padding(top = 6.dp),
                color = theme.textMuted,
                fontSize = 11.sp
            )
        }
        Spacer(Modifier.height(16.dp))
        // Wallet balance against the order total
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(12.dp))
                .background(theme.surfaceAlt)
                .padding(14.dp)
        ) {
            // While balance is null, both balance rows show a dash. "After purchase" is a plain
            // subtraction and can go negative: a balance of 500 with a total of 1200 shows
            // formatMoney(-700). It turns to the warning colour whenever the caller's
            // requiredBalance is positive.
            SummaryRow("Wallet balance", if (balance != null) formatMoney(balance) else "—", theme.textSecondary)
            SummaryRow("Order total", formatMoney(orderTotal), theme.textPrimary)
            SummaryRow(
                "After purchase",
                if (balance != null) formatMoney(balance - orderTotal) else "—",
                if (requiredBalance > 0L) theme.warning else theme.textSecondary
            )
        }
        if (requiredBalance > 0L) {
            Text(
                "Add " + formatMoney(requiredBalance) + " or more to the wallet on the web console before buying.",
                Modifier.padding(top = 10.dp),
                color = theme.warning,
                fontSize = 12.sp,
                lineHeight = 16.sp
            )
        }
        Spacer(Modifier.height(16.dp))
        // Loading takes priority over a missing plan, which takes priority over the normal
        // "Purchase quantity · total" label.
        val purchaseLabel = if (isLoading.value) "Ordering…"
        else if (selectedProduct == null) "Choose a plan"
        else "Purchase " + quantity.intValue + " · " + formatMoney(orderTotal)
        // requiredBalance must be exactly zero to enable buying. Any other value disables the
        // button, but only a positive value also shows the top-up message above.
        val canPurchase = !isLoading.value && selectedProduct != null && requiredBalance == 0L
        DialogButton(purchaseLabel, true, canPurchase) {
            // selectedProduct is checked again so it can be passed as non-null. If purchaseContext
            // is null, the click does nothing.
            if (selectedProduct != null) {
                purchaseContext?.purchase(
                    selectedProduct,
                    orgId,
                    quantity.intValue,
                    assignedMemberId.value,
                    isLoading,
                    onPurchase
                )
            }
        }
        Spacer(Modifier.height(10.dp))
        // Cancel is disabled while an order is in flight, so the card can't be dismissed
        // mid-purchase.
        DialogButton("Cancel", false, !isLoading.value, onCancel)
    }
}
