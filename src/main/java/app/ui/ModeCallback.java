/*
 * Replays one of three composables that take a single Function1, selected by mode, as a Function2
 * over a Composer; the second invoke argument is ignored.
 */
package app.ui;

import functions.Function1;
import functions.Function2;
import lang.Unit;
import runtime.Composer;
import runtime.ComposerKt;

public final class ModeCallback implements Function2 {
   public final int mode;
   public final Function1 callback;

   /**
    * Only the second int is kept, as mode.
    */
   public ModeCallback(int DUMMY, int mode, Function1 callback) {
      this.mode = mode;
      this.callback = callback;
   }

   @Override
   public final Object invoke(Object composer, Object changed) {
      int mode = this.mode;
      Composer current = (Composer)composer;
      // No flags are stored; every branch passes 1 except mode 1, which passes 49.
      int flags = 1;
      switch (mode) {
         case 0:
            Helpers.SelectionScreen(this.callback, current, ComposerKt.updateChangedFlags(flags));
            break;
         case 1:
            flags = 49;
            SheetScaffoldKt.ValueSheet(this.callback, current, ComposerKt.updateChangedFlags(flags));
            break;
         case 2:
            SheetScaffoldKt.ValuePicker(this.callback, current, ComposerKt.updateChangedFlags(flags));
            break;
         default:
            SheetScaffoldKt.ValuePicker(this.callback, current, ComposerKt.updateChangedFlags(flags));
      }

      return Unit.INSTANCE;
   }
}
