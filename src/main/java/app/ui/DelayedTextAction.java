/*
 * Re-invokes one of two row functions with a stored title, detail and long value: variant 0 calls
 * TimestampRow and every other variant calls JobStatusRow. The composer argument is cast to
 * androidx.compose.runtime.Composer. The changed-flag value comes from fixed constants passed
 * through updateChangedFlags, not from the constructor, whose changed parameter is not kept.
 */
package app.ui;

public final class DelayedTextAction implements kotlin.jvm.functions.Function2 {
   public final int variant;
   public final String title;
   public final String detail;
   public final long value;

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
         androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer)rawComposer;
         HomeScreenKt.TimestampRow(this.title, this.detail, this.value, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(7));
         break;
      }
      default: {
         androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer)rawComposer;
         DashboardScreen.JobStatusRow(this.title, this.detail, this.value, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(49));
         break;
      }
      }

      return kotlin.Unit.INSTANCE;
   }
}
