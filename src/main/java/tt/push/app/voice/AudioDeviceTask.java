/*
 * Runnable that holds off attaching or detaching an audio device on a PhoneBridgeEngine until it
 * runs, with kind choosing the action.
 */
package tt.push.app.voice;

import android.media.AudioDeviceInfo;

public final class AudioDeviceTask implements Runnable {

    public final int kind;
    public final PhoneBridgeEngine engine;
    public final AudioDeviceInfo device;

    public AudioDeviceTask(PhoneBridgeEngine engine, AudioDeviceInfo device, int kind) {
        this.kind = kind;
        this.engine = engine;
        this.device = device;
    }

    @Override
    public final void run() {
        // Only kind 0 attaches; every other value, not just 1, detaches the device.
        switch (this.kind) {
            case 0:
                PhoneBridgeEngine.attachDevice(this.engine, this.device);
                return;
            default:
                PhoneBridgeEngine.detachDevice(this.engine, this.device);
                return;
        }
    }
}
