/*
 * Returns the kotlinx.serialization KSerializer for MailCorrespondentsResponse by delegating to
 * its companion object.
 */
package push.app.core;

import kotlinx.serialization.KSerializer;

public final class MailCorrespondentsResponseSerializerHolder {

    public final KSerializer<MailCorrespondentsResponse> serializer() {
        return MailCorrespondentsResponse.Companion.serializer();
    }
}
