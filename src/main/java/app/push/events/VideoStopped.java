/*
 * Stream event carrying one streamId. Equality and hash use only that id, so two events for stream
 * 5 are equal and interchangeable as set members or map keys; toString renders through
 * ComposeHelpers.wrapValue.
 */
package app.push.events;

import helpers.ComposeHelpers;

public final class VideoStopped extends StreamEvent {
    public final int streamId;

    public VideoStopped(int streamId) {
        this.streamId = streamId;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof VideoStopped)) {
            return false;
        }
        VideoStopped videoStopped = (VideoStopped) object;
        if (this.streamId != videoStopped.streamId) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(this.streamId);
    }

    @Override
    public final String toString() {
        return ComposeHelpers.wrapValue(this.streamId, "VideoStopped(streamId=", ")");
    }
}
