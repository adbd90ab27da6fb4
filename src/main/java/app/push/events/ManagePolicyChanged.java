/*
 * Stream event carrying one policy version number. equals and hashCode use only version, so two
 * events with version 3 are equal and collapse to one entry in a set; getVersion simply exposes
 * the field.
 */
package app.push.events;

import helpers.ComposeHelpers;

public final class ManagePolicyChanged extends StreamEvent {
    public final int version;

    public ManagePolicyChanged(int n) {
        this.version = n;
    }

    public final int getVersion() {
        return this.version;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) return true;
        if (!(object instanceof ManagePolicyChanged)) return false;
        object = (ManagePolicyChanged) object;
        if (this.version != ((ManagePolicyChanged) object).version) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(this.version);
    }

    @Override
    public final String toString() {
        return ComposeHelpers.wrapValue(this.version, "ManagePolicyChanged(version=", ")");
    }
}
