package app.channel;

import tt.push.app.voice.VoiceEngine;

/**
 * Holds every argument for one ChatScreens.VoicePlayer call so the composable can be invoked later
 * with just a composer and a change mask.
 */
public final class VoiceReplayContent implements gb.e_2 {
    public final TalkState $session;
    public final gb.c_2 $onReplay;
    public final gb.c_2 $onSelect;
    public final boolean $autoPlay;
    public final boolean $muted;
    public final gb.a_2 $onBack;
    public final gb.a_2 $onPause;
    public final gb.a_2 $onPlay;
    public final gb.a_2 $onSeek;
    public final gb.a_2 $onStop;
    public final VoiceEngine.ReplayState $replayState;
    public final float $scale;
    public final String $title;

    /**
     * The trailing int parameter is accepted but never stored or read.
     */
    public VoiceReplayContent(TalkState session, String title, gb.a_2 onBack, gb.c_2 onSelect, float scale, gb.a_2 onPlay, gb.a_2 onPause, gb.a_2 onSeek, gb.a_2 onStop, boolean muted, VoiceEngine.ReplayState replayState, gb.c_2 onReplay, boolean autoPlay, int i) {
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
        x1.o_2 composer = (x1.o_2) obj;
        ((Integer) obj2).intValue();
        // The parameter order here differs from the constructor order, so a reorder of either one
        // has to be checked against the other.
        ChatScreens.VoicePlayer(this.$session, this.$title, this.$onBack, this.$onSelect, this.$scale, this.$onPlay, this.$onPause, this.$onSeek, this.$onStop, this.$muted, this.$replayState, this.$onReplay, this.$autoPlay, composer, x1.d_2.c0(3073));
        return sa.f0_2.a;
    }
}
