/*
 * Returns the KSerializer for ContactCardPayload, taken from its companion object.
 */
package push.app.core;

import kotlinx.serialization.KSerializer;

public final class ContactCardPayloadSerializerHolder {

    public final KSerializer<ContactCardPayload> serializer() {
        return ContactCardPayload.Companion.serializer();
    }
}
