/*
 * Forwards one stored DispatchOffer to AppHub.relayOffer when invoked and returns Unit. Both
 * switch branches make the same call, so the variant value does not change the outcome. Whatever
 * offer was captured, null included, is passed as is.
 */
package app.ui;

import app.dispatch2.AppHub;
import push.app.core.DispatchOffer;

public final class DispatchOfferAction2 implements kotlin.jvm.functions.Function0 {
   public final int variant;
   public final DispatchOffer offer;

   public DispatchOfferAction2(int variant, DispatchOffer offer) {
      this.variant = variant;
      this.offer = offer;
   }

   @Override
   public final Object invoke() {
      int variant = this.variant;
      kotlin.Unit unit = kotlin.Unit.INSTANCE;
      DispatchOffer offer = this.offer;
      switch(variant) {
      case 0: {
         AppHub hub = AppHub.INSTANCE;
         AppHub.relayOffer(offer);
         return unit;
      }
      default: {
         AppHub hub = AppHub.INSTANCE;
         AppHub.relayOffer(offer);
         return unit;
      }
      }
   }
}
