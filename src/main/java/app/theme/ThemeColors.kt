/*
 * Turns one organisation's palette into eighteen Compose colours plus its brand name, unpacking
 * each Long once at construction. A Color's packed bits pass through the signed Long and back
 * unchanged: the sRGB colour 0xFF1E88E5 packs as 0xFF1E88E5_00000000, a negative Long, and toULong
 * restores it. Apart from accentBrush, every getter after the eighteen slots has no field of its
 * own and returns one slot on each read. So an alias always equals its slot, and a new constructor
 * value recolours every name that reads it. The companion fetches the instance that the enclosing
 * composition provides.
 */
package app.theme

import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.ui.graphics.Color

/**
 * The app's colours for one organisation, built by BrandingTheme.applyBranding from the org's
 * branding (or ThemeDefaults) and provided to the screens through ThemeLocals.LocalThemeColors.
 *
 * The constructor takes packed Color values (Color.value), as the lowered Java code holds them.
 * Every colour getter keeps its plain JVM name (getTextPrimary()), so Java reads it too; the
 * screens name some colours by their use, and those names read the slot they stand for.
 */
class ThemeColors(
    primary: Long,
    primaryLight: Long,
    primaryDark: Long,
    onPrimary: Long,
    background: Long,
    surface: Long,
    surfaceVariant: Long,
    outline: Long,
    accent: Long,
    textPrimary: Long,
    textSecondary: Long,
    textMuted: Long,
    divider: Long,
    danger: Long,
    warning: Long,
    success: Long,
    info: Long,
    highlight: Long,
    val brandName: String,
) {
    /** The brand colour: the organisation's primary colour, else the default one. */
    @get:JvmName("getPrimary") val primary: Color = Color(primary.toULong())

    /** The brand colour mixed 22% toward white. */
    @get:JvmName("getPrimaryLight") val primaryLight: Color = Color(primaryLight.toULong())

    /** The brand colour mixed 18% toward black. */
    @get:JvmName("getPrimaryDark") val primaryDark: Color = Color(primaryDark.toULong())

    /** Text and icons drawn on the brand colour. */
    @get:JvmName("getOnPrimary") val onPrimary: Color = Color(onPrimary.toULong())

    /** The screen background. */
    @get:JvmName("getBackground") val background: Color = Color(background.toULong())

    /** Cards, sheets and fields. */
    @get:JvmName("getSurface") val surface: Color = Color(surface.toULong())

    /** Raised or alternate surfaces, chips and tracks. */
    @get:JvmName("getSurfaceVariant") val surfaceVariant: Color = Color(surfaceVariant.toULong())

    /** Borders. */
    @get:JvmName("getOutline") val outline: Color = Color(outline.toULong())

    /** Actions, selection and live state. */
    @get:JvmName("getAccent") val accent: Color = Color(accent.toULong())

    /** Main text. */
    @get:JvmName("getTextPrimary") val textPrimary: Color = Color(textPrimary.toULong())

    /** Secondary text and icons. */
    @get:JvmName("getTextSecondary") val textSecondary: Color = Color(textSecondary.toULong())

    /** Hints, placeholders and inactive items. */
    @get:JvmName("getTextMuted") val textMuted: Color = Color(textMuted.toULong())

    /** Dividers between rows. */
    @get:JvmName("getDivider") val divider: Color = Color(divider.toULong())

    /** Errors and destructive actions. */
    @get:JvmName("getDanger") val danger: Color = Color(danger.toULong())

    /** Warnings. */
    @get:JvmName("getWarning") val warning: Color = Color(warning.toULong())

    /** Success and online state. */
    @get:JvmName("getSuccess") val success: Color = Color(success.toULong())

    /** Information. */
    @get:JvmName("getInfo") val info: Color = Color(info.toULong())

    /** Highlights. */
    @get:JvmName("getHighlight") val highlight: Color = Color(highlight.toULong())

    // Read as primary.
    @get:JvmName("getPrimaryColor") val primaryColor: Color get() = primary
    /**
     * routeColor also returns the primary slot, so the organisation's brand colour sets it too.
     * Giving it a separate colour needs its own constructor value, because editing primary moves
     * both names.
     */
    @get:JvmName("getRouteColor") val routeColor: Color get() = primary

    // Read as primaryLight.
    @get:JvmName("getSecondary") val secondary: Color get() = primaryLight
    /**
     * secondaryColor reads primaryLight, just as secondary does, so the two can never differ.
     */
    @get:JvmName("getSecondaryColor") val secondaryColor: Color get() = primaryLight
    /**
     * accentSecondary follows the primary family, not the accent slot. With a blue primary and a
     * green accent, it is the lighter blue, not a green.
     */
    @get:JvmName("getAccentSecondary") val accentSecondary: Color get() = primaryLight

    // Read as primaryDark.
    @get:JvmName("getPrimaryContainer") val primaryContainer: Color get() = primaryDark
    /**
     * accentSurface also comes from primaryDark, not from accent.
     */
    @get:JvmName("getAccentSurface") val accentSurface: Color get() = primaryDark

    // Read as onPrimary.
    @get:JvmName("getOnButton") val onButton: Color get() = onPrimary
    /**
     * onAccent is the onPrimary slot, not a colour worked out against accent. When accent and
     * primary differ a lot, text on the accent still gets the contrast set for the brand colour.
     */
    @get:JvmName("getOnAccent") val onAccent: Color get() = onPrimary
    /**
     * onSecondary reuses onPrimary too, although secondary resolves to primaryLight.
     */
    @get:JvmName("getOnSecondary") val onSecondary: Color get() = onPrimary
    /**
     * onDanger is onPrimary as well, so text on the danger slot matches text on the brand colour.
     */
    @get:JvmName("getOnDanger") val onDanger: Color get() = onPrimary
    /**
     * colorSchemeOnAccent returns the same value as onAccent, because both read onPrimary.
     */
    @get:JvmName("getColorSchemeOnAccent") val colorSchemeOnAccent: Color get() = onPrimary

    // Read as background.
    @get:JvmName("getBg") val bg: Color get() = background

    // Read as surface.
    @get:JvmName("getCard") val card: Color get() = surface
    /**
     * card, cardBackground and the four names after it all return surface. Pointing one of them at
     * another slot changes only the callers of that name.
     */
    @get:JvmName("getCardBackground") val cardBackground: Color get() = surface
    @get:JvmName("getSurfaceColor") val surfaceColor: Color get() = surface
    @get:JvmName("getContainerColor") val containerColor: Color get() = surface
    @get:JvmName("getFieldBackground") val fieldBackground: Color get() = surface
    @get:JvmName("getPanel") val panel: Color get() = surface

    // Read as surfaceVariant.
    @get:JvmName("getSurfaceAlt") val surfaceAlt: Color get() = surfaceVariant
    /**
     * surfaceMuted, surfaceRaised, chipBackground, track and trackColor share surfaceVariant with
     * surfaceAlt, so a raised surface and a track draw in the same colour.
     */
    @get:JvmName("getSurfaceMuted") val surfaceMuted: Color get() = surfaceVariant
    @get:JvmName("getSurfaceRaised") val surfaceRaised: Color get() = surfaceVariant
    @get:JvmName("getChipBackground") val chipBackground: Color get() = surfaceVariant
    /**
     * track and trackColor are two names for one slot; neither has a value of its own to tune.
     */
    @get:JvmName("getTrack") val track: Color get() = surfaceVariant
    @get:JvmName("getTrackColor") val trackColor: Color get() = surfaceVariant

    // Read as outline.
    @get:JvmName("getBrd") val brd: Color get() = outline
    /**
     * border, dashColor and border2 return outline, the same colour as brd.
     */
    @get:JvmName("getBorder") val border: Color get() = outline
    @get:JvmName("getDashColor") val dashColor: Color get() = outline
    @get:JvmName("getBorder2") val border2: Color get() = outline

    // Read as accent.
    @get:JvmName("getButtonBackground") val buttonBackground: Color get() = accent
    /**
     * accentColor, colorSchemeAccent, colorSchemeVibrant and broadcastOnColor all resolve to
     * accent. broadcastOnColor pairs with broadcastOffColor further down, which reads textMuted
     * instead.
     */
    @get:JvmName("getAccentColor") val accentColor: Color get() = accent
    @get:JvmName("getColorSchemeAccent") val colorSchemeAccent: Color get() = accent
    @get:JvmName("getColorSchemeVibrant") val colorSchemeVibrant: Color get() = accent
    @get:JvmName("getBroadcastOnColor") val broadcastOnColor: Color get() = accent
    /** The accent as a fill: a top-down gradient that fades a quarter. */
    @get:JvmName("getAccentBrush") val accentBrush: androidx.compose.ui.graphics.Brush get() = androidx.compose.ui.graphics.Brush.verticalGradient(listOf(accent, accent.copy(alpha = 0.75f)))
    /**
     * The accent names after the gradient return the flat accent slot unchanged. Only accentBrush
     * fades, from accent at the top to accent at 75% alpha at the bottom.
     */
    @get:JvmName("getActionText") val actionText: Color get() = accent
    @get:JvmName("getGlowColor") val glowColor: Color get() = accent
    @get:JvmName("getLiveColor") val liveColor: Color get() = accent
    @get:JvmName("getSpeaking") val speaking: Color get() = accent
    @get:JvmName("getIndicator") val indicator: Color get() = accent
    /**
     * active and indicator give the same value as speaking, liveColor and glowColor, so the states
     * drawn with these names look alike by colour.
     */
    @get:JvmName("getActive") val active: Color get() = accent
    @get:JvmName("getMembersTint") val membersTint: Color get() = accent
    /**
     * driver is accent, while rider further down reads info, so the two differ whenever those
     * slots differ.
     */
    @get:JvmName("getDriver") val driver: Color get() = accent

    // Read as textPrimary.
    @get:JvmName("getTx") val tx: Color get() = textPrimary
    /**
     * text and every name after it through colorSchemeLight return textPrimary, icon and iconColor
     * among them. iconTint, in the next group, reads textSecondary instead.
     */
    @get:JvmName("getText") val text: Color get() = textPrimary
    @get:JvmName("getOnSurface") val onSurface: Color get() = textPrimary
    @get:JvmName("getOnBackground") val onBackground: Color get() = textPrimary
    @get:JvmName("getTextColor") val textColor: Color get() = textPrimary
    @get:JvmName("getPrimaryText") val primaryText: Color get() = textPrimary
    @get:JvmName("getTitleText") val titleText: Color get() = textPrimary
    @get:JvmName("getTitle") val title: Color get() = textPrimary
    @get:JvmName("getTitleColor") val titleColor: Color get() = textPrimary
    @get:JvmName("getBodyText") val bodyText: Color get() = textPrimary
    @get:JvmName("getValueColor") val valueColor: Color get() = textPrimary
    @get:JvmName("getInk") val ink: Color get() = textPrimary
    @get:JvmName("getIcon") val icon: Color get() = textPrimary
    @get:JvmName("getIconColor") val iconColor: Color get() = textPrimary
    @get:JvmName("getContentColor") val contentColor: Color get() = textPrimary
    /**
     * colorScheme here is a single Color, the textPrimary slot, not a scheme object.
     */
    @get:JvmName("getColorScheme") val colorScheme: Color get() = textPrimary
    /**
     * colorSchemeLight reads textPrimary too, so it equals colorScheme.
     */
    @get:JvmName("getColorSchemeLight") val colorSchemeLight: Color get() = textPrimary

    // Read as textSecondary.
    @get:JvmName("getTx2") val tx2: Color get() = textSecondary
    /**
     * secondaryText through textSec return textSecondary. onSurfaceVariant is among them, so it
     * follows the text slot, not surfaceVariant.
     */
    @get:JvmName("getSecondaryText") val secondaryText: Color get() = textSecondary
    @get:JvmName("getSubtext") val subtext: Color get() = textSecondary
    @get:JvmName("getSecondaryTextColor") val secondaryTextColor: Color get() = textSecondary
    @get:JvmName("getOnSurfaceVariant") val onSurfaceVariant: Color get() = textSecondary
    @get:JvmName("getSubtitleText") val subtitleText: Color get() = textSecondary
    @get:JvmName("getCaptionColor") val captionColor: Color get() = textSecondary
    @get:JvmName("getLabelColor") val labelColor: Color get() = textSecondary
    @get:JvmName("getLabelText") val labelText: Color get() = textSecondary
    @get:JvmName("getTextLabel") val textLabel: Color get() = textSecondary
    /**
     * iconTint is textSecondary, unlike icon and iconColor, which read textPrimary.
     */
    @get:JvmName("getIconTint") val iconTint: Color get() = textSecondary
    @get:JvmName("getTextSec") val textSec: Color get() = textSecondary

    // Read as textMuted.
    @get:JvmName("getTxd") val txd: Color get() = textMuted
    /**
     * muted through textDim return textMuted, and disabled at the end of the class reads it as
     * well.
     */
    @get:JvmName("getMuted") val muted: Color get() = textMuted
    @get:JvmName("getDim") val dim: Color get() = textMuted
    @get:JvmName("getMutedText") val mutedText: Color get() = textMuted
    @get:JvmName("getMutedColor") val mutedColor: Color get() = textMuted
    @get:JvmName("getSubtle") val subtle: Color get() = textMuted
    @get:JvmName("getSubtleText") val subtleText: Color get() = textMuted
    @get:JvmName("getTextTertiary") val textTertiary: Color get() = textMuted
    @get:JvmName("getTextHint") val textHint: Color get() = textMuted
    @get:JvmName("getHint") val hint: Color get() = textMuted
    @get:JvmName("getHintColor") val hintColor: Color get() = textMuted
    @get:JvmName("getColorSchemePlaceholder") val colorSchemePlaceholder: Color get() = textMuted
    @get:JvmName("getColorSchemeHint") val colorSchemeHint: Color get() = textMuted
    @get:JvmName("getIconInactive") val iconInactive: Color get() = textMuted
    @get:JvmName("getIdleColor") val idleColor: Color get() = textMuted
    @get:JvmName("getNeutral") val neutral: Color get() = textMuted
    /**
     * broadcastOffColor is textMuted while broadcastOnColor is accent, so switching between the
     * two swaps muted for accent.
     */
    @get:JvmName("getBroadcastOffColor") val broadcastOffColor: Color get() = textMuted
    @get:JvmName("getTextDim") val textDim: Color get() = textMuted

    // Read as divider.
    @get:JvmName("getDividerColor") val dividerColor: Color get() = divider

    // Read as danger.
    @get:JvmName("getError") val error: Color get() = danger
    /**
     * errorColor through callColor return danger, like error. emergencyColor, stopColor and
     * callColor therefore draw the same as an error.
     */
    @get:JvmName("getErrorColor") val errorColor: Color get() = danger
    @get:JvmName("getErrorText") val errorText: Color get() = danger
    @get:JvmName("getDestructive") val destructive: Color get() = danger
    @get:JvmName("getAlert") val alert: Color get() = danger
    @get:JvmName("getNegative") val negative: Color get() = danger
    @get:JvmName("getRed") val red: Color get() = danger
    @get:JvmName("getUrgent") val urgent: Color get() = danger
    @get:JvmName("getColorSchemeError") val colorSchemeError: Color get() = danger
    @get:JvmName("getEmergencyColor") val emergencyColor: Color get() = danger
    @get:JvmName("getStopColor") val stopColor: Color get() = danger
    @get:JvmName("getCallColor") val callColor: Color get() = danger

    // Read as warning.
    @get:JvmName("getWarningColor") val warningColor: Color get() = warning
    /**
     * warn, caution, amber and notice return warning, like warningColor; orange below also reads
     * warning.
     */
    @get:JvmName("getWarn") val warn: Color get() = warning
    @get:JvmName("getCaution") val caution: Color get() = warning
    @get:JvmName("getAmber") val amber: Color get() = warning
    @get:JvmName("getNotice") val notice: Color get() = warning

    // Read as success.
    @get:JvmName("getPositive") val positive: Color get() = success
    /**
     * green, online, seatsTint and esimTint return success, the same as positive.
     */
    @get:JvmName("getGreen") val green: Color get() = success
    @get:JvmName("getOnline") val online: Color get() = success
    @get:JvmName("getSeatsTint") val seatsTint: Color get() = success
    @get:JvmName("getEsimTint") val esimTint: Color get() = success

    // Read as info.
    @get:JvmName("getRider") val rider: Color get() = info
    /**
     * destinationColor, accent2 and cyan return info, like rider; accent2 does not read the accent
     * slot.
     */
    @get:JvmName("getDestinationColor") val destinationColor: Color get() = info
    @get:JvmName("getAccent2") val accent2: Color get() = info
    @get:JvmName("getCyan") val cyan: Color get() = info

    // Read as highlight.
    @get:JvmName("getAccentAlt") val accentAlt: Color get() = highlight

    // Read as warning.
    @get:JvmName("getOrange") val orange: Color get() = warning

    // Read as textMuted (the talk panel's destination mark with nothing to pick).
    @get:JvmName("getDisabled") val disabled: Color get() = textMuted

    /**
     * current must run inside a composition. consume returns the nearest ThemeColors provided for
     * ThemeLocals.LocalThemeColors, so screens under a branded subtree get that organisation's
     * colours. It needs the OptIn because Composer.consume is an internal Compose API.
     */
    companion object {
        /** The colours the composition provides; lowered code passes its composer. */
        @OptIn(InternalComposeApi::class)
        @JvmStatic
        fun current(composer: Composer): ThemeColors = composer.consume(ThemeLocals.LocalThemeColors)
    }
}
