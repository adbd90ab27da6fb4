/*
 * Routes a nullable string: null runs the onNull callback, and any other string is written into
 * the shared MutableState. All three variant branches do the same thing, so the variant has no
 * effect.
 */
package app.ui;

public final class NullableStringHandler implements kotlin.jvm.functions.Function1 {
   public final int variant;
   public final kotlin.jvm.functions.Function0 onNull;
   public final androidx.compose.runtime.MutableState state;

   public NullableStringHandler(kotlin.jvm.functions.Function0 onNull, androidx.compose.runtime.MutableState state, int variant) {
      this.variant = variant;
      this.onNull = onNull;
      this.state = state;
   }

   @Override
   public final Object invoke(Object value) {
      int variant = this.variant;
      // The cast happens before the null check. A non-String argument throws ClassCastException,
      // while null passes through to onNull.
      String text = (String)value;
      switch(variant) {
      case 0:
         if (text == null) {
            this.onNull.invoke();
         } else {
            this.state.setValue(text);
         }

         return kotlin.Unit.INSTANCE;
      case 1:
         if (text == null) {
            this.onNull.invoke();
         } else {
            this.state.setValue(text);
         }

         return kotlin.Unit.INSTANCE;
      default:
         if (text == null) {
            this.onNull.invoke();
         } else {
            this.state.setValue(text);
         }

         return kotlin.Unit.INSTANCE;
      }
   }
}
