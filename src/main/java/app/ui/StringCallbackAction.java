/*
 * Hands a stored string to a one-argument callback when invoked. Variant 0 first prefixes it with
 * "d:", and every other variant passes it unchanged.
 */
package app.ui;

public final class StringCallbackAction implements kotlin.jvm.functions.Function0 {
   public final int variant;
   public final kotlin.jvm.functions.Function1 callback;
   public final String text;

   public StringCallbackAction(int variant, String text, kotlin.jvm.functions.Function1 callback) {
      this.variant = variant;
      this.callback = callback;
      this.text = text;
   }

   @Override
   public final Object invoke() {
      switch(this.variant) {
      case 0:
         // A text of "abc" becomes "d:abc", and a null text becomes "d:null" through string
         // concatenation.
         String prefixed = "d:" + this.text;
         this.callback.invoke(prefixed);
         break;
      case 1:
         this.callback.invoke(this.text);
         break;
      case 2:
         this.callback.invoke(this.text);
         break;
      case 3:
         this.callback.invoke(this.text);
         break;
      default:
         this.callback.invoke(this.text);
         break;
      }

      return kotlin.Unit.INSTANCE;
   }
}
