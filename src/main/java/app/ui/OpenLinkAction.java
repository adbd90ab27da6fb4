package app.ui;

import app.dispatch2.AppHub;
import app.push.events.ApiClient;
import app.util.StringFormat;
import gb.Function0;
import sa.Unit;

public final class OpenLinkAction implements Function0 {

    public final int variant;
    public final j3.d1_2 urlOpener;

    public OpenLinkAction(j3.d1_2 opener, int variant) {
        this.variant = variant;
        this.urlOpener = opener;
    }

    @Override
    public final Object invoke() {
        switch (variant) {
            case 0:
                urlOpener.a("https://www.openstreetmap.org/copyright");
                return Unit.INSTANCE;
            default: {
                j3.d1_2 opener = urlOpener;
                Unit done = Unit.INSTANCE;

                // The console is served on a different port than the API.
                String url = ob.s_2.q0(ApiClient.baseUrl, ":4400", ":5273");
                url = ob.l_2.d1(url, '/');
                url = StringFormat.join(url, "/console/");
                Object result;

                try {
                    opener.a(url);
                    result = done;
                } catch (Throwable failure) {
                    result = af.e_2.o(failure);
                }

                // If the open fails, for example because no activity can handle it, a status
                // message is posted for 1800 ms instead of the error propagating.
                if (sa.o_2.a(result) != null) {
                    AppHub hub = AppHub.INSTANCE;
                    String msg = "No browser is available on this device";
                    hub.postStatus(1800L, msg);
                }

                return done;
            }
        }
    }
}
