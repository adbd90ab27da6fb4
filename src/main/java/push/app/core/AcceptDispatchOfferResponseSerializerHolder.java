/*
 * Returns the kotlinx.serialization KSerializer for AcceptDispatchOfferResponse by delegating to
 * its companion object.
 */
package push.app.core;

import kotlinx.serialization.KSerializer;

public final class AcceptDispatchOfferResponseSerializerHolder {

    public final KSerializer<AcceptDispatchOfferResponse> serializer() {
        return AcceptDispatchOfferResponse.Companion.serializer();
    }
}
