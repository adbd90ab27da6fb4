package app.ui;

import android.content.SharedPreferences;

/**
 * Sets state and stores the same boolean under key; variant 0 writes false, any other true.
 */
public final class PrefBooleanAction implements gb.a_2 {
   public final int variant;
   public final SharedPreferences preferences;
   public final String key;
   public final x1.t0_2 state;

   public PrefBooleanAction(SharedPreferences preferences, String key, x1.t0_2 state, int variant) {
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
         // The UI state is updated first; apply() persists asynchronously, so a read right after
         // may still see the old value.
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

      return sa.f0_2.a;
   }
}
