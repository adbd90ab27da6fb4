/*
 * Click handler that maps an action code to a move on the TabNavigator. Codes 0 to 13 open home,
 * channels, contacts, map, profile, facilities, messages, alerts, account, about or records, while
 * 7 goes back and 12 goes back before opening records. Code 10 is the only one that checks sign-in
 * state through AppHub.
 */
package app.ui;

import app.dispatch2.AppHub;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class EventDispatchAction implements Function0 {
    public final int action;
    public final TabNavigator navigator;

    public EventDispatchAction(TabNavigator navigator, int action) {
        this.action = action;
        this.navigator = navigator;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        ChannelsRoute channelsRoute = ChannelsRoute.INSTANCE;
        MapRoute mapRoute = MapRoute.INSTANCE;
        Unit unit = Unit.INSTANCE;
        TabNavigator navigator = this.navigator;
        switch (this.action) {
            case 0:
                navigator.navigate(HomeRoute.INSTANCE);
                return unit;
            // Codes 1 and 3 lead to the same channels route, and codes 4 and 13 lead to the same
            // map route, both using the instances read above.
            case 1:
                navigator.navigate(channelsRoute);
                return unit;
            case 2:
                navigator.navigate(ContactsRoute.INSTANCE);
                return unit;
            case 3:
                navigator.navigate(channelsRoute);
                return unit;
            case 4:
                navigator.navigate(mapRoute);
                return unit;
            case 5:
                navigator.navigate(ProfileRoute.INSTANCE);
                return unit;
            case 6:
                navigator.navigate(FacilitiesRoute.INSTANCE);
                return unit;
            case 7:
                navigator.back();
                return unit;
            case 8:
                navigator.navigate(MessagesRoute.INSTANCE);
                return unit;
            case 9:
                navigator.navigate(AlertsRoute.INSTANCE);
                return unit;
            case 10:
                AppHub appHub = AppHub.INSTANCE;
                // Only signed-in users reach the account screen; otherwise the sign-in prompt is raised.
                if (AppHub.isLoggedIn()) {
                    navigator.navigate(AccountRoute.INSTANCE);
                } else {
                    AppHub.flagFlow.setValue(null);
                    AppHub.activeConvo.setValue(Boolean.TRUE);
                }
                return unit;
            case 11:
                navigator.navigate(AboutRoute.INSTANCE);
                return unit;
            case 12:
                navigator.back();
                navigator.navigate(RecordsRoute.INSTANCE);
                return unit;
            case 13:
                navigator.navigate(mapRoute);
                return unit;
            // Any unlisted code, including a negative one, falls through to settings.
            default:
                navigator.navigate(SettingsRoute.INSTANCE);
                return unit;
        }
    }
}
