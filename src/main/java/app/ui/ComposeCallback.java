/*
 * Holds every argument of one SheetScaffoldKt.SheetCard call so the card can be drawn again later
 * from a Composer alone. invoke() ignores its second argument and forwards the stored values in
 * their original order, with the composer inserted before the two flag words.
 */
package app.ui;

import colors.ColorDefaults;
import functions.Function0;
import functions.Function2;
import lang.Unit;
import modifier.Modifier;
import runtime.Composer;
import runtime.ComposerKt;

public final class ComposeCallback implements Function2 {
   public final String text;
   public final Modifier style;
   public final String caption;
   public final ColorDefaults spec;
   public final Function2 header;
   public final Function2 body;
   public final Function2 footer;
   public final float ratio;
   public final Function0 onClick;
   public final int flags;
   public final int extraFlags;

   public ComposeCallback(String text, Modifier style, String caption, ColorDefaults spec, Function2 header, Function2 body, Function2 footer, float ratio, Function0 onClick, int flags, int extraFlags) {
      this.text = text;
      this.style = style;
      this.caption = caption;
      this.spec = spec;
      this.header = header;
      this.body = body;
      this.footer = footer;
      this.ratio = ratio;
      this.onClick = onClick;
      this.flags = flags;
      this.extraFlags = extraFlags;
   }

   @Override
   public final Object invoke(Object composer, Object changed) {
      Composer current = (Composer)composer;
      // Only flags gets its lowest bit set before updateChangedFlags; extraFlags is passed through
      // unchanged.
      SheetScaffoldKt.SheetCard(this.text, this.style, this.caption, this.spec, this.header, this.body, this.footer, this.ratio, this.onClick, current, ComposerKt.updateChangedFlags(this.flags | 1), this.extraFlags);
      return Unit.INSTANCE;
   }
}
