/*
 * Empty abstract base type that declares no members, state or behaviour.
 */
package app.camera.task;

public abstract class BaseMarker {}
