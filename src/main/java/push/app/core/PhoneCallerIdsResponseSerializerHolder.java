/*
 * Returns the kotlinx KSerializer for PhoneCallerIdsResponse, taken from its companion object.
 */
package push.app.core;

import kotlinx.serialization.KSerializer;

public final class PhoneCallerIdsResponseSerializerHolder {

    public final KSerializer<PhoneCallerIdsResponse> serializer() {
        return PhoneCallerIdsResponse.Companion.serializer();
    }
}
