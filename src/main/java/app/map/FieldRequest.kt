/*
 * Value describing one requested weather field: key, optional model data, frame index and blend.
 */
package app.map

import push.app.core.WeatherModelMap
import push.app.ui.WeatherNativeWindField

data class FieldRequest(
    val key: FieldKey,
    val model: WeatherModelMap? = null,
    val nativeWind: WeatherNativeWindField? = null,
    val frameIndex: Int = 0,
    val blend: Float = 0f,
)
