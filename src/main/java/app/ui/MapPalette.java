/*
 * Immutable holder of four int values (background, site, warning, text) with value equality: two
 * palettes are equal exactly when all four fields match, and hashCode and toString are built from
 * the same four fields.
 */
package app.ui;

import support.CallbackRunner;
import helpers.ComposeHelpers;

public final class MapPalette {
    public final int background;
    public final int site;
    public final int warning;
    public final int text;

    public MapPalette(int background, int site, int warning, int text) {
        this.background = background;
        this.site = site;
        this.warning = warning;
        this.text = text;
    }

    @Override
    public final boolean equals(Object other) {
        if(this == other) {
            return true;
        }
        if(!(other instanceof MapPalette)) {
            return false;
        }
        MapPalette palette = (MapPalette)other;
        if(this.background != palette.background) {
            return false;
        }
        if(this.site != palette.site) {
            return false;
        }
        if(this.warning != palette.warning) {
            return false;
        }
        return this.text == palette.text;
    }

    @Override
    public final int hashCode() {
        // Starts from background times 31, folds in site and warning through hashStep, then adds
        // text. Every field that equals compares is used here, so equal palettes hash alike.
        int hash = Integer.hashCode(this.background) * 31;
        int withSite = CallbackRunner.hashStep(this.site, hash, 31);
        int withWarning = CallbackRunner.hashStep(this.warning, withSite, 31);
        return Integer.hashCode(this.text) + withWarning;
    }

    @Override
    public final String toString() {
        // The prefix helper receives background, site and three label strings; warning and text
        // are appended to the builder it returns.
        return ComposeHelpers.buildPrefix(this.background, this.site, "WeatherMapPalette(background=", ", site=", ", warning=").append(this.warning).append(", text=").append(this.text).append(")").toString();
    }
}
