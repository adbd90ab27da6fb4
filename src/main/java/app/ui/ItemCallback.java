/*
 * Replays WeatherScreensKt.showScreenFrame with a stored modifier, action and content from a
 * Composer; invoke() ignores its second argument.
 */
package app.ui;

import functions.Function0;
import functions.Function2;
import lang.Unit;
import modifier.Modifier;
import runtime.Composer;
import runtime.ComposerKt;

public final class ItemCallback implements Function2 {
   public final int mode;
   public final Modifier style;
   public final Function0 action;
   public final Function2 content;

   /**
    * mode is read from the final anchor argument, and the argument named mode is not stored.
    */
   public ItemCallback(Modifier style, Function0 action, Function2 content, int mode, int anchor) {
      this.mode = anchor;
      this.style = style;
      this.action = action;
      this.content = content;
   }

   @Override
   public final Object invoke(Object composer, Object changed) {
      int mode = this.mode;
      Composer current = (Composer)composer;
      // Both branches make the same call with the constant 391, so mode doesn't change the result.
      switch (mode) {
         case 0:
            WeatherScreensKt.showScreenFrame(this.style, this.action, this.content, current, ComposerKt.updateChangedFlags(391));
            break;
         default:
            WeatherScreensKt.showScreenFrame(this.style, this.action, this.content, current, ComposerKt.updateChangedFlags(391));
      }

      return Unit.INSTANCE;
   }
}
