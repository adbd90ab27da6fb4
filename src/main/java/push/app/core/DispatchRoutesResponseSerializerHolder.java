/*
 * Returns the kotlinx KSerializer for DispatchRoutesResponse, taken from its companion object.
 */
package push.app.core;

import kotlinx.serialization.KSerializer;

public final class DispatchRoutesResponseSerializerHolder {

    public final KSerializer<DispatchRoutesResponse> serializer() {
        return DispatchRoutesResponse.Companion.serializer();
    }
}
