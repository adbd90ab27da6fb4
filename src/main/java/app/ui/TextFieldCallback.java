/*
 * Captures every argument of one SheetScaffoldKt.TextFieldRow call (label, hint, value, text
 * style, scale and change callback) so the row can be drawn again from a Composer alone; the
 * second invoke argument is ignored.
 */
package app.ui;

import functions.Function1;
import functions.Function2;
import lang.Unit;
import runtime.Composer;
import runtime.ComposerKt;
import text.TextStyle;

public final class TextFieldCallback implements Function2 {
   public final String label;
   public final String hint;
   public final String value;
   public final TextStyle config;
   public final float scale;
   public final Function1 callback;
   public final int flagsA;
   public final int flagsB;

   public TextFieldCallback(String label, String hint, String value, TextStyle config, float scale, Function1 callback, int flagsA, int flagsB) {
      this.label = label;
      this.hint = hint;
      this.value = value;
      this.config = config;
      this.scale = scale;
      this.callback = callback;
      this.flagsA = flagsA;
      this.flagsB = flagsB;
   }

   @Override
   public final Object invoke(Object composer, Object changed) {
      Composer current = (Composer)composer;
      // flagsA gets its lowest bit set before updateChangedFlags, while flagsB is forwarded
      // unchanged after the composer.
      SheetScaffoldKt.TextFieldRow(this.label, this.hint, this.value, this.config, this.scale, this.callback, current, ComposerKt.updateChangedFlags(this.flagsA | 1), this.flagsB);
      return Unit.INSTANCE;
   }
}
