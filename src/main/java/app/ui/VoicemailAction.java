package app.ui;

import app.text.StringResources;
import app.widgets.OffsetPacker;
import push.app.core.Voicemail;

/**
 * Forwards a text or object, a boolean and two callbacks to one of four row composables.
 */
public final class VoicemailAction implements gb.e_2 {
   public final int variant;
   public final Object first;
   public final boolean flag;
   public final Object second;
   public final sa.f_2 third;

   /**
    * Second and third are stored as given; case 0 reads both as click callbacks.
    */
   public VoicemailAction(Object first, boolean flag, sa.f_2 second, sa.f_2 third, int changed, int variant) {
      this.variant = variant;
      this.first = first;
      this.flag = flag;
      this.second = second;
      this.third = third;
   }

   public VoicemailAction(String title, String detail, boolean flag, gb.c_2 onChange, int changed) {
      this.variant = 1;
      this.first = title;
      this.second = detail;
      this.flag = flag;
      this.third = onChange;
   }

   /**
    * onClick goes into second and onChange into third, matching the reads in case 2.
    */
   public VoicemailAction(String text, boolean flag, gb.c_2 onChange, gb.a_2 onClick, int changed) {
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
         gb.a_2 onPlay = (gb.a_2)this.second;
         gb.a_2 onDelete = (gb.a_2)this.third;
         x1.o_2 composer = (x1.o_2)rawComposer;
         SheetScaffoldKt.VoicemailRow(voicemail, this.flag, onPlay, onDelete, composer, x1.d_2.c0(1));
         break;
      }
      case 1: {
         String title = (String)this.first;
         String detail = (String)this.second;
         gb.c_2 onChange = (gb.c_2)this.third;
         x1.o_2 composer = (x1.o_2)rawComposer;
         AlertItemsKt.AlertItem(title, detail, this.flag, onChange, composer, x1.d_2.c0(55));
         break;
      }
      case 2: {
         String text = (String)this.first;
         gb.c_2 onChange = (gb.c_2)this.third;
         gb.a_2 onClick = (gb.a_2)this.second;
         x1.o_2 composer = (x1.o_2)rawComposer;
         StringResources.InputRow(text, this.flag, onChange, onClick, composer, x1.d_2.c0(1));
         break;
      }
      // The default case reads second as a value callback, so only the general constructor should
      // produce it.
      default: {
         String text = (String)this.first;
         gb.c_2 onChange = (gb.c_2)this.second;
         gb.c_2 onToggle = (gb.c_2)this.third;
         x1.o_2 composer = (x1.o_2)rawComposer;
         // The changed bits differ per case; this one passes a fixed value.
         OffsetPacker.SwitchRow(text, this.flag, onChange, onToggle, composer, x1.d_2.c0(3457));
         break;
      }
      }

      return sa.f0_2.a;
   }
}
