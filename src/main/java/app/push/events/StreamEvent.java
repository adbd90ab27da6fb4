/*
 * Empty base class for stream events such as ManagePolicyChanged and VideoStopped.
 */
package app.push.events;

public abstract class StreamEvent {}
