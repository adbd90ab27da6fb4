/*
 * Handles an incoming nullable status string. A non-null value is posted through AppHub.postStatus
 * with 2600L, and the captured MutableIntState is then passed to CallbackRunner.dispatch with 1.
 */
package app.ui;

import support.CallbackRunner;
import app.dispatch2.AppHub;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import androidx.compose.runtime.MutableIntState;

public final class StringCallback implements Function1 {
   public final int mode;
   public final MutableIntState callback;

   public StringCallback(MutableIntState callback, int mode) {
      this.mode = mode;
      this.callback = callback;
   }

   @Override
   public final Object invoke(Object value) {
      int mode = this.mode;
      Unit unit = Unit.INSTANCE;
      MutableIntState callback = this.callback;
      String status = (String)value;
      switch (mode) {
         case 0:
            // A null status skips the post but still reaches the dispatch, so dispatch runs on
            // every call.
            if (status != null) {
               AppHub hub = AppHub.INSTANCE;
               AppHub.postStatus(2600L, status);
            }

            CallbackRunner.dispatch(callback, 1);
            break;
         // This branch is identical to case 0, so mode has no effect.
         default:
            if (status != null) {
               AppHub hub = AppHub.INSTANCE;
               AppHub.postStatus(2600L, status);
            }

            CallbackRunner.dispatch(callback, 1);
      }

      return unit;
   }
}
