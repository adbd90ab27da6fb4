/*
 * Continuation for ReceiverBridgeService.readBaseStation. Its fields hold that method's locals
 * across a suspension: the text, holder, open stream, decoder, reader, count and position.
 * invokeSuspend saves the result, sets the top bit of flags and calls readBaseStation again with
 * itself.
 */
package app.push.service;

import java.io.BufferedReader;
import java.io.Closeable;

import tt.push.app.bridge.ReceiverBridgeService;

import x1.a1_2;

public final class ConfigReadContinuation extends za.c_2 {
   public String text;
   public AircraftCache holder;
   public Closeable stream;
   public BaseStationTarget decoder;
   public BufferedReader reader;
   public int count;
   public long position;
   public Object result;
   public int flags;
   public final ReceiverBridgeService service;

   public ConfigReadContinuation(ReceiverBridgeService service, za.c_2 completion) {
      super(completion);
      this.service = service;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Marks the call as a resumption so the suspend function restores its state.
      this.flags |= Integer.MIN_VALUE;
      a1_2 status = ReceiverBridgeService.bridgeStatus;
      return this.service.readBaseStation(null, null, this);
   }
}
