/*
 * Marker interface with no members; implementing types share one common type.
 */
package app.push.events;

public interface PlaybackEvent {}
