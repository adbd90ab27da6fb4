package app.ui;

import android.media.MediaPlayer;

import java.io.File;

public final class DeleteOnCompletionListener implements MediaPlayer.OnCompletionListener {
    public final File file;
    public final x1.t0_2 playerState;
    public final x1.t0_2 playingState;

    public DeleteOnCompletionListener(File file, x1.t0_2 playerState, x1.t0_2 playingState) {
        this.file = file;
        this.playerState = playerState;
        this.playingState = playingState;
    }

    @Override // android.media.MediaPlayer.OnCompletionListener
    public final void onCompletion(MediaPlayer mediaPlayer) {
        // The player is released before the file is deleted, so the player is done with the file
        // when it is removed. A false result from delete is ignored.
        SheetScaffoldKt.releasePlayer(this.playerState, this.playingState);
        this.file.delete();
    }
}
