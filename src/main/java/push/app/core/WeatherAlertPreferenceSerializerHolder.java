/*
 * Returns the kotlinx KSerializer for WeatherAlertPreference, taken from its companion object.
 */
package push.app.core;

import kotlinx.serialization.KSerializer;

public final class WeatherAlertPreferenceSerializerHolder {

    public final KSerializer<WeatherAlertPreference> serializer() {
        return WeatherAlertPreference.Companion.serializer();
    }
}
