/*
 * Returns the KSerializer for Contact through its companion object.
 */
package push.app.core;

import kotlinx.serialization.KSerializer;

public final class ContactSerializerHolder {

    public final KSerializer<Contact> serializer() {
        return Contact.Companion.serializer();
    }
}
