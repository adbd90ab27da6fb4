/*
 * Declares no members, so implementing it only adds a type.
 */
package app.push.events;

public interface SyncMarker {
}
