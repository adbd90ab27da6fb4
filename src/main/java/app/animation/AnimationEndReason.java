/*
 * Lists the two ways an animation run can come to an end.
 */
package app.animation;

public enum AnimationEndReason {
    BoundReached,
    Finished
}
