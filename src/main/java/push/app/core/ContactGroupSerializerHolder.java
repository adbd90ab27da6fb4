/*
 * Returns the KSerializer for ContactGroup, taken from its companion object.
 */
package push.app.core;

import kotlinx.serialization.KSerializer;

public final class ContactGroupSerializerHolder {

    public final KSerializer<ContactGroup> serializer() {
        return ContactGroup.Companion.serializer();
    }
}
