/*
 * Routes one two-argument call to a composable body or to a navigation saver, chosen by the
 * ordinal_ fixed at construction. Ordinals 0, 1 and 3–25 cast first to Composer and hand it to an
 * outside screen function. Ordinal 2 casts first to SaverScope and second to EventSink. Ordinals
 * 26 and up call the private label and icon bodies with first as the Composer and second as the
 * Int changed mask. A caller must pass arguments of the types its ordinal expects, since a wrong
 * or null argument makes the cast throw.
 */
package app.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.saveable.SaverScope
import androidx.compose.runtime.updateChangedFlags
import location.LocationFinder
import math.MathUtils
import offsets.OffsetPacker
import tt.push.app.R

// Composable restart lambdas and the navigation saver, picked by ordinal_.
class ScreenLambdas(val ordinal_: Int) : kotlin.jvm.functions.Function2<kotlin.Any?, kotlin.Any?, kotlin.Any?> {

  // The first argument is ignored.
  @Suppress("UNUSED_PARAMETER")
  constructor(arity: Int, ordinal_: Int) : this(ordinal_)

  override operator fun invoke(first: kotlin.Any?, second: kotlin.Any?): kotlin.Any? {
    // The second argument is read only by ordinal 2 and by ordinals 26 and up. Any ordinal outside
    // 0–28, negative ones included, falls to channelNameLabel through the else branch.
    return when (ordinal_) {
      0 -> (PlanScreens.policyScreen(updateChangedFlags(1), first as Composer))
      1 -> (PlanScreens.organizationUpsell(updateChangedFlags(1), first as Composer))
      2 -> saveNav(first as SaverScope, second as EventSink)
      3 -> (CallStateFactory.sheetScaffold(updateChangedFlags(1), first as Composer))
      4 -> (CallStateFactory.sheetScaffold(updateChangedFlags(1), first as Composer))
      5 -> (CallStateFactory.sheetScaffold(updateChangedFlags(1), first as Composer))
      6 -> (PhoneBridgeScreens.PhoneBridgeScreen(updateChangedFlags(1), first as Composer))
      7 -> (CallStateFactory.callStatusBar(updateChangedFlags(1), first as Composer))
      8 -> (CallStateFactory.callHeader(updateChangedFlags(1), first as Composer))
      9 -> (CallStateFactory.callHeader(updateChangedFlags(1), first as Composer))
      10 -> (CallStateFactory.callFooter(updateChangedFlags(1), first as Composer))
      11 -> (CallStateFactory.callControls(updateChangedFlags(1), first as Composer))
      12 -> (CallStateFactory.callTimer(updateChangedFlags(1), first as Composer))
      13 -> (CallStateFactory.callerInfo(updateChangedFlags(1), first as Composer))
      14 -> (CallStateFactory.callWaveform(updateChangedFlags(1), first as Composer))
      15 -> (CallStateFactory.callActions(updateChangedFlags(1), first as Composer))
      16 -> (CallStateFactory.callActions(updateChangedFlags(1), first as Composer))
      17 -> (CallStateFactory.callActions(updateChangedFlags(1), first as Composer))
      18 -> (CallStateFactory.callBanner(updateChangedFlags(1), first as Composer))
      19 -> (CallStateFactory.callNotice(updateChangedFlags(1), first as Composer))
      20 -> (CallStateFactory.callSummary(updateChangedFlags(1), first as Composer))
      21 -> (SettingsSaver.settingsPanel(updateChangedFlags(1), first as Composer))
      // This branch alone passes 7 to updateChangedFlags, where the other screen branches pass 1.
      22 -> (WeatherScreensKt.weatherScreen(updateChangedFlags(7), first as Composer))
      23 -> (MathUtils.mathPanel(updateChangedFlags(1), first as Composer))
      24 -> (LocationFinder.locationPanel(updateChangedFlags(1), first as Composer))
      25 -> (OffsetPacker.offsetPanel(updateChangedFlags(1), first as Composer))
      26 -> (playIcon(first as Composer, second as kotlin.Int))
      27 -> (serviceAreaLabel(first as Composer, second as kotlin.Int))
      28 -> (descriptionHintLabel(first as Composer, second as kotlin.Int))
      else -> (channelNameLabel(first as Composer, second as kotlin.Int))
    }
  }

  private fun channelNameLabel(composer: Composer, changed: kotlin.Int) {
    // The body runs unless the low two bits of changed equal 2 while the composer is skipping. For
    // example, changed = 3 gives 3 and 3 = 3, so the text is drawn. changed = 2 with skipping true
    // takes the else branch.
    if ((changed and 3) != 2 || !composer.skipping) {
      u1.d6_2.b(d0.g_2.L(R.string.talk_channel_name, composer), null, 0L, 0L, null, null, 0L, null, 0L, 0,
          false, 0, 0, null, composer, 0, 0, 131070)
    } else {
      // Skipping leaves the group emitted on the previous composition in place rather than running
      // the text call again.
      composer.skipToGroupEnd()
    }
  }

  private fun descriptionHintLabel(composer: Composer, changed: kotlin.Int) {
    if ((changed and 3) != 2 || !composer.skipping) {
      u1.d6_2.b(d0.g_2.L(R.string.talk_channel_description_hint, composer), null, 0L, 0L, null, null, 0L,
          null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070)
    } else {
      composer.skipToGroupEnd()
    }
  }

  private fun serviceAreaLabel(composer: Composer, changed: kotlin.Int) {
    if ((changed and 3) != 2 || !composer.skipping) {
      u1.d6_2.b(d0.g_2.L(R.string.talk_service_area, composer), null, 0L, 0L, null, null, 0L, null, 0L, 0,
          false, 0, 0, null, composer, 0, 0, 131070)
    } else {
      composer.skipToGroupEnd()
    }
  }

  /**
   * Uses the same skip check as the label bodies, with "Play" as the icon's description.
   */
  private fun playIcon(composer: Composer, changed: kotlin.Int) {
    if ((changed and 3) != 2 || !composer.skipping) {
      AppIcons.icon(j7.a_2.y(), "Play", null, composer, 48, 4)
    } else {
      composer.skipToGroupEnd()
    }
  }

  // Saves the current tab and the back stack as route keys.
  @Suppress("UNUSED_PARAMETER")
  private fun saveNav(scope: SaverScope, nav: EventSink): List<String> {
    // buildList keeps insertion order, so index 0 always holds the tab name and the back-stack
    // keys follow in iteration order.
    val result = buildList {
      add(nav.currentTab.value.name)
      // The when below has no else branch, so each kind of back-stack entry needs a key case here
      // for this to compile. For a back stack of a Talk with id 7 and then ConfigMarker.Settings,
      // the list is the tab name, "talk:7", "settings".
      nav.backStack.forEach { it ->
        val obj = when (it) {
          is Talk -> "talk:" + it.id
          ConfigMarker.Profile -> "profile"
          ConfigMarker.Settings -> "settings"
          ConfigMarker.Support -> "support"
          ConfigMarker.ReportProblem -> "report-problem"
          ConfigMarker.Devices -> "devices"
          ConfigMarker.Places -> "places"
          ConfigMarker.Monitor -> "monitor"
          ConfigMarker.Esims -> "esims"
          ConfigMarker.OffGrid -> "off-grid"
          ConfigMarker.AddContact -> "add-contact"
          ConfigMarker.ContactQr -> "contact-qr"
          ConfigMarker.Dispatch -> "dispatch"
          ConfigMarker.NewDispatchJob -> "new-dispatch-job"
          is MiniAppId -> "miniapp:" + it.id
          ConfigMarker.Tabs -> "tabs"
        }
        add(obj)
      }
    }
    return result
  }
}
