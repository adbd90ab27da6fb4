/*
 * Returns the KSerializer for WeatherAlert, taken from its companion object.
 */
package push.app.core;

import kotlinx.serialization.KSerializer;

public final class WeatherAlertSerializerHolder {

    public final KSerializer<WeatherAlert> serializer() {
        return WeatherAlert.Companion.serializer();
    }
}
