/*
 * Handles a chosen weather alert preference by launching a coroutine in the given scope that runs
 * SaveWeatherAlertPreference with the shared states, the context and the current tag value.
 * Nothing is launched while the tag is null.
 */
package app.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import push.app.core.WeatherAlertPreference

class AlertPreferenceSaver(
    val scope: CoroutineScope,
    val tag: MutableState<String?>,
    val horizontalOffset: MutableState<Any?>,
    val cashApp: MutableState<Any?>,
    val brush: MutableState<Any?>,
    val camera: MutableState<Any?>,
    val dao: MutableState<Any?>,
    val context: Context,
    val wifiInfo: MutableState<Any?>,
    val owner: Int,
) : (Any?) -> Any {
    /**
     * Both owner branches run the same steps. The argument must be a WeatherAlertPreference or the
     * cast throws, and the tag is read once, so the launched block gets the value held at call
     * time. Unit is returned either way.
     */
    override fun invoke(arg: Any?): Any {
        when (owner) {

            0 -> {
                val preference = arg as WeatherAlertPreference
                val value = tag.value ?: return kotlin.Unit
                scope.launch(
                    block = SaveWeatherAlertPreference(
                        horizontalOffset, cashApp, value, preference,
                        brush, camera, dao, context,
                        wifiInfo, null,
                    ),
                )
                return kotlin.Unit
            }

            else -> {
                val preference = arg as WeatherAlertPreference
                val value = tag.value ?: return kotlin.Unit
                scope.launch(
                    block = SaveWeatherAlertPreference(
                        horizontalOffset, cashApp, value, preference,
                        brush, camera, dao, context,
                        wifiInfo, null,
                    ),
                )
                return kotlin.Unit
            }
        }
    }
}
