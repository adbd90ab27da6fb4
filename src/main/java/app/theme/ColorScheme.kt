package app.theme

/** The theme object BrandingTheme exposes as `typography`; no member of it is read yet. */
object ColorScheme
