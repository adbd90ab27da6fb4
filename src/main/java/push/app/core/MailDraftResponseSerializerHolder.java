/*
 * Returns the KSerializer for MailDraftResponse, taken from its companion object.
 */
package push.app.core;

import kotlinx.serialization.KSerializer;

public final class MailDraftResponseSerializerHolder {

    public final KSerializer<MailDraftResponse> serializer() {
        return MailDraftResponse.Companion.serializer();
    }
}
