/*
 * Packs thirty composable lambdas and one result callback behind a single two-argument function,
 * with kind choosing the branch on every invoke. Cases 0 to 13 draw one text or icon each and
 * apply the Compose skip check to the incoming changed flags. Cases 15 to 29 ignore those flags
 * and call another composable with fresh ones. Case 14 is not a composable: it takes a nullable
 * PublicUser and a message, and either registers the user with AppHub or posts the message as a
 * status. Caller and kind must agree on argument types, because each branch casts its arguments
 * without checking.
 */
package app.ui;

import androidx.compose.foundation.layout.c_2;

import blocks.CandidatesBlock;
import app.compat.util.ModifierExt;
import functions.SuspendFunction2;
import app.dispatch2.AppHub;
import icons.ComparatorsKt;
import lang.Unit;
import material.IconImage;
import material.Text;
import modifier.ModifierCompanion;
import resources.StringResources;
import runtime.Composer;
import runtime.ComposerKt;
import support.MathUtils;
import tt.push.app.R;
import push.app.core.PublicUser;

public final class TaxiScreenContent2 implements SuspendFunction2 {
    /**
     * Fixed at construction. Values 0 to 28 have explicit cases; any other value reaches the
     * default, which shows the policy screen.
     */
    public final int kind;

    public TaxiScreenContent2(int kind) {
        this.kind = kind;
    }

    public TaxiScreenContent2(int marker, int kind) {
        this.kind = kind;
    }

    @Override // functions.SuspendFunction2
    public final Object invoke(Object obj, Object obj2) {
        // The kind is read once and the Unit singleton is fetched up front, since every branch
        // returns it.
        int variant = this.kind;
        // Only cases 12 and 13 use this companion, as the base for their icon modifier.
        ModifierCompanion modifierCompanion = ModifierCompanion.INSTANCE;
        Unit unit = Unit.INSTANCE;
        switch (variant) {
            case 0:
                Composer composer = (Composer) obj;
                int changed = ((Integer) obj2).intValue();
                // Skip check used by cases 0 to 13: content is redrawn unless the low two bits of
                // changed equal 2 and the composer is skipping. For example, changed 6 gives 6 & 3
                // = 2 and may skip, while changed 7 gives 3 and always draws.
                if ((changed & 3) != 2 || !composer.isSkipping()) {
                    // The label text comes from a string resource resolved through the composer;
                    // cases 1, 2, 3, 5, 7 and 8 differ only in the resource used.
                    Text.show(StringResources.resolve(R.string.taxi_service_area, composer), null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070);
                } else {
                    // When skipping, skipToGroupEnd is called rather than emitting nothing, so the
                    // group is closed and the earlier output stays in place.
                    composer.skipToGroupEnd();
                }
                return unit;
            case 1:
                Composer composer2 = (Composer) obj;
                int changed2 = ((Integer) obj2).intValue();
                if ((changed2 & 3) != 2 || !composer2.isSkipping()) {
                    Text.show(StringResources.resolve(R.string.taxi_area_search_note, composer2), null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer2, 0, 0, 131070);
                } else {
                    composer2.skipToGroupEnd();
                }
                return unit;
            case 2:
                Composer composer3 = (Composer) obj;
                int changed3 = ((Integer) obj2).intValue();
                if ((changed3 & 3) != 2 || !composer3.isSkipping()) {
                    Text.show(StringResources.resolve(R.string.taxi_password_help, composer3), null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer3, 0, 0, 131070);
                } else {
                    composer3.skipToGroupEnd();
                }
                return unit;
            case 3:
                Composer composer4 = (Composer) obj;
                int changed4 = ((Integer) obj2).intValue();
                if ((changed4 & 3) != 2 || !composer4.isSkipping()) {
                    Text.show(StringResources.resolve(R.string.taxi_search_hint, composer4), null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer4, 0, 0, 131070);
                } else {
                    composer4.skipToGroupEnd();
                }
                return unit;
            case 4:
                Composer composer5 = (Composer) obj;
                int changed5 = ((Integer) obj2).intValue();
                if ((changed5 & 3) != 2 || !composer5.isSkipping()) {
                    // Tinted with the primaryColor of the brand that BrandingTheme returns for
                    // this composer.
                    IconImage.show(ComparatorsKt.defaultValue(), null, null, BrandingTheme.currentBrand(composer5).primaryColor, composer5, 48, 4);
                } else {
                    composer5.skipToGroupEnd();
                }
                return unit;
            case 5:
                Composer composer6 = (Composer) obj;
                int changed6 = ((Integer) obj2).intValue();
                if ((changed6 & 3) != 2 || !composer6.isSkipping()) {
                    Text.show(StringResources.resolve(R.string.taxi_enter_destination, composer6), null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer6, 0, 0, 131070);
                } else {
                    composer6.skipToGroupEnd();
                }
                return unit;
            case 6:
                Composer composer7 = (Composer) obj;
                int changed7 = ((Integer) obj2).intValue();
                if ((changed7 & 3) != 2 || !composer7.isSkipping()) {
                    // Back arrow with the content description "Back", tinted with the brand's
                    // secondary color rather than the primary one used in case 4.
                    IconImage.show(ModifierExt.backIcon(), "Back", null, BrandingTheme.currentBrand(composer7).secondaryColor, composer7, 48, 4);
                } else {
                    composer7.skipToGroupEnd();
                }
                return unit;
            case 7:
                Composer composer8 = (Composer) obj;
                int changed8 = ((Integer) obj2).intValue();
                if ((changed8 & 3) != 2 || !composer8.isSkipping()) {
                    Text.show(StringResources.resolve(R.string.taxi_website_address, composer8), null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer8, 0, 0, 131070);
                } else {
                    composer8.skipToGroupEnd();
                }
                return unit;
            case 8:
                Composer composer9 = (Composer) obj;
                int changed9 = ((Integer) obj2).intValue();
                if ((changed9 & 3) != 2 || !composer9.isSkipping()) {
                    Text.show(StringResources.resolve(R.string.taxi_site_url_prefix, composer9), null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer9, 0, 0, 131070);
                } else {
                    composer9.skipToGroupEnd();
                }
                return unit;
            case 9:
                Composer composer10 = (Composer) obj;
                int changed10 = ((Integer) obj2).intValue();
                if ((changed10 & 3) != 2 || !composer10.isSkipping()) {
                    // Cases 9 to 11 use fixed English strings instead of resources, so these
                    // labels are not translated.
                    Text.show("First day", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer10, 6, 0, 131070);
                } else {
                    composer10.skipToGroupEnd();
                }
                return unit;
            case 10:
                Composer composer11 = (Composer) obj;
                int changed11 = ((Integer) obj2).intValue();
                if ((changed11 & 3) != 2 || !composer11.isSkipping()) {
                    Text.show("Last day", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer11, 6, 0, 131070);
                } else {
                    composer11.skipToGroupEnd();
                }
                return unit;
            case 11:
                Composer composer12 = (Composer) obj;
                int changed12 = ((Integer) obj2).intValue();
                if ((changed12 & 3) != 2 || !composer12.isSkipping()) {
                    Text.show("Anything they should know (optional)", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer12, 6, 0, 131070);
                } else {
                    composer12.skipToGroupEnd();
                }
                return unit;
            case 12:
                Composer composer13 = (Composer) obj;
                int changed13 = ((Integer) obj2).intValue();
                if ((changed13 & 3) != 2 || !composer13.isSkipping()) {
                    // Cases 12 and 13 render the same default icon through Helpers.iconButton with
                    // identical arguments.
                    Helpers.iconButton(MathUtils.defaultIcon(), null, c_2.l(modifierCompanion, 18), composer13, 432, 0);
                } else {
                    composer13.skipToGroupEnd();
                }
                return unit;
            case 13:
                Composer composer14 = (Composer) obj;
                int changed14 = ((Integer) obj2).intValue();
                if ((changed14 & 3) != 2 || !composer14.isSkipping()) {
                    Helpers.iconButton(MathUtils.defaultIcon(), null, c_2.l(modifierCompanion, 18), composer14, 432, 0);
                } else {
                    composer14.skipToGroupEnd();
                }
                return unit;
            case 14:
                // Here obj must be a PublicUser or null and obj2 a String or null. Passing a
                // Composer, as the other cases expect, would throw ClassCastException.
                PublicUser publicUser = (PublicUser) obj;
                String str = (String) obj2;
                if (publicUser != null) {
                    AppHub appHub = AppHub.INSTANCE;
                    // A found user is registered under its username together with a
                    // CandidatesBlock built from that user, and no status is posted.
                    AppHub.registerUser(publicUser.getUsername(), new CandidatesBlock(publicUser, 14));
                } else {
                    AppHub appHub2 = AppHub.INSTANCE;
                    if (str == null) {
                        // A null message from the caller falls back to a fixed text, so a status
                        // is posted whenever the user is null.
                        str = "No relay.example account matches that code";
                    }
                    AppHub.postStatus(1800L, str);
                }
                return unit;
            case 15:
                Composer composer15 = (Composer) obj;
                ((Number) obj2).intValue();
                EmergencyListKt.EmergencyList(ComposerKt.changedFlags(1), composer15);
                return unit;
            case 16:
                Composer composer16 = (Composer) obj;
                ((Number) obj2).intValue();
                // Same call as case 15; cases 23 and 24, and cases 25 and 26, are likewise
                // duplicate pairs.
                EmergencyListKt.EmergencyList(ComposerKt.changedFlags(1), composer16);
                return unit;
            case 17:
                Composer composer17 = (Composer) obj;
                ((Number) obj2).intValue();
                // Cases 17 to 19 call Spacer, Divider and OnlineStatusBanner in turn.
                DispatchOfferKt.Spacer(ComposerKt.changedFlags(1), composer17);
                return unit;
            case 18:
                Composer composer18 = (Composer) obj;
                ((Number) obj2).intValue();
                DispatchOfferKt.Divider(ComposerKt.changedFlags(1), composer18);
                return unit;
            case 19:
                Composer composer19 = (Composer) obj;
                ((Number) obj2).intValue();
                DispatchOfferKt.OnlineStatusBanner(ComposerKt.changedFlags(1), composer19);
                return unit;
            case 20:
                Composer composer20 = (Composer) obj;
                ((Number) obj2).intValue();
                // Case 20 alone passes changedFlags(7) instead of changedFlags(1).
                Helpers.contentSection(ComposerKt.changedFlags(7), composer20);
                return unit;
            case 21:
                Composer composer21 = (Composer) obj;
                ((Number) obj2).intValue();
                Helpers.contentSectionAlt(ComposerKt.changedFlags(1), composer21);
                return unit;
            case 22:
                Composer composer22 = (Composer) obj;
                ((Number) obj2).intValue();
                // Cases 22 to 29 all delegate to PlanScreens composables.
                PlanScreens.organizationUpsell(ComposerKt.changedFlags(1), composer22);
                return unit;
            case 23:
                Composer composer23 = (Composer) obj;
                ((Number) obj2).intValue();
                PlanScreens.taxiDriverPlanCard(ComposerKt.changedFlags(1), composer23);
                return unit;
            case 24:
                Composer composer24 = (Composer) obj;
                ((Number) obj2).intValue();
                PlanScreens.taxiDriverPlanCard(ComposerKt.changedFlags(1), composer24);
                return unit;
            case 25:
                Composer composer25 = (Composer) obj;
                ((Number) obj2).intValue();
                PlanScreens.planDetails(ComposerKt.changedFlags(1), composer25);
                return unit;
            case 26:
                Composer composer26 = (Composer) obj;
                ((Number) obj2).intValue();
                PlanScreens.planDetails(ComposerKt.changedFlags(1), composer26);
                return unit;
            case 27:
                Composer composer27 = (Composer) obj;
                ((Number) obj2).intValue();
                PlanScreens.loadingState(ComposerKt.changedFlags(1), composer27);
                return unit;
            case 28:
                Composer composer28 = (Composer) obj;
                ((Number) obj2).intValue();
                PlanScreens.balanceCard(ComposerKt.changedFlags(1), composer28);
                return unit;
            default:
                Composer composer29 = (Composer) obj;
                ((Number) obj2).intValue();
                // The default covers kind 29 and any value outside 0 to 28.
                PlanScreens.policyScreen(ComposerKt.changedFlags(1), composer29);
                return unit;
        }
    }
}
