/*
 * Returns the kotlinx.serialization KSerializer for WeatherAlertSubscriptionsResponse by
 * delegating straight to its companion object.
 */
package push.app.core;

import kotlinx.serialization.KSerializer;

public final class WeatherAlertSubscriptionsResponseSerializerHolder {

    public final KSerializer<WeatherAlertSubscriptionsResponse> serializer() {
        return WeatherAlertSubscriptionsResponse.Companion.serializer();
    }
}
