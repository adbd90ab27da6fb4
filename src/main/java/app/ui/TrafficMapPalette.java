package app.ui;

import app.util.StringFormat;
import helpers.ComposeHelpers;
import support.CallbackRunner;

/**
 * Colours used by the traffic map.
 */
public final class TrafficMapPalette {

    /**
     * Each field is a packed int, compared by value in equals and hashCode.
     */
    public final int background;
    public final int ring;
    public final int centre;
    public final int moving;
    public final int still;
    public final int selected;
    public final int label;

    public TrafficMapPalette(int background, int ring, int centre, int moving, int still, int selected, int label) {
        this.background = background;
        this.ring = ring;
        this.centre = centre;
        this.moving = moving;
        this.still = still;
        this.selected = selected;
        this.label = label;
    }

    /**
     * Two palettes are equal only when all seven ints match, so a new field must be added here and
     * to hashCode together.
     */
    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (!(object instanceof TrafficMapPalette)) {
            return false;
        } else {
            TrafficMapPalette trafficMapPalette = (TrafficMapPalette) object;
            if (this.background != trafficMapPalette.background) {
                return false;
            } else if (this.ring != trafficMapPalette.ring) {
                return false;
            } else if (this.centre != trafficMapPalette.centre) {
                return false;
            } else if (this.moving != trafficMapPalette.moving) {
                return false;
            } else if (this.still != trafficMapPalette.still) {
                return false;
            } else if (this.selected != trafficMapPalette.selected) {
                return false;
            } else {
                return this.label == trafficMapPalette.label;
            }
        }
    }

    @Override
    public final int hashCode() {
        // The background hash is multiplied by 31 first, then hashStep folds in each of the next
        // five fields, and label is added last without a multiplier.
        int iHashCode = Integer.hashCode(this.background) * 31;
        int iHashCode2 = CallbackRunner.hashStep(this.ring, iHashCode, 31);
        int iHashCode3 = CallbackRunner.hashStep(this.centre, iHashCode2, 31);
        int iHashCode4 = CallbackRunner.hashStep(this.moving, iHashCode3, 31);
        int iHashCode5 = CallbackRunner.hashStep(this.still, iHashCode4, 31);
        int iHashCode6 = CallbackRunner.hashStep(this.selected, iHashCode5, 31);
        return Integer.hashCode(this.label) + iHashCode6;
    }

    @Override
    public final String toString() {
        int i = this.background;
        int i2 = this.ring;
        // buildPrefix writes the opening text with background and ring and then appends the label
        // for centre, and the rest of the fields follow in declaration order.
        StringBuilder sbB = ComposeHelpers.buildPrefix(i, i2, "TrafficMapPalette(background=", ", ring=", ", centre=");
        sbB.append(this.centre);
        sbB.append(", moving=");
        sbB.append(this.moving);
        sbB.append(", still=");
        sbB.append(this.still);
        sbB.append(", selected=");
        sbB.append(this.selected);
        sbB.append(", label=");
        return StringFormat.finish(sbB, this.label, ")");
    }
}
