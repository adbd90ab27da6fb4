/*
 * Callback that receives an AudioDeviceAction result through onResult.
 */
package app.camera.task;

import app.dispatch2.AudioDeviceAction;

public interface ResultListener {

    void onResult(AudioDeviceAction audioDeviceAction);
}
