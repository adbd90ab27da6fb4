package app.ui

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.compose.compose
import app.devicepolicy.DevicePolicyUtils
import app.dispatch2.AppHub
import app.location.CellStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The explanation shown before Android's location prompt: its title and the reasons
 * ([LocationPermissionContent]: in the background for the org's policy, else only during the ride).
 */
fun LocationPermissionExplanation(inBackground: Boolean, content: String, composer: Composer, changed: Int) =
    composer.compose(changed) {
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(if (inBackground) "Location sharing" else "Share your location for this ride", style = AppStyles.titleSmall)
            (LocationPermissionContent(content, inBackground) as @Composable () -> Unit)()
        }
    }

/** The same once Android's prompt was turned down: location access is off, and why it is asked for. */
fun LocationPermissionNotice(inBackground: Boolean, content: String, composer: Composer, changed: Int) =
    composer.compose(changed) {
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text("Location access is off", color = AppTheme.colors.danger, style = AppStyles.titleSmall)
            (LocationPermissionContent(content, inBackground) as @Composable () -> Unit)()
        }
    }

/**
 * While the org's device policy has location reporting on and this phone has no location access
 * (`AppHub.busyState`, set by [DevicePolicyUtils.reportCompliance]): the explanation (after a refusal,
 * the notice) and "Allow location", which asks Android ([PermissionRequestCoroutine], kind 0). Once
 * access is granted the policy is applied again, which starts the location reporter.
 */
@Composable
fun LocationPermissionPrompt() {
    if (!AppHub.busyState.value) return
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val hasLocation = remember { mutableStateOf(CellStore.hasLocationAccess(context)) }
    val refused = remember { mutableStateOf(false) }
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { granted ->
        hasLocation.value = granted.values.any { it }
        refused.value = !hasLocation.value
        if (hasLocation.value) scope.launch { DevicePolicyUtils.reportCompliance(context.applicationContext) }
    }
    val content = (AppHub.org?.name ?: "Your organisation") + " has location reporting switched on: this phone reports where it is to the organisation."
    Column(Modifier.fillMaxWidth().padding(8.dp)) {
        if (refused.value) LocationPermissionNotice(true, content, currentComposer, 0)
        else LocationPermissionExplanation(true, content, currentComposer, 0)
        TextButton(onClick = {
            scope.launch(block = PermissionRequestCoroutine(launcher, hasLocation, null, 0) as suspend CoroutineScope.() -> Unit)
        }) { Text("Allow location") }
    }
}
