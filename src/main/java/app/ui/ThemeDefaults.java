package app.ui;

import theme.AppTheme;

/**
 * Exposes the theme's typography and shapes.
 */
public abstract class ThemeDefaults {

    public static final u1.g6_2 typography;
    public static final r3.l0_2 shapes;

    static {
        // These are read once, when the class is first loaded, so a later change to AppTheme is
        // not picked up here.
        typography = AppTheme.typography;
        shapes = AppTheme.shapes;
    }

    public static r3.l0_2 getShapes() {
        return shapes;
    }

    public static u1.g6_2 getTypography() {
        return typography;
    }
}
