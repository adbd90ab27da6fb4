/*
 * Draws one of four tinted icons chosen by kind. Kinds 0 and 2 build a vector the first time they
 * run and keep it in a static field, so later calls and other instances reuse it; kind 1 takes the
 * settings glyph and any other kind draws a dismiss icon. Each branch first checks the changed
 * flags and skips the group when the composer allows it, and every drawn icon receives the stored
 * tint.
 */
package app.ui;

import androidx.camera.core.impl.q1;
import dialogs.DismissIcons;
import functions.Function2;
import graphics.ColorDefaults;
import graphics.SolidColor;
import helpers.ComposeHelpers;
import icons.IconCache;
import java.util.ArrayList;
import lang.Unit;
import material.IconView;
import runtime.Composer;
import store.CellStore;
import symbols.Glyphs;
import ui.ModifierCompanion;
import vector.HorizontalLineTo;
import vector.IconDefaults;
import vector.ImageVector;
import vector.ImageVectorBuilder;
import vector.LineTo;
import vector.MoveTo;
import vector.PathNodes;
import vector.VerticalLineTo;

public final class IconPainter implements Function2 {

    /**
     * 0 schedule, 1 settings, 2 power, anything else dismiss.
     */
    public final int kind;

    /**
     * Colour passed to whichever icon is drawn; it plays no part in the cached vectors, whose
     * paths use black fills.
     */
    public final long tint;

    public IconPainter(int kind, long tint) {
        this.kind = kind;
        this.tint = tint;
    }

    @Override
    public final Object invoke(final Object obj, Object obj2) {
        switch (this.kind) {
            case 0: {
                Composer composer = (Composer) obj;
                // With flags 2 or 6 the low bits are 2, so a skipping composer jumps to the group
                // end and nothing is drawn.
                if ((((Integer) obj2).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                    return Unit.INSTANCE;
                }
                // The vector is built once and then reused from the cache.
                ImageVector schedule = IconCache.schedule;
                // A null field means no vector has been built yet; while the field stays set, the
                // building below is skipped.
                if (schedule == null) {
                    ImageVectorBuilder builder = new ImageVectorBuilder("Filled.Schedule", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 96);
                    int fillType = IconDefaults.defaultFillType;
                    long black = ColorDefaults.black;
                    SolidColor fill = new SolidColor(black);
                    // The outline is made through the path helper and added to the builder with
                    // addPath ahead of the hands.
                    q1 path = ComposeHelpers.startPath(11.99F, 2.0F);
                    path.k(6.47F, 2.0F, 2.0F, 6.48F, 2.0F, 12.0F);
                    path.v(4.47F, 10.0F, 9.99F, 10.0F);
                    path.k(17.52F, 22.0F, 22.0F, 17.52F, 22.0F, 12.0F);
                    path.u(17.52F, 2.0F, 11.99F, 2.0F);
                    path.i();
                    path.t(12.0F, 20.0F);
                    path.l(-4.42F, 0.0F, -8.0F, -3.58F, -8.0F, -8.0F);
                    path.v(3.58F, -8.0F, 8.0F, -8.0F);
                    path.v(8.0F, 3.58F, 8.0F, 8.0F);
                    path.v(-3.58F, 8.0F, -8.0F, 8.0F);
                    path.i();
                    ImageVectorBuilder.addPath(builder, path.A, 0, fill, 1.0F, 2, 1.0F);
                    // The hands get their own black fill and a plain node list, so they form a
                    // second path separate from the outline.
                    SolidColor handsFill = new SolidColor(black);
                    ArrayList handNodes = new ArrayList<>(32);
                    // The hands are traced from (12.5, 7) across to x 11, down to y 13, and then
                    // along three segments that close back near the start.
                    handNodes.add(new MoveTo(12.5F, 7.0F));
                    handNodes.add(new HorizontalLineTo(11.0F));
                    handNodes.add(new VerticalLineTo(13.0F));
                    handNodes.add(new LineTo(16.25F, 16.15F));
                    handNodes.add(new LineTo(17.0F, 14.92F));
                    handNodes.add(new LineTo(12.5F, 12.25F));
                    handNodes.add(PathNodes.close);
                    ImageVectorBuilder.addPath(builder, handNodes, 0, handsFill, 1.0F, 2, 1.0F);
                    // This code stores the vector only after both paths are added, so the field
                    // does not receive a partly built icon from here.
                    schedule = builder.build();
                    IconCache.schedule = schedule;
                }
                // Runs on every drawing call, whether the vector was just built or taken from the
                // cache.
                TintedIcon.draw(schedule, this.tint, 0.0F, 0L, composer, 48, 28);
                return Unit.INSTANCE;
            }
            case 1:
                Composer composer2 = (Composer) obj;
                if ((((Integer) obj2).intValue() & 3) == 2 && composer2.getSkipping()) {
                    composer2.skipToGroupEnd();
                    return Unit.INSTANCE;
                }
                // The settings glyph is fetched from Glyphs on each draw; nothing is cached in
                // this branch.
                TintedIcon.draw(Glyphs.settings(), this.tint, 0.0F, 0L, composer2, 48, 28);
                return Unit.INSTANCE;
            case 2: {
                Composer composer3 = (Composer) obj;
                if ((((Integer) obj2).intValue() & 3) == 2 && composer3.getSkipping()) {
                    composer3.skipToGroupEnd();
                    return Unit.INSTANCE;
                }
                // The vector is built once and then reused from the cache.
                ImageVector power = CellStore.powerSettingsNew;
                // Same build-once pattern as kind 0, cached in a separate static field, which
                // keeps the two icons apart.
                if (power == null) {
                    ImageVectorBuilder builder = new ImageVectorBuilder("Filled.PowerSettingsNew", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 96);
                    int fillType = IconDefaults.defaultFillType;
                    SolidColor fill = new SolidColor(ColorDefaults.black);
                    // This path starts from a new helper instead of startPath, and its calls form
                    // the single path added below.
                    q1 path = new q1(3, false);
                    path.t(13.0F, 3.0F);
                    path.p(-2.0F);
                    path.A(10.0F);
                    path.p(2.0F);
                    path.r(13.0F, 3.0F);
                    path.i();
                    path.t(17.83F, 5.17F);
                    path.s(-1.42F, 1.42F);
                    path.k(17.99F, 7.86F, 19.0F, 9.81F, 19.0F, 12.0F);
                    path.l(0.0F, 3.87F, -3.13F, 7.0F, -7.0F, 7.0F);
                    path.v(-7.0F, -3.13F, -7.0F, -7.0F);
                    path.l(0.0F, -2.19F, 1.01F, -4.14F, 2.58F, -5.42F);
                    path.r(6.17F, 5.17F);
                    path.k(4.23F, 6.82F, 3.0F, 9.26F, 3.0F, 12.0F);
                    path.l(0.0F, 4.97F, 4.03F, 9.0F, 9.0F, 9.0F);
                    path.v(9.0F, -4.03F, 9.0F, -9.0F);
                    path.l(0.0F, -2.74F, -1.23F, -5.18F, -3.17F, -6.83F);
                    path.i();
                    ImageVectorBuilder.addPath(builder, path.A, 0, fill, 1.0F, 2, 1.0F);
                    power = builder.build();
                    CellStore.powerSettingsNew = power;
                }
                TintedIcon.draw(power, this.tint, 0.0F, 0L, composer3, 48, 28);
                return Unit.INSTANCE;
            }
            // Any kind other than 0, 1 or 2 lands here, for example 3 or -1.
            default:
                Composer composer4 = (Composer) obj;
                if ((((Integer) obj2).intValue() & 3) == 2 && composer4.getSkipping()) {
                    composer4.skipToGroupEnd();
                    return Unit.INSTANCE;
                }
                // Uses IconView.icon directly with the content description Dismiss and a modifier
                // from c_2.l given 14; the tint again comes from the stored field.
                IconView.icon(DismissIcons.dismissIcon(), "Dismiss", androidx.compose.foundation.layout.c_2.l(ModifierCompanion.INSTANCE, 14), this.tint, composer4, 432, 0);
                return Unit.INSTANCE;
        }
    }
}
