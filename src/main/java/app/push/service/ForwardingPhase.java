package app.push.service;

/**
 * Forwarding lifecycle phases. Reordering them changes every ordinal value.
 */
public enum ForwardingPhase {
   STOPPED,
   STARTING,
   FORWARDING,
   ERROR;

   private static final ab.a_2 $ENTRIES = ib.b_2.D(values());

   ForwardingPhase() {
   }
}
