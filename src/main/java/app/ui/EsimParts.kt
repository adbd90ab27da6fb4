package app.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import push.app.core.StoreProduct

// The rows and buttons of the eSIM purchase form (EsimPurchaseScreen).

/** An amount in cents as money, e.g. 1250 as "12.50". */
fun formatMoney(cents: Number): String = "%.2f".format(cents.toLong() / 100.0)

/** A data allowance in MB, whole GB as "5 GB". */
fun formatData(mb: Int): String = if (mb >= 1024 && mb % 1024 == 0) "${mb / 1024} GB" else "$mb MB"

/** A choice of a list: [title] over [subtitle], marked when [selected]. */
@Composable
fun OptionRow(title: String, subtitle: String, selected: Boolean, enabled: Boolean, onClick: () -> Unit) {
    Row(Modifier.fillMaxWidth().clickable(enabled = enabled, onClick = onClick).padding(vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
        RadioButton(selected, onClick, enabled = enabled)
        Column {
            Text(title, color = AppColors.current.textPrimary, fontSize = 14.sp)
            Text(subtitle, color = AppColors.current.textMuted, fontSize = 12.sp)
        }
    }
}

/** A "−" or "+" of a quantity. */
@Composable
fun StepperButton(label: String, enabled: Boolean, onClick: () -> Unit) {
    TextButton(onClick, enabled = enabled) { Text(label) }
}

/** A [label] and its [value] in [color] on one line. */
@Composable
fun SummaryRow(label: String, value: String, color: Color) {
    Row(Modifier.fillMaxWidth()) {
        Text(label, Modifier.weight(1f), color = AppColors.current.textMuted, fontSize = 12.sp)
        Text(value, color = color, fontSize = 12.sp)
    }
}

/** The form's [primary] action, or a secondary one. */
@Composable
fun DialogButton(label: String, primary: Boolean, enabled: Boolean, onClick: () -> Unit) {
    if (primary) androidx.compose.material3.Button(onClick, Modifier.fillMaxWidth(), enabled) { Text(label) }
    else OutlinedButton(onClick, Modifier.fillMaxWidth(), enabled) { Text(label) }
}

/** Whether this plan shows for the eSIM page's search [query]: its name holds it (any case), or a country it covers (ISO codes) matches it by code or name ([CountryUtils.matchQuality]); a blank query shows every plan. */
fun StoreProduct.covers(query: String): Boolean {
    val q = query.trim()
    return q.isEmpty() || name.contains(q, ignoreCase = true) || regions.any { CountryUtils.matchQuality(it, q) > 0 }
}
