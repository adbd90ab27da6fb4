/*
 * Packs one of four deferred click effects into a no-argument function; mode chooses the effect
 * and also fixes the types that first and second must hold.
 */
package app.channel;

import android.content.Context;

import app.chat.actions.ChannelAndAccountActions;
import app.dispatch2.AppHub;
import app.push.events.ConnectionTarget;

import coroutines.CoroutineBuilders;

import functions.Function0;
import functions.ValueCallback;

import lang.Unit;

import runtime.MutableState;

import push.app.core.Message;

public final class DeferredAction implements Function0 {

    public final int mode;

    public final Object first;

    public final Object second;

    public DeferredAction(int mode, Object first, Object second) {
        this.mode = mode;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke() {
        // The casts depend on mode, so a constructor call must supply matching types, or invoke
        // throws ClassCastException.
        switch (this.mode) {
            case 0:
                MutableState mutableState = (MutableState) this.second;
                ChannelTab channelTab = (ChannelTab) this.first;
                // Mode 0 selects the given ChannelTab by writing it into the state.
                mutableState.setValue(channelTab);
                return Unit.INSTANCE;
            case 1:
                TalkTab talkTab = (TalkTab) this.second;
                ((ValueCallback) this.first).invoke(talkTab);
                return Unit.INSTANCE;
            case 2:
                // Mode 2 launches ChannelAndAccountActions for the message in AppHub's scope, then
                // clears the state to null as soon as the launch call returns.
                final Message message = (Message) this.first;
                final MutableState mutableState2 = (MutableState) this.second;
                CoroutineBuilders.launch(AppHub.scope, null, null, new ChannelAndAccountActions(message, null, 12), 3);
                mutableState2.setValue(null);
                return Unit.INSTANCE;
            default:
                // Any mode other than 0, 1 or 2 calls toggleFloatingPtt with the context and the
                // connection target.
                Context context = (Context) this.first;
                ConnectionTarget connectionTarget = (ConnectionTarget) this.second;
                ChatScreensKt.toggleFloatingPtt(context, connectionTarget);
                return Unit.INSTANCE;
        }
    }
}
