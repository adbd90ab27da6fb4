/*
 * Gathers many unrelated zero-argument actions and factories in one class keyed by variant. invoke
 * returns a different kind of value per branch: a list serializer, a value built by x1.d_2.N, a
 * TabNavigator, or sa.f0_2.a after a side effect. Callers must therefore know which variant they
 * created and cast the result to match. Values 0 to 28 have explicit cases, and any other value
 * falls to the default, which toggles the PhoneCall speaker.
 */
package app.ui;

import app.dispatch2.AppHub;
import java.time.format.DateTimeFormatter;
import kotlinx.serialization.internal.ArrayListSerializer;
import push.app.ui.CrossingRow;
import push.app.ui.CrossingsResponse;
import push.app.ui.CrossingsResponseCompanion;
import push.app.ui.CustodyEvent;
import push.app.ui.CustodyResponse;
import push.app.ui.CustodyResponseCompanion;
import push.app.ui.CustodyRun;
import push.app.ui.CustodyRunCompanion;
import push.app.ui.DutyResponse;
import push.app.ui.DutyResponseCompanion;
import push.app.ui.DutyRow;
import push.app.ui.FleetResponse;
import push.app.ui.FleetResponseCompanion;
import push.app.ui.FleetUnit;
import tt.push.app.voice.CallEngine;
import tt.push.app.voice.PhoneCall;

public final class StateActionProvider implements gb.a_2 {

    public final int variant;

    public StateActionProvider(int variant) {
        this.variant = variant;
    }

    @Override
    public final Object invoke() {
        // Variants 0 and 1 act on CallEngine, while 28 and the default act on PhoneCall, so the
        // two toggle pairs cannot be swapped.
        switch (this.variant) {
            case 0:
                CallEngine.INSTANCE.toggleMute();
                return sa.f0_2.a;
            case 1:
                CallEngine.INSTANCE.toggleSpeaker();
                return sa.f0_2.a;
            case 2: {
                // Reading the static Companion field initializes the response class before its
                // element serializer is wrapped in an ArrayListSerializer. Cases 3, 4, 15 and 17
                // follow the same pattern for custody, duty and fleet types.
                CrossingsResponseCompanion companion = CrossingsResponse.Companion;
                return new ArrayListSerializer(CrossingRow.$serializer.INSTANCE);
            }
            case 3: {
                CustodyResponseCompanion companion = CustodyResponse.Companion;
                return new ArrayListSerializer(CustodyRun.$serializer.INSTANCE);
            }
            case 4: {
                CustodyRunCompanion companion = CustodyRun.Companion;
                return new ArrayListSerializer(CustodyEvent.$serializer.INSTANCE);
            }
            case 5:
                // This branch and the other x1.d_2.N branches differ only in their first argument:
                // null, a Boolean, the float 20.0f or a string literal.
                return x1.d_2.N(null, x1.o0_2.M);
            case 6:
                return x1.d_2.N(Boolean.TRUE, x1.o0_2.M);
            case 7:
                return x1.d_2.N(Float.valueOf(20.0f), x1.o0_2.M);
            case 8:
                return x1.d_2.N(null, x1.o0_2.M);
            case 9:
                return x1.d_2.N(null, x1.o0_2.M);
            case 10:
                return x1.d_2.N("", x1.o0_2.M);
            case 11:
                return x1.d_2.N(Boolean.FALSE, x1.o0_2.M);
            case 12:
                return x1.d_2.N(null, x1.o0_2.M);
            case 13:
                return x1.d_2.N(null, x1.o0_2.M);
            case 14: {
                AppHub appHub = AppHub.INSTANCE;
                // Variants 14 and 20 both run AppHub.syncAll and return sa.f0_2.a.
                AppHub.syncAll();
                return sa.f0_2.a;
            }
            case 15: {
                DutyResponseCompanion companion = DutyResponse.Companion;
                return new ArrayListSerializer(DutyRow.$serializer.INSTANCE);
            }
            case 16:
                return x1.d_2.N(Boolean.FALSE, x1.o0_2.M);
            case 17: {
                FleetResponseCompanion companion = FleetResponse.Companion;
                return new ArrayListSerializer(FleetUnit.$serializer.INSTANCE);
            }
            case 18: {
                // Only the static read matters here: it forces DispatchOfferKt to initialize, and
                // the local value is discarded.
                DateTimeFormatter timeFormatter1 = DispatchOfferKt.timeFormatter;
                return sa.f0_2.a;
            }
            case 19:
                return x1.d_2.N(null, x1.o0_2.M);
            case 20: {
                AppHub appHub = AppHub.INSTANCE;
                AppHub.syncAll();
                return sa.f0_2.a;
            }
            case 21:
                // flagFlow is set to null before activeConvo is set to true.
                AppHub.flagFlow.setValue(null);
                AppHub.activeConvo.setValue(true);
                return sa.f0_2.a;
            case 22:
                return sa.f0_2.a;
            case 23: {
                // Reading TabStackSaver makes sure TabNavigator is initialized before a navigator
                // is built.
                Object obj = TabNavigator.TabStackSaver;
                AppHub appHub = AppHub.INSTANCE;
                // The start tab depends on login state at call time: ItemRef.Channels when
                // AppHub.isLoggedIn() is true, otherwise VisibleTabs.defaultTab. The stack comes
                // from ta.t_2.A.
                ItemRef tab = AppHub.isLoggedIn() ? ItemRef.Channels : VisibleTabs.defaultTab;
                ta.t_2 emptyStack = ta.t_2.A;
                return new TabNavigator(tab, emptyStack);
            }
            case 24:
                return x1.d_2.N(Boolean.TRUE, x1.o0_2.M);
            case 25:
                return x1.d_2.N(Float.valueOf(20.0f), x1.o0_2.M);
            case 26:
                return sa.f0_2.a;
            case 27:
                return x1.d_2.N(null, x1.o0_2.M);
            case 28:
                PhoneCall.INSTANCE.toggleMute();
                return sa.f0_2.a;
            default:
                PhoneCall.INSTANCE.toggleSpeaker();
                return sa.f0_2.a;
        }
    }
}
