/*
 * Serializable record of an optional speed, unit and two flags, all null by default; only index 1,
 * the unit, gets a lazily made serializer.
 */
package navigation.models

import app.compat.util.WeatherUtils
import kotlinx.serialization.Serializable

@Serializable
data class MaxSpeed(val speed: Int? = null, val unit: SpeedUnit? = null, val unknown: Boolean? = null, val none: Boolean? = null) {
    companion object {
        val typeSerializers = arrayOf(
            null,
            WeatherUtils.createLazy(LazyThreadSafetyMode.PUBLICATION, LazySerializerFactory(6)),
            null,
            null)
    }
}
