/*
 * Sets one boolean both in a Compose MutableState and in SharedPreferences under a single key:
 * variant 0 writes false and any other variant writes true.
 */
package app.ui;

import android.content.SharedPreferences;

public final class PrefBooleanAction implements kotlin.jvm.functions.Function0 {
   public final int variant;
   public final SharedPreferences preferences;
   public final String key;
   public final androidx.compose.runtime.MutableState state;

   public PrefBooleanAction(SharedPreferences preferences, String key, androidx.compose.runtime.MutableState state, int variant) {
      this.variant = variant;
      this.preferences = preferences;
      this.key = key;
      this.state = state;
   }

   @Override
   public final Object invoke() {
      switch(this.variant) {
      case 0: {
         Boolean value = Boolean.FALSE;
         // The state is set before the preference edit, so the UI sees the new value at once.
         // apply() updates memory immediately and writes to disk in the background without
         // reporting errors.
         this.state.setValue(value);
         this.preferences.edit().putBoolean(this.key, false).apply();
         break;
      }
      default: {
         Boolean value = Boolean.TRUE;
         this.state.setValue(value);
         this.preferences.edit().putBoolean(this.key, true).apply();
         break;
      }
      }

      return kotlin.Unit.INSTANCE;
   }
}
