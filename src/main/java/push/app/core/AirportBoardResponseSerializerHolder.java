/*
 * Returns the kotlinx KSerializer for AirportBoardResponse, taken from its companion object.
 */
package push.app.core;

import kotlinx.serialization.KSerializer;

public final class AirportBoardResponseSerializerHolder {

    public final KSerializer<AirportBoardResponse> serializer() {
        return AirportBoardResponse.Companion.serializer();
    }
}
