/*
 * Composes the trailing part of a device row. When the device is the current one, it shows a
 * CURRENT label; otherwise it shows a button that runs EnrolAction for that device. The click
 * action is cached in the composition and rebuilt only when the device or the scope changes. The
 * button is disabled while the shared code state equals this device's id.
 */
package app.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.rememberComposableLambda
import kotlinx.coroutines.CoroutineScope
import app.theme.ThemeColors
import push.app.core.EnrolDevice

internal class DeviceStatusContent(private val `$device`: EnrolDevice, private val `$config`: ThemeColors, private val `$scope`: CoroutineScope, private val `$codeState`: MutableState<String>, private val `$statusState`: MutableState<String?>, private val `$resendState`: MutableState<Boolean>) : Function2<Composer, Int, Unit> {
    operator override fun invoke(composer: Composer, changed: Int) {
        // Recomposition is skipped when the changed bits report no change and the composer allows
        // skipping.
        if (changed.and(3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            val device = `$device`
            // A null current flag counts as not current.
            val isCurrent = device.current == true
            val theme = `$config`
            if (isCurrent) {
                // The label and the button use separate replace groups, so switching between them
                // replaces the content rather than reusing it.
                composer.startReplaceGroup(1616679715)
                u1.d6_2.b(
                    "CURRENT", null, theme.accent, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, TextStyles.label,
                    composer, 6, 1572864, 65530
                )
                composer.endReplaceGroup()
            } else {
                composer.startReplaceGroup(1616844976)
                val codeState = `$codeState`
                // The button is disabled while this device is the one being handled
                val enabled = codeState.value != device.id
                // Only the device and the scope are tracked, so passing different state objects in
                // later does not rebuild the cached action.
                val invalid = composer.changed(device) or composer.changedInstance(`$scope`)
                var onClick = composer.rememberedValue()
                if (invalid || onClick === Composer.Empty) {
                    val action = EnrolAction(device, `$scope`, `$codeState`, `$statusState`, `$resendState`, 0)
                    composer.updateRememberedValue(action)
                    onClick = action
                }
                u1.n3_2.h(
                    onClick as () -> Unit, null, enabled, null, null, null,
                    rememberComposableLambda(-132483409, true, DeviceButtonContent(device, theme, codeState), composer),
                    composer, 805306368, 506
                )
                composer.endReplaceGroup()
            }
        }
    }
}
