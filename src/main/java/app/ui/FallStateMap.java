/*
 * Maps each LoneWorkerEvent ordinal to a case number, filled once at class load: FALL gets 1,
 * NO_MOTION 2, CHECK_IN 3 and any other constant 0. A constant missing at run time leaves only its
 * own entry at 0.
 */
package app.ui;

import syveria.LoneWorkerEvent;

public abstract class FallStateMap {
   public static final int[] $SwitchMap$app$safety$FallState;

   static {
      int[] ordinals = new int[LoneWorkerEvent.values().length];
      try {
         ordinals[LoneWorkerEvent.FALL.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }
      try {
         ordinals[LoneWorkerEvent.NO_MOTION.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }
      try {
         ordinals[LoneWorkerEvent.CHECK_IN.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
      }
      $SwitchMap$app$safety$FallState = ordinals;
   }
}
