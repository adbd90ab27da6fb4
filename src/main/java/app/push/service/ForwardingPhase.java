/*
 * Phases of forwarding: stopped, starting, forwarding, or failed with an error.
 */
package app.push.service;

public enum ForwardingPhase {
   STOPPED,
   STARTING,
   FORWARDING,
   ERROR;

   private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

   ForwardingPhase() {
   }
}
