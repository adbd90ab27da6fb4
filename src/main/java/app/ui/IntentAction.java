/*
 * Runs one of three actions on a stored string, using a stored Context, picked by variant: dial
 * it, copy it to the clipboard, or open it with ACTION_VIEW. Failures from starting an activity
 * are caught and dropped, so invoke always returns Unit and does not report whether anything
 * opened.
 */
package app.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class IntentAction implements kotlin.jvm.functions.Function0 {
   // 0 dials the text, 1 copies it to the clipboard, anything else opens it as a URI.
   public final int variant;
   public final Context context;
   public final String text;

   public IntentAction(int variant, Context context, String text) {
      this.variant = variant;
      this.context = context;
      this.text = text;
   }

   @Override
   public final Object invoke() {
      switch(this.variant) {
      case 0: {
         Context context = this.context;
         String number = this.text;

         try {
            // Uri.encode percent-encodes the number before it is appended to tel:, so "+44 20"
            // becomes tel:%2B44%2020.
            context.startActivity(new Intent("android.intent.action.DIAL", Uri.parse("tel:" + Uri.encode(number))));
         } catch (Throwable e) {
            // The failure is wrapped and discarded, so when no app handles the intent the tap has
            // no visible effect.
            kotlin.ResultKt.createFailure(e);
         }

         return kotlin.Unit.INSTANCE;
      }
      case 1: {
         ClipboardManager clipboard = this.context.getSystemService(ClipboardManager.class);
         // getSystemService can return null, in which case nothing is copied.
         if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("relay.example off-grid diagnostics", this.text));
         }

         return kotlin.Unit.INSTANCE;
      }
      default: {
         Context context = this.context;
         String uri = this.text;

         try {
            // Unlike the dial case, the text is parsed as is, with no encoding.
            context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(uri)));
         } catch (Throwable e) {
            kotlin.ResultKt.createFailure(e);
         }

         return kotlin.Unit.INSTANCE;
      }
      }
   }
}
