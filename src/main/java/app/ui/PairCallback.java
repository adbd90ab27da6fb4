/*
 * Replays WeatherScreensKt.showWeatherScreen from a Composer with two stored Function0 arguments
 * and the flags, lowest bit set; the second invoke argument is ignored.
 */
package app.ui;

import functions.Function0;
import functions.Function2;
import lang.Unit;
import runtime.Composer;
import runtime.ComposerKt;

public final class PairCallback implements Function2 {
   public final int mode;
   public final Function0 first;
   public final Function0 second;
   public final int flags;

   /**
    * mode comes from the last argument, anchor.
    */
   public PairCallback(Function0 first, Function0 second, int flags, int anchor) {
      this.mode = anchor;
      this.first = first;
      this.second = second;
      this.flags = flags;
   }

   @Override
   public final Object invoke(Object composer, Object changed) {
      int mode = this.mode;
      Composer current = (Composer)composer;
      // Both branches make the same call, so mode has no effect on the output.
      switch (mode) {
         case 0:
            WeatherScreensKt.showWeatherScreen(this.first, this.second, current, ComposerKt.updateChangedFlags(this.flags | 1));
            break;
         default:
            WeatherScreensKt.showWeatherScreen(this.first, this.second, current, ComposerKt.updateChangedFlags(this.flags | 1));
      }

      return Unit.INSTANCE;
   }
}
