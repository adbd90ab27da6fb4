/*
 * Passes a stored MiniAppAction to a stored one-argument callback when invoked, and does nothing
 * when the action is null. Both variant branches behave the same, so the variant does not change
 * the result. The callback's return value is discarded and Unit is returned.
 */
package app.ui;

import push.app.core.MiniAppAction;

public final class MiniAppActionCallback implements kotlin.jvm.functions.Function0 {
   public final int variant;
   public final MiniAppAction action;
   public final kotlin.jvm.functions.Function1 callback;

   public MiniAppActionCallback(MiniAppAction action, kotlin.jvm.functions.Function1 callback, int variant) {
      this.variant = variant;
      this.action = action;
      this.callback = callback;
   }

   @Override
   public final Object invoke() {
      switch(this.variant) {
      case 0: {
         MiniAppAction action = this.action;
         if (action != null) {
            this.callback.invoke(action);
         }

         return kotlin.Unit.INSTANCE;
      }
      default: {
         MiniAppAction action = this.action;
         if (action != null) {
            this.callback.invoke(action);
         }

         return kotlin.Unit.INSTANCE;
      }
      }
   }
}
