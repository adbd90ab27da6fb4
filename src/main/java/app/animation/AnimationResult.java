/*
 * Pairs an animation's end state with the reason it ended; toString prints the reason first, then
 * the state.
 */
package app.animation;

public final class AnimationResult {
    public final AnimationEndReason endReason;
    public final y0.k endState;

    public AnimationResult(y0.k endState, AnimationEndReason endReason) {
        this.endState = endState;
        this.endReason = endReason;
    }

    @Override
    public final String toString() {
        return "AnimationResult(endReason=" + this.endReason + ", endState=" + this.endState + ')';
    }
}
