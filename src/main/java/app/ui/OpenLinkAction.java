package app.ui;

import app.dispatch2.AppHub;
import app.push.events.ApiClient;
import app.util.StringFormat;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class OpenLinkAction implements Function0 {

    public final int variant;
    public final androidx.compose.ui.platform.UriHandler urlOpener;

    public OpenLinkAction(androidx.compose.ui.platform.UriHandler opener, int variant) {
        this.variant = variant;
        this.urlOpener = opener;
    }

    @Override
    public final Object invoke() {
        switch (variant) {
            case 0:
                urlOpener.openUri("https://www.openstreetmap.org/copyright");
                return Unit.INSTANCE;
            default: {
                androidx.compose.ui.platform.UriHandler opener = urlOpener;
                Unit done = Unit.INSTANCE;

                // The console is served on a different port than the API.
                String url = kotlin.text.StringsKt.replace(ApiClient.INSTANCE.getBaseUrl(), ":4400", ":5273", false);
                // The port is swapped first, then every trailing slash is removed before
                // "/console/" is appended, so exactly one slash joins the two whether the base URL
                // ended with none, one or several.
                url = kotlin.text.StringsKt.trimEnd(url, '/');
                url = kotlin.jvm.internal.Intrinsics.stringPlus(url, "/console/");
                Object result;

                try {
                    opener.openUri(url);
                    result = done;
                } catch (Throwable failure) {
                    result = kotlin.ResultKt.createFailure(failure);
                }

                // Any Throwable from openUri is captured as a failure and turned into a status
                // message instead of propagating out of the click.
                if (app.compat.util.ResultUtils.exceptionOrNull(result) != null) {
                    AppHub hub = AppHub.INSTANCE;
                    String msg = "No browser is available on this device";
                    hub.postStatus(1800L, msg);
                }

                return done;
            }
        }
    }
}
