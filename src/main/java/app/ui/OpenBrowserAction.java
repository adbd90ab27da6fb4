/*
 * No-argument action that asks a TopUpClient to open a stored URL. Id 0 guards the call and, when
 * it throws, shows a short message saying no browser is available. Every other id calls open
 * directly, so any exception reaches the caller.
 */
package app.ui;

import app.tasks2.TopUpClient;
import kotlin.jvm.functions.Function0;
import app.dispatch2.AppHub;
import kotlin.Unit;
import app.compat.util.ResultUtils;

public final class OpenBrowserAction implements Function0 {
    public final int id;
    public final TopUpClient launcher;
    public final String url;

    public OpenBrowserAction(TopUpClient $launcher, String $url, int $id) {
        this.id = $id;
        this.launcher = $launcher;
        this.url = $url;
    }

    @Override
    public final Object invoke() {
        switch(this.id) {
            case 0: {
                Object result;
                // Any Throwable from open is caught here and wrapped by ResultUtils.failure; the
                // check below reads it back through exceptionOrNull to decide whether to show the
                // message.
                try {
                    this.launcher.open(this.url);
                    result = Unit.INSTANCE;
                }
                catch(Throwable e) {
                    result = ResultUtils.failure(e);
                }
                if(ResultUtils.exceptionOrNull(result) != null) {
                    AppHub hub = AppHub.INSTANCE;
                    AppHub.showMessage(1800L, "No browser is available on this device");
                }
                return Unit.INSTANCE;
            }
            case 1: {
                this.launcher.open(this.url);
                return Unit.INSTANCE;
            }
            case 2: {
                this.launcher.open(this.url);
                return Unit.INSTANCE;
            }
            default: {
                this.launcher.open(this.url);
                return Unit.INSTANCE;
            }
        }
    }
}
