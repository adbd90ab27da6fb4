/*
 * Returns the kotlinx.serialization KSerializer for PhoneCallerIdVerificationStart by delegating
 * to its companion object.
 */
package push.app.core;

import kotlinx.serialization.KSerializer;

public final class PhoneCallerIdVerificationStartSerializerHolder {

    public final KSerializer<PhoneCallerIdVerificationStart> serializer() {
        return PhoneCallerIdVerificationStart.Companion.serializer();
    }
}
