/*
 * Zero-argument function that either runs a MicCapture loop or updates UI state, depending on
 * which constructor built it. The MutableState constructor sets kind 1 and the capture constructor
 * sets kind 0, and invoke casts the three object fields back to the types that constructor took.
 */
package tt.push.app.voice;

import android.media.AudioRecord;

import functions.Function0;
import functions.ValueCallback;

import kotlin.Unit;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import app.ui.MapLayer;

public final class SupplierTask implements Function0 {

    public final int kind;
    public final int count;
    public final Object first;
    public final Object second;
    public final Object third;

    public SupplierTask(int count, MutableState first, MutableState second, MutableState third) {
        this.kind = 1;
        this.count = count;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public SupplierTask(MicCapture capture, int count, AudioRecord record, ValueCallback callback) {
        this.kind = 0;
        this.first = capture;
        this.count = count;
        this.second = record;
        this.third = callback;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                MicCapture capture = (MicCapture) this.first;
                AudioRecord audioRecord = (AudioRecord) this.second;
                ValueCallback callback = (ValueCallback) this.third;
                // Returns whatever the capture loop returns, unchanged.
                return MicCapture.runCaptureLoop(capture, this.count, audioRecord, callback);
            default:
                State mapLayerState = (MutableState) this.first;
                MutableState topAppState = (MutableState) this.second;
                MutableState drawerOpenState = (MutableState) this.third;
                // Only a count above 1 changes any state; for 0 or 1 nothing happens and Unit is
                // returned.
                if (this.count > 1) {
                    // On the RADAR layer the top-app state is forced true before the drawer flag
                    // flips, so a false drawer flag becomes true.
                    if ((MapLayer) mapLayerState.getValue() == MapLayer.RADAR) {
                        topAppState.setValue(Boolean.TRUE);
                    }
                    drawerOpenState.setValue(!((Boolean) drawerOpenState.getValue()));
                }
                return Unit.INSTANCE;
        }
    }
}
