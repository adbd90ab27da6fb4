/*
 * Replays a titled or labeled sheet action with a stored name and Function0 callback from a
 * Composer, ignoring the second invoke argument.
 */
package app.ui;

import functions.Function0;
import functions.Function2;
import lang.Unit;
import runtime.Composer;
import runtime.ComposerKt;

public final class NamedCallback implements Function2 {
   public final int mode;
   public final String name;
   public final Function0 callback;
   public final int flags;

   public NamedCallback(String name, Function0 callback, int flags, int mode) {
      this.mode = mode;
      this.name = name;
      this.callback = callback;
      this.flags = flags;
   }

   @Override
   public final Object invoke(Object composer, Object changed) {
      int mode = this.mode;
      Composer current = (Composer)composer;
      // Mode 0 draws TitledAction and every other value draws LabeledAction; each call passes
      // flags with its lowest bit set through updateChangedFlags.
      switch (mode) {
         case 0:
            SheetScaffoldKt.TitledAction(this.name, this.callback, current, ComposerKt.updateChangedFlags(this.flags | 1));
            break;
         case 1:
            SheetScaffoldKt.LabeledAction(this.name, this.callback, current, ComposerKt.updateChangedFlags(this.flags | 1));
            break;
         default:
            SheetScaffoldKt.LabeledAction(this.name, this.callback, current, ComposerKt.updateChangedFlags(this.flags | 1));
      }

      return Unit.INSTANCE;
   }
}
