/*
 * Replays one of many composable screens that take a single Function0 action, chosen by mode, as a
 * Function2 over a Composer. Each branch passes the stored action, the composer and the stored
 * flags converted by updateChangedFlags, and the second invoke argument is ignored. Several mode
 * values lead to the same target, and any value above 28 or below 0 falls to the default.
 */
package app.ui;

import functions.Function0;
import functions.Function2;
import lang.Unit;
import runtime.Composer;
import runtime.ComposerKt;

public final class IndexedCallback implements Function2 {
   // Selects which screen is rendered with the action.
   public final int mode;
   public final Function0 action;
   public final int flags;

   /**
    * mode is the last constructor argument, after action and flags.
    */
   public IndexedCallback(Function0 action, int flags, int mode) {
      this.mode = mode;
      this.action = action;
      this.flags = flags;
   }

   @Override
   public final Object invoke(Object composer, Object changed) {
      int mode = this.mode;
      Composer current = (Composer)composer;
      switch (mode) {
         // Cases 0 to 3 each draw a different Helpers screen: ActionScreen, ActionPanel,
         // ActionCard and ActionRow.
         case 0:
            // flags | 1 sets the lowest bit on the stored flags before updateChangedFlags converts
            // them for the new call; every case uses the same expression.
            Helpers.ActionScreen(this.action, current, ComposerKt.updateChangedFlags(this.flags | 1));
            break;
         case 1:
            Helpers.ActionPanel(this.action, current, ComposerKt.updateChangedFlags(this.flags | 1));
            break;
         case 2:
            Helpers.ActionCard(this.action, current, ComposerKt.updateChangedFlags(this.flags | 1));
            break;
         case 3:
            Helpers.ActionRow(this.action, current, ComposerKt.updateChangedFlags(this.flags | 1));
            break;
         // Cases 4 to 9 and 11 all draw Helpers.ActionPlaceholder, so those values give the same
         // output.
         case 4:
            Helpers.ActionPlaceholder(this.action, current, ComposerKt.updateChangedFlags(this.flags | 1));
            break;
         case 5:
            Helpers.ActionPlaceholder(this.action, current, ComposerKt.updateChangedFlags(this.flags | 1));
            break;
         case 6:
            Helpers.ActionPlaceholder(this.action, current, ComposerKt.updateChangedFlags(this.flags | 1));
            break;
         case 7:
            Helpers.ActionPlaceholder(this.action, current, ComposerKt.updateChangedFlags(this.flags | 1));
            break;
         case 8:
            Helpers.ActionPlaceholder(this.action, current, ComposerKt.updateChangedFlags(this.flags | 1));
            break;
         case 9:
            Helpers.ActionPlaceholder(this.action, current, ComposerKt.updateChangedFlags(this.flags | 1));
            break;
         // Case 10 alone draws Helpers.ActionDialog, breaking the run of placeholder cases.
         case 10:
            Helpers.ActionDialog(this.action, current, ComposerKt.updateChangedFlags(this.flags | 1));
            break;
         case 11:
            Helpers.ActionPlaceholder(this.action, current, ComposerKt.updateChangedFlags(this.flags | 1));
            break;
         // Case 12 draws the fleet map card; cases 13 to 18 all draw organizationScreen.
         case 12:
            PlanScreens.fleetMapCard(this.action, current, ComposerKt.updateChangedFlags(this.flags | 1));
            break;
         case 13:
            PlanScreens.organizationScreen(this.action, current, ComposerKt.updateChangedFlags(this.flags | 1));
            break;
         case 14:
            PlanScreens.organizationScreen(this.action, current, ComposerKt.updateChangedFlags(this.flags | 1));
            break;
         case 15:
            PlanScreens.organizationScreen(this.action, current, ComposerKt.updateChangedFlags(this.flags | 1));
            break;
         case 16:
            PlanScreens.organizationScreen(this.action, current, ComposerKt.updateChangedFlags(this.flags | 1));
            break;
         case 17:
            PlanScreens.organizationScreen(this.action, current, ComposerKt.updateChangedFlags(this.flags | 1));
            break;
         case 18:
            PlanScreens.organizationScreen(this.action, current, ComposerKt.updateChangedFlags(this.flags | 1));
            break;
         // Cases 19 to 21 draw renderPhoneScreen, and cases 22 to 24 draw SheetPlaceholder.
         case 19:
            PhoneScreensKt.renderPhoneScreen(this.action, current, ComposerKt.updateChangedFlags(this.flags | 1));
            break;
         case 20:
            PhoneScreensKt.renderPhoneScreen(this.action, current, ComposerKt.updateChangedFlags(this.flags | 1));
            break;
         case 21:
            PhoneScreensKt.renderPhoneScreen(this.action, current, ComposerKt.updateChangedFlags(this.flags | 1));
            break;
         case 22:
            SheetScaffoldKt.SheetPlaceholder(this.action, current, ComposerKt.updateChangedFlags(this.flags | 1));
            break;
         case 23:
            SheetScaffoldKt.SheetPlaceholder(this.action, current, ComposerKt.updateChangedFlags(this.flags | 1));
            break;
         case 24:
            SheetScaffoldKt.SheetPlaceholder(this.action, current, ComposerKt.updateChangedFlags(this.flags | 1));
            break;
         // Cases 25 to 27 pick one of three RideScreens lists: fares, links and bookings.
         case 25:
            RideScreens.faresList(this.action, current, ComposerKt.updateChangedFlags(this.flags | 1));
            break;
         case 26:
            RideScreens.linksList(this.action, current, ComposerKt.updateChangedFlags(this.flags | 1));
            break;
         case 27:
            RideScreens.bookingsList(this.action, current, ComposerKt.updateChangedFlags(this.flags | 1));
            break;
         // Case 28 and every unlisted value, negatives included, call SettingsSaver.render, so an
         // unexpected mode shows that screen rather than throwing.
         case 28:
            SettingsSaver.render(this.action, current, ComposerKt.updateChangedFlags(this.flags | 1));
            break;
         default:
            SettingsSaver.render(this.action, current, ComposerKt.updateChangedFlags(this.flags | 1));
      }

      return Unit.INSTANCE;
   }
}
