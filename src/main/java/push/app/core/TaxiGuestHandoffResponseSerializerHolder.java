/*
 * Returns the kotlinx KSerializer for TaxiGuestHandoffResponse, taken from its companion object.
 */
package push.app.core;

import kotlinx.serialization.KSerializer;

public final class TaxiGuestHandoffResponseSerializerHolder {

    public final KSerializer<TaxiGuestHandoffResponse> serializer() {
        return TaxiGuestHandoffResponse.Companion.serializer();
    }
}
