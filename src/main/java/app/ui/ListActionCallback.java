/*
 * Replays one of two composable sheets from a Composer. Mode 0 draws PttScreenKt.DestinationSheet
 * from an ArrayList source and two strings, and mode 1 draws AttachSheetsKt.TabbedPane for a
 * TalkTab. label and extra are typed as Object because they hold Strings in mode 0 but a Function1
 * and a List in mode 1. invoke() casts them back per mode and ignores its second argument.
 */
package app.ui;

import app.channel.AttachSheetsKt;
import app.channel.TalkTab;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import kotlin.Unit;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

public final class ListActionCallback implements Function2 {
   public final int mode;
   /**
    * Serializable is the common type of the ArrayList and TalkTab sources that the two
    * constructors accept.
    */
   public final Serializable source;
   public final List items;
   public final Object label;
   public final Object extra;
   public final Function1 callback;
   public final Function0 onDone;
   public final int flags;

   public ListActionCallback(ArrayList source, List items, String label, String extra, Function1 callback, Function0 onDone, int flags) {
      this.mode = 0;
      this.source = source;
      this.items = items;
      this.label = label;
      this.extra = extra;
      this.callback = callback;
      this.onDone = onDone;
      this.flags = flags;
   }

   /**
    * The argument order differs from the mode 0 constructor: callback comes second, and label
    * receives a Function1.
    */
   public ListActionCallback(TalkTab source, Function1 callback, List items, Function0 onDone, Function1 label, List extra, int flags) {
      this.mode = 1;
      this.source = source;
      this.callback = callback;
      this.items = items;
      this.onDone = onDone;
      this.label = label;
      this.extra = extra;
      this.flags = flags;
   }

   @Override
   public final Object invoke(Object composer, Object changed) {
      switch (this.mode) {
         case 0: {
            ArrayList list = (ArrayList)this.source;
            String title = (String)this.label;
            String subtitle = (String)this.extra;
            // The composer and the converted flags are appended after the six stored values.
            int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
            PttScreenKt.DestinationSheet(list, this.items, title, subtitle, this.callback, this.onDone, (Composer)composer, updatedFlags);
            break;
         }
         // Any mode other than 0 takes this branch; only the mode 1 constructor fills the slots
         // with the types it casts to.
         default: {
            TalkTab tab = (TalkTab)this.source;
            Function1 onSelect = (Function1)this.label;
            List extraItems = (List)this.extra;
            int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
            AttachSheetsKt.TabbedPane(tab, this.callback, this.items, this.onDone, onSelect, extraItems, (Composer)composer, updatedFlags);
            break;
         }
      }

      return Unit.INSTANCE;
   }
}
