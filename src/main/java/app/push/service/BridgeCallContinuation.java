/*
 * Continuation for ReceiverBridgeService.readLocalDecoder. On resume it stores the result, sets
 * the resumption bit in label and calls that method again, passing itself last so the method can
 * read label and result.
 */
package app.push.service;

import tt.push.app.bridge.ReceiverBridgeService;

import x1.a1_2;

public final class BridgeCallContinuation extends za.c_2 {
   public Object result;
   public int label;
   public final ReceiverBridgeService service;

   public BridgeCallContinuation(ReceiverBridgeService service, za.c_2 completion) {
      super(completion);
      this.service = service;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Marks the call as a resumption so the suspend function restores its state.
      this.label |= Integer.MIN_VALUE;
      a1_2 status = ReceiverBridgeService.bridgeStatus;
      return this.service.readLocalDecoder(null, null, null, this);
   }
}
