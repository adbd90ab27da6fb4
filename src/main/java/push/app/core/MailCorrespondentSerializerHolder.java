/*
 * Returns the KSerializer for MailCorrespondent, taken from its companion object.
 */
package push.app.core;

import kotlinx.serialization.KSerializer;

public final class MailCorrespondentSerializerHolder {

    public final KSerializer<MailCorrespondent> serializer() {
        return MailCorrespondent.Companion.serializer();
    }
}
