/*
 * Writes a fixed value into one shared MutableState, or acts on what it holds, with the variant
 * choosing which: true, false, null, the strings "from" or "subject", a flip of the current
 * boolean, or a call of a stored function. The same class serves states of different value types,
 * so each variant must be paired with a state of the matching type. Any variant above 28 or below
 * 0 writes false.
 */
package app.ui;

public final class ToggleStateAction2 implements kotlin.jvm.functions.Function0 {
   public final int variant;
   public final androidx.compose.runtime.MutableState state;

   public ToggleStateAction2(androidx.compose.runtime.MutableState state, int variant) {
      this.variant = variant;
      this.state = state;
   }

   @Override
   public final Object invoke() {
      switch(this.variant) {
      case 0:
         this.state.setValue(Boolean.TRUE);
         break;
      case 1:
         this.state.setValue(Boolean.FALSE);
         break;
      case 2:
         this.state.setValue(null);
         break;
      case 3:
         this.state.setValue(null);
         break;
      case 4:
         this.state.setValue(null);
         break;
      case 5:
         this.state.setValue(null);
         break;
      case 6: {
         androidx.compose.runtime.MutableState state = this.state;
         // Reads the current value and negates it. The state must hold a non-null Boolean;
         // otherwise unboxing throws NullPointerException or the cast throws ClassCastException.
         state.setValue(!(Boolean)state.getValue());
         break;
      }
      case 7:
         this.state.setValue(null);
         break;
      case 8:
         this.state.setValue(Boolean.FALSE);
         break;
      case 9:
         this.state.setValue(Boolean.TRUE);
         break;
      case 10:
         this.state.setValue(Boolean.TRUE);
         break;
      case 11:
         this.state.setValue(Boolean.TRUE);
         break;
      case 12: {
         ((kotlin.jvm.functions.Function0)this.state.getValue()).invoke();
         break;
      }
      case 13:
         this.state.setValue(null);
         break;
      case 14:
         this.state.setValue(Boolean.TRUE);
         break;
      case 15:
         this.state.setValue(Boolean.FALSE);
         break;
      case 16:
         this.state.setValue(Boolean.TRUE);
         break;
      case 17:
         this.state.setValue(Boolean.TRUE);
         break;
      case 18:
         this.state.setValue(Boolean.TRUE);
         break;
      case 19:
         this.state.setValue(Boolean.FALSE);
         break;
      case 20:
         this.state.setValue(Boolean.TRUE);
         break;
      case 21:
         this.state.setValue(Boolean.TRUE);
         break;
      case 22:
         this.state.setValue(null);
         break;
      case 23:
         this.state.setValue(Boolean.FALSE);
         break;
      case 24:
         // Variants 24 and 25 write strings, so the state they are used with holds text rather
         // than a boolean.
         this.state.setValue("from");
         break;
      case 25:
         this.state.setValue("subject");
         break;
      case 26:
         this.state.setValue(Boolean.FALSE);
         break;
      case 27:
         this.state.setValue(Boolean.TRUE);
         break;
      case 28:
         this.state.setValue(Boolean.TRUE);
         break;
      default:
         this.state.setValue(Boolean.FALSE);
         break;
      }

      return kotlin.Unit.INSTANCE;
   }
}
