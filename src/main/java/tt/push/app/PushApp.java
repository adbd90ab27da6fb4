package tt.push.app;

import android.app.Application;
import android.content.Context;

import app.dispatch2.AppHub;
import app.push.events.CrashReportHandler;
import app.task.StartupTask;

import tt.push.app.voice.PttButtons;

public final class PushApp extends Application {

    @Override
    public final void onCreate() {
        super.onCreate();

        // install the uncaught exception handler, handing it the previously installed one.
        Context context = getApplicationContext();
        // Read before installing the new handler so the crash handler receives the earlier one.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(previous, context));

        // Runs before the startup thread and push-to-talk setup, which follow it.
        AppHub.INSTANCE.init(this);

        // startup work, off the main thread.
        new Thread(new StartupTask(getApplicationContext(), 3)).start();

        // push-to-talk buttons.
        PttButtons.INSTANCE.init(this);
        // Receiver is registered only after the buttons are initialised.
        PttButtons.INSTANCE.registerReceiver(this);
    }
}
