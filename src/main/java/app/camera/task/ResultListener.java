package app.camera.task;

/**
 * Callback that receives one AudioDeviceAction on each call.
 */
public interface ResultListener {

    void onResult(AudioDeviceAction audioDeviceAction);
}
