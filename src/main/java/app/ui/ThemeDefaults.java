package app.ui;

import app.ui.AppTheme;

/**
 * Exposes the theme's typography and shapes.
 */
public abstract class ThemeDefaults {

    public static final androidx.compose.material3.Typography typography;
    public static final androidx.compose.ui.text.TextStyle shapes;
    /** The small caps label over a form's sections. */
    public static final androidx.compose.ui.text.TextStyle sectionLabel = AppTheme.typography.getLabelSmall();
    /** The caps label of a sheet's text buttons (SAVE, CANCEL). */
    public static final androidx.compose.ui.text.TextStyle buttonTextStyle = AppTheme.typography.getLabelLarge();

    static {
        // These are read once, when the class is first loaded, so a later change to AppTheme is
        // not picked up here.
        typography = AppTheme.typography;
        shapes = AppTheme.shapes;
    }

    public static androidx.compose.ui.text.TextStyle getShapes() {
        return shapes;
    }

    public static androidx.compose.material3.Typography getTypography() {
        return typography;
    }
}
