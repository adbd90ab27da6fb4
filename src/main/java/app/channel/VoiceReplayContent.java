/*
 * Forwards thirteen captured values (a session, a title, seven callbacks, a scale, mute and
 * autoplay flags, and a replay state) to ChatScreensKt.VoicePlayer, together with the composer it
 * is called with. Unlike the sibling callables it has no variant. The caller's Integer is only
 * unboxed, and the flags given to VoicePlayer are always updateChangedFlags(3073) and 0, so they
 * do not depend on the caller.
 */
package app.channel;

import tt.push.app.voice.VoiceEngine;

public final class VoiceReplayContent implements kotlin.jvm.functions.Function2 {
    public final TalkState $session;
    public final kotlin.jvm.functions.Function1 $onReplay;
    public final kotlin.jvm.functions.Function1 $onSelect;
    public final boolean $autoPlay;
    public final boolean $muted;
    public final kotlin.jvm.functions.Function0 $onBack;
    public final kotlin.jvm.functions.Function0 $onPause;
    public final kotlin.jvm.functions.Function0 $onPlay;
    public final kotlin.jvm.functions.Function0 $onSeek;
    public final kotlin.jvm.functions.Function0 $onStop;
    public final VoiceEngine.ReplayState $replayState;
    public final float $scale;
    public final String $title;

    public VoiceReplayContent(TalkState session, String title, kotlin.jvm.functions.Function0 onBack, kotlin.jvm.functions.Function1 onSelect, float scale, kotlin.jvm.functions.Function0 onPlay, kotlin.jvm.functions.Function0 onPause, kotlin.jvm.functions.Function0 onSeek, kotlin.jvm.functions.Function0 onStop, boolean muted, VoiceEngine.ReplayState replayState, kotlin.jvm.functions.Function1 onReplay, boolean autoPlay, int i) {
        this.$session = session;
        this.$title = title;
        this.$onBack = onBack;
        this.$onSelect = onSelect;
        this.$scale = scale;
        this.$onPlay = onPlay;
        this.$onPause = onPause;
        this.$onSeek = onSeek;
        this.$onStop = onStop;
        this.$muted = muted;
        this.$replayState = replayState;
        this.$onReplay = onReplay;
        this.$autoPlay = autoPlay;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
        ((Integer) obj2).intValue();
        // Arguments go in constructor order, which differs from the field declaration order; keep
        // both lists aligned with VoicePlayer's parameters when adding or reordering any of them.
        ChatScreensKt.VoicePlayer(this.$session, this.$title, this.$onBack, this.$onSelect, this.$scale, this.$onPlay, this.$onPause, this.$onSeek, this.$onStop, this.$muted, this.$replayState, this.$onReplay, this.$autoPlay, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(3073), 0);
        return kotlin.Unit.INSTANCE;
    }
}
