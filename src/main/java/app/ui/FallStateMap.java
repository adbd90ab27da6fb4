package app.ui;

import app.safety.FallState;

/**
 * Maps fall-state ordinals to 1-based case numbers; unlisted constants stay 0.
 */
public abstract class FallStateMap {
   public static final int[] $SwitchMap$app$safety$FallState;

   static {
      int[] ordinals = new int[FallState.values().length];
      // Guarded so a removed constant leaves its slot 0 rather than breaking initialisation.
      try {
         ordinals[FallState.FALL.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }
      try {
         ordinals[FallState.NO_MOTION.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }
      try {
         ordinals[FallState.CHECK_IN.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
      }
      $SwitchMap$app$safety$FallState = ordinals;
   }
}
