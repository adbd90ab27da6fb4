/*
 * Marker interface with no members, giving implementing types a common type.
 */
package app.push.events;

public interface PlaybackState {}
