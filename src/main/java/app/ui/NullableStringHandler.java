package app.ui;

/**
 * Stores a non-null string in state; null calls onNull and leaves state unchanged.
 */
public final class NullableStringHandler implements gb.c_2 {
   public final int variant;
   public final gb.a_2 onNull;
   public final x1.t0_2 state;

   public NullableStringHandler(gb.a_2 onNull, x1.t0_2 state, int variant) {
      this.variant = variant;
      this.onNull = onNull;
      this.state = state;
   }

   @Override
   public final Object invoke(Object value) {
      int variant = this.variant;
      String text = (String)value;
      switch(variant) {
      case 0:
         // All variants share this rule, so null never reaches the state.
         if (text == null) {
            this.onNull.invoke();
         } else {
            this.state.setValue(text);
         }

         return sa.f0_2.a;
      case 1:
         if (text == null) {
            this.onNull.invoke();
         } else {
            this.state.setValue(text);
         }

         return sa.f0_2.a;
      default:
         if (text == null) {
            this.onNull.invoke();
         } else {
            this.state.setValue(text);
         }

         return sa.f0_2.a;
      }
   }
}
