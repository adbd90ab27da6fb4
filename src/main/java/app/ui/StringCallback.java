package app.ui;

import callbacks.CallbackRunner;
import app.dispatch2.AppHub;
import functions.Function1;
import lang.Unit;
import runtime.Callback;

/**
 * Function1 that posts a non-null status string on the hub for 2600 ms, then runs the callback in
 * either mode.
 */
public final class StringCallback implements Function1 {
   public final int mode;
   public final Callback callback;

   public StringCallback(Callback callback, int mode) {
      this.mode = mode;
      this.callback = callback;
   }

   @Override
   public final Object invoke(Object value) {
      int mode = this.mode;
      Unit unit = Unit.INSTANCE;
      Callback callback = this.callback;
      String status = (String)value;
      switch (mode) {
         case 0:
            // A null status skips posting, but the callback still runs.
            if (status != null) {
               AppHub hub = AppHub.INSTANCE;
               AppHub.postStatus(2600L, status);
            }

            CallbackRunner.run(callback, 1);
            break;
         default:
            if (status != null) {
               AppHub hub = AppHub.INSTANCE;
               AppHub.postStatus(2600L, status);
            }

            CallbackRunner.run(callback, 1);
      }

      return unit;
   }
}
