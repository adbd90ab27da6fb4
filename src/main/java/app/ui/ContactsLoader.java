/*
 * Updates four shared state holders from a list of Contact objects when invoked, choosing the work
 * by kind. Kind 0 publishes the contacts' ids at once. Any other kind marks loading, clears one
 * state, and hands an id list plus all four states to a FeatureCoroutine, which is passed with
 * AppHub.scope to rb.y.r. Both paths return sa.f0_2.a.
 */
package app.ui;

import java.util.ArrayList;

import app.chat.actions.FeatureCoroutine;
import app.dispatch2.AppHub;
import app.dispatch2.ScreenActionLambda;
import push.app.core.Contact;

public final class ContactsLoader implements gb.a_2 {
    public final /* synthetic */ int kind;
    public final /* synthetic */ ArrayList contacts;
    public final /* synthetic */ x1.t0_2 namesState;
    public final /* synthetic */ x1.t0_2 flagState;
    public final /* synthetic */ x1.t0_2 holderState;
    public final /* synthetic */ x1.t0_2 readyState;

    /**
     * The parameters named script and state become holderState and readyState, and kind picks the
     * invoke branch.
     */
    public /* synthetic */ ContactsLoader(ArrayList contacts, x1.t0_2 namesState, x1.t0_2 flagState, x1.t0_2 script, x1.t0_2 state, int kind) {
        this.kind = kind;
        this.contacts = contacts;
        this.namesState = namesState;
        this.flagState = flagState;
        this.holderState = script;
        this.readyState = state;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        sa.f0_2 unit = sa.f0_2.a;
        ArrayList channelIds = this.contacts;
        switch (kind) {
            case 0: {
                // Each element must be a Contact or the cast throws; an empty contacts list
                // publishes an empty id list.
                ArrayList listIds = new ArrayList<>(ta.n_2.f0(channelIds, 10));
                int size = channelIds.size();
                int i = 0;
                while (i < size) {
                    Object contact = channelIds.get(i);
                    i++;
                    listIds.add(((Contact) contact).getId());
                }
                namesState.setValue(listIds);
                Boolean pendingCon = Boolean.FALSE;
                this.flagState.setValue(pendingCon);
                ta.v_2 bannerState = ta.v_2.A;
                this.holderState.setValue(bannerState);
                Boolean loading = Boolean.TRUE;
                this.readyState.setValue(loading);
                return unit;
            }
            default: {
                Boolean loading2 = Boolean.TRUE;
                // Here namesState receives TRUE rather than an id list, so the same field carries
                // a different kind of value in each branch.
                x1.t0_2 mutableState = this.namesState;
                mutableState.setValue(loading2);
                this.flagState.setValue(null);
                AppHub hub = AppHub.INSTANCE;
                // The ids are copied into a new list before launching, so later changes to
                // contacts do not reach the coroutine.
                ArrayList aliases = new ArrayList<>(ta.n_2.f0(channelIds, 10));
                int size = channelIds.size();
                int i = 0;
                while (i < size) {
                    Object contact = channelIds.get(i);
                    i++;
                    aliases.add(((Contact) contact).getId());
                }
                rb.y.r(AppHub.scope, null, null, new FeatureCoroutine(aliases, new ScreenActionLambda(mutableState, this.holderState, this.readyState, this.flagState, 8), null), 3);
                return unit;
            }
        }
    }
}
