/*
 * Composable callback that holds a channel and a completion callback, and passes both, with the
 * composer it receives, to one of two screen functions chosen by its id.
 */
package app.ui;

import app.channel.ChatScreensKt;
import functions.Function0;
import functions.Function2;
import lang.Unit;
import runtime.Composer;
import runtime.ComposerKt;
import push.app.core.Channel;

public final class ChannelActionLambda implements Function2 {
    public final int id;
    public final Channel channel;
    public final Function0 onDone;

    public ChannelActionLambda(Channel $channel, Function0 $onDone, int $ignored, int $id) {
        this.id = $id;
        this.channel = $channel;
        this.onDone = $onDone;
    }

    @Override
    public final Object invoke(Object $composer, Object $changed) {
        // Id 0 calls SettingsSaver.channelSetting and every other id calls
        // ChatScreensKt.showAddPeopleButton; both pass the same fixed changed-flags value and
        // return Unit.
        switch(this.id) {
            case 0: {
                SettingsSaver.channelSetting(this.channel, this.onDone, ((Composer)$composer), ComposerKt.updateChangedFlags(49));
                return Unit.INSTANCE;
            }
            default: {
                ChatScreensKt.showAddPeopleButton(this.channel, this.onDone, ((Composer)$composer), ComposerKt.updateChangedFlags(49));
                return Unit.INSTANCE;
            }
        }
    }
}
