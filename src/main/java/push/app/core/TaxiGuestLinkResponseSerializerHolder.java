/*
 * Returns the kotlinx KSerializer for TaxiGuestLinkResponse, taken from its companion object.
 */
package push.app.core;

import kotlinx.serialization.KSerializer;

public final class TaxiGuestLinkResponseSerializerHolder {

    public final KSerializer<TaxiGuestLinkResponse> serializer() {
        return TaxiGuestLinkResponse.Companion.serializer();
    }
}
