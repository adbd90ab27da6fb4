@file:JvmName("PlanScreens")

package app.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import app.compose.compose
import app.dispatch2.AppHub
import kotlinx.coroutines.launch

/**
 * PlanScreens.kt's `renewalControls` (PlanScreens.kt is out) in the form its lowered restart lambdas call it
 * (PurgeVisitorsPrompt kinds 1 to 4: changed first): "Stop renewing" the org's renewing plan, confirmed, through
 * [AppHub.stopRenewal]; nothing while no plan renews. Goes when PlanScreens.kt is built.
 */
fun renewalControls(changed: Int, composer: Composer) = composer.compose(changed) {
    val colors = AppColors.current
    val scope = rememberCoroutineScope()
    val subscriptionId = remember { mutableStateOf<String?>(null) }
    val confirming = remember { mutableStateOf(false) }
    val cancelled = remember { mutableStateOf(false) }
    LaunchedEffect(Unit) { subscriptionId.value = AppHub.renewingSubscriptionId() }
    val subscription = subscriptionId.value ?: return@compose
    when {
        cancelled.value -> Text("This plan will not renew. You keep it until the period ends.", color = colors.textSecondary)
        !confirming.value -> TextButton(onClick = { confirming.value = true }) { Text("Stop renewing", color = colors.textMuted) }
        else -> Row {
            TextButton(onClick = { confirming.value = false }) { Text("Keep plan", color = colors.text) }
            TextButton(onClick = { scope.launch { if (AppHub.stopRenewal(subscription)) cancelled.value = true } }) { Text("Stop renewing", color = colors.error) }
        }
    }
}
