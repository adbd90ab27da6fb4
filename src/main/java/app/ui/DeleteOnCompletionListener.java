/*
 * When playback completes, releases the player through the two shared states and then deletes the
 * played file. The player is released before the file is deleted, and the result of delete is not
 * checked.
 */
package app.ui;

import android.media.MediaPlayer;

import java.io.File;

public final class DeleteOnCompletionListener implements MediaPlayer.OnCompletionListener {
    public final File file;
    public final androidx.compose.runtime.MutableState playerState;
    public final androidx.compose.runtime.MutableState playingState;

    public DeleteOnCompletionListener(File file, androidx.compose.runtime.MutableState playerState, androidx.compose.runtime.MutableState playingState) {
        this.file = file;
        this.playerState = playerState;
        this.playingState = playingState;
    }

    @Override // android.media.MediaPlayer.OnCompletionListener
    public final void onCompletion(MediaPlayer mediaPlayer) {
        SheetScaffoldKt.releasePlayer(this.playerState, this.playingState);
        this.file.delete();
    }
}
