/*
 * Progress value for a running download, one kind of DownloadProgress. Equality and hash use only
 * percent, so two instances with percent 42 are equal; no range is enforced on percent.
 */
package app.push.events;

import helpers.ComposeHelpers;

public final class DownloadingState implements DownloadProgress {
    public final int percent;

    public DownloadingState(int n) {
        this.percent = n;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) return true;
        if (!(object instanceof DownloadingState)) return false;
        object = (DownloadingState) object;
        if (this.percent != ((DownloadingState) object).percent) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(this.percent);
    }

    @Override
    public final String toString() {
        return ComposeHelpers.wrapValue(this.percent, "Downloading(percent=", ")");
    }
}
