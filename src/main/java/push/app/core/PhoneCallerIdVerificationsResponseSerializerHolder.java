/*
 * Returns the kotlinx.serialization KSerializer for PhoneCallerIdVerificationsResponse by
 * delegating straight to its companion object.
 */
package push.app.core;

import kotlinx.serialization.KSerializer;

public final class PhoneCallerIdVerificationsResponseSerializerHolder {

    public final KSerializer<PhoneCallerIdVerificationsResponse> serializer() {
        return PhoneCallerIdVerificationsResponse.Companion.serializer();
    }
}
