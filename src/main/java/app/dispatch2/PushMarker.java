/*
 * Empty interface that types can implement as a marker.
 */
package app.dispatch2;

public interface PushMarker {}
