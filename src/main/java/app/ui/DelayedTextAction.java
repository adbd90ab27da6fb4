package app.ui;

/**
 * Forwards a title, detail and long value to one of two row composables.
 */
public final class DelayedTextAction implements gb.e_2 {
   public final int variant;
   public final String title;
   public final String detail;
   public final long value;

   /**
    * The changed argument is ignored; each case passes its own fixed changed bits.
    */
   public DelayedTextAction(String title, String detail, long value, int changed, int variant) {
      this.variant = variant;
      this.title = title;
      this.detail = detail;
      this.value = value;
   }

   @Override
   public final Object invoke(Object rawComposer, Object changed) {
      switch(this.variant) {
      case 0: {
         x1.o_2 composer = (x1.o_2)rawComposer;
         HomeScreenKt.TimestampRow(this.title, this.detail, this.value, composer, x1.d_2.c0(7));
         break;
      }
      default: {
         x1.o_2 composer = (x1.o_2)rawComposer;
         DashboardScreen.JobStatusRow(this.title, this.detail, this.value, composer, x1.d_2.c0(49));
         break;
      }
      }

      return sa.f0_2.a;
   }
}
