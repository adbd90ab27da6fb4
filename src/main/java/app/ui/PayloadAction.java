/*
 * Re-invokes app.compose.Lowered.actionButton with the stored text, long value and click callback,
 * casting the composer argument to androidx.compose.runtime.Composer. The changed value given to
 * invoke is ignored; the stored flags with the lowest bit set are passed through
 * updateChangedFlags instead.
 */
package app.ui;

public final class PayloadAction implements kotlin.jvm.functions.Function2 {
   public final String text;
   public final long value;
   public final kotlin.jvm.functions.Function0 onClick;
   public final int flags;

   public PayloadAction(String text, long value, kotlin.jvm.functions.Function0 onClick, int flags) {
      this.text = text;
      this.value = value;
      this.onClick = onClick;
      this.flags = flags;
   }

   @Override
   public final Object invoke(Object rawComposer, Object changed) {
      androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer)rawComposer;
      app.compose.Lowered.actionButton(this.text, this.value, this.onClick, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
      return kotlin.Unit.INSTANCE;
   }
}
