/*
 * Re-invokes one of four row functions with captured values and a stored boolean: variant 0 a
 * voicemail row, 1 an alert item, 2 an input row, and any other variant a switch row. The slots
 * first, second and third are cast back per variant, so each constructor must place values where
 * that variant reads them. The composer argument is cast to androidx.compose.runtime.Composer, and
 * each case passes a fixed constant through updateChangedFlags. The changed value given to invoke
 * and the constructors' changed parameters are not used.
 */
package app.ui;

import app.text.StringResources;
import app.widgets.OffsetPacker;
import push.app.core.Voicemail;

public final class VoicemailAction implements kotlin.jvm.functions.Function2 {
   public final int variant;
   public final Object first;
   public final boolean flag;
   public final Object second;
   public final kotlin.Function third;

   /**
    * General form with a caller-chosen variant. For 0, first is a Voicemail and second and third
    * are the Function0 play and delete callbacks. For variants above 2, first is a String and
    * second and third are Function1 callbacks.
    */
   public VoicemailAction(Object first, boolean flag, kotlin.Function second, kotlin.Function third, int changed, int variant) {
      this.variant = variant;
      this.first = first;
      this.flag = flag;
      this.second = second;
      this.third = third;
   }

   /**
    * Builds variant 1: the title and detail strings go in first and second, and onChange goes in
    * third.
    */
   public VoicemailAction(String title, String detail, boolean flag, kotlin.jvm.functions.Function1 onChange, int changed) {
      this.variant = 1;
      this.first = title;
      this.second = detail;
      this.flag = flag;
      this.third = onChange;
   }

   /**
    * Builds variant 2 with onClick in second and onChange in third, the reverse of the order the
    * parameters arrive in, which matches how case 2 reads them.
    */
   public VoicemailAction(String text, boolean flag, kotlin.jvm.functions.Function1 onChange, kotlin.jvm.functions.Function0 onClick, int changed) {
      this.variant = 2;
      this.first = text;
      this.flag = flag;
      this.third = onChange;
      this.second = onClick;
   }

   @Override
   public final Object invoke(Object rawComposer, Object changed) {
      switch(this.variant) {
      case 0: {
         Voicemail voicemail = (Voicemail)this.first;
         kotlin.jvm.functions.Function0 onPlay = (kotlin.jvm.functions.Function0)this.second;
         kotlin.jvm.functions.Function0 onDelete = (kotlin.jvm.functions.Function0)this.third;
         androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer)rawComposer;
         SheetScaffoldKt.VoicemailRow(voicemail, this.flag, onPlay, onDelete, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1));
         break;
      }
      case 1: {
         String title = (String)this.first;
         String detail = (String)this.second;
         kotlin.jvm.functions.Function1 onChange = (kotlin.jvm.functions.Function1)this.third;
         androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer)rawComposer;
         AlertItemsKt.AlertItem(title, detail, this.flag, onChange, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(55));
         break;
      }
      case 2: {
         String text = (String)this.first;
         kotlin.jvm.functions.Function1 onChange = (kotlin.jvm.functions.Function1)this.third;
         kotlin.jvm.functions.Function0 onClick = (kotlin.jvm.functions.Function0)this.second;
         androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer)rawComposer;
         StringResources.InputRow(text, this.flag, onChange, onClick, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1));
         break;
      }
      default: {
         String text = (String)this.first;
         kotlin.jvm.functions.Function1 onChange = (kotlin.jvm.functions.Function1)this.second;
         kotlin.jvm.functions.Function1 onToggle = (kotlin.jvm.functions.Function1)this.third;
         androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer)rawComposer;
         // Unlike case 2, both second and third are cast to Function1 here.
         OffsetPacker.SwitchRow(text, this.flag, onChange, onToggle, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(3457));
         break;
      }
      }

      return kotlin.Unit.INSTANCE;
   }
}
