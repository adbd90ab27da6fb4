/*
 * Maps each ActivityState ordinal to a case number, filled once at class load: NONE gets 1, ACTIVE
 * 2, BLOCKING 3 and any other constant 0. A constant missing at run time leaves only its own entry
 * at 0.
 */
package app.ui;

public abstract class WdStateMap {
   public static final int[] $SwitchMap$app$ui$WeatherAlertDispatchState;

   static {
      int[] ordinals = new int[ActivityState.values().length];
      try {
         ordinals[ActivityState.NONE.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }
      try {
         ordinals[ActivityState.ACTIVE.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }
      try {
         ordinals[ActivityState.BLOCKING.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
      }
      $SwitchMap$app$ui$WeatherAlertDispatchState = ordinals;
   }
}
