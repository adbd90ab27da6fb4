/*
 * IOException subtype that carries only a message string, with no cause.
 */
package offgrid;

import java.io.IOException;

public final class SessionException extends IOException {
    public SessionException(String message) {
        super(message);
    }
}
