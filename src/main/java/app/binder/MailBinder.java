/*
 * Final Binder subclass adding no members, so instances behave as a plain Binder.
 */
package app.binder;

import android.os.Binder;

public final class MailBinder extends Binder {
}
