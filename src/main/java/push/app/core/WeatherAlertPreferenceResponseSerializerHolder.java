/*
 * Returns the kotlinx.serialization KSerializer for WeatherAlertPreferenceResponse by delegating
 * to its companion object.
 */
package push.app.core;

import kotlinx.serialization.KSerializer;

public final class WeatherAlertPreferenceResponseSerializerHolder {

    public final KSerializer<WeatherAlertPreferenceResponse> serializer() {
        return WeatherAlertPreferenceResponse.Companion.serializer();
    }
}
