package app.theme

/** The brand's colours as the organisation switcher names them (ink, muted, surfaceVariant): the theme's colours. */
typealias BrandColors = ThemeColors
