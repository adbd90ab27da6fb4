package app.ui;

/**
 * Forwards text, a long value and a click callback to the action button.
 */
public final class PayloadAction implements gb.e_2 {
   public final String text;
   public final long value;
   public final gb.a_2 onClick;
   public final int flags;

   public PayloadAction(String text, long value, gb.a_2 onClick, int flags) {
      this.text = text;
      this.value = value;
      this.onClick = onClick;
      this.flags = flags;
   }

   @Override
   public final Object invoke(Object rawComposer, Object changed) {
      x1.o_2 composer = (x1.o_2)rawComposer;
      // Bit 0 is set on the stored flags before encoding them as changed bits.
      IncomingCallUi.ActionButton(this.text, this.value, this.onClick, composer, x1.d_2.c0(this.flags | 1));
      return sa.f0_2.a;
   }
}
