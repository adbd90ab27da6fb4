/*
 * Replays a layout composable from a Composer with a stored modifier and ComposableLambda content,
 * ignoring the second invoke argument.
 */
package app.ui;

import functions.Function2;
import lambdas.ComposableLambda;
import lang.Unit;
import layout.OffsetPacker;
import modifier.Modifier;
import runtime.Composer;
import runtime.ComposerKt;

public final class TaskCallback implements Function2 {
   public final int mode;
   public final Modifier style;
   public final ComposableLambda content;

   /**
    * The flags argument is not stored; mode comes from anchor.
    */
   public TaskCallback(Modifier style, ComposableLambda content, int flags, int anchor) {
      this.mode = anchor;
      this.style = style;
      this.content = content;
   }

   @Override
   public final Object invoke(Object composer, Object changed) {
      Composer current = (Composer)composer;
      int flags = 49;
      // Mode 0 uses DispatchOfferKt.contentBox and any other value uses OffsetPacker.place, both
      // with the constant 49.
      switch (this.mode) {
         case 0:
            DispatchOfferKt.contentBox(this.style, this.content, current, ComposerKt.updateChangedFlags(flags));
            break;
         default:
            OffsetPacker.place(this.style, this.content, current, ComposerKt.updateChangedFlags(flags));
      }

      return Unit.INSTANCE;
   }
}
