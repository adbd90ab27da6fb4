/*
 * Composable content that draws a TextButton wired to a RadarRefreshAction on the stored task
 * handle. Variant 0 uses the send label and builds the action with argument 2. Other variants use
 * the refresh label and build it with argument 1.
 */
package app.ui;

public final class RadarActionButton implements functions.Function2 {

    public final int variant;

    public final coroutines.TaskHandle handle;

    public RadarActionButton(coroutines.TaskHandle handle, int variant) {
        this.variant = variant;
        this.handle = handle;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0:
                runtime.Composer composer = (runtime.Composer) obj;
                // When the low two bits of the changed mask equal 2 and the composer allows
                // skipping, the whole group is skipped instead of redrawn.
                if ((((Integer) obj2).intValue() & 3) != 2 || !composer.getSkipping()) {
                    coroutines.TaskHandle taskHandle = this.handle;
                    // The action is remembered in the composition and rebuilt only when the handle
                    // changes or nothing has been stored yet. Recompositions therefore reuse the
                    // same action instance.
                    boolean changed = composer.changed(taskHandle);
                    Object action = composer.rememberedValue();
                    if (changed || action == runtime.ComposerEmpty.INSTANCE) {
                        action = new RadarRefreshAction(taskHandle, 2);
                        composer.updateRememberedValue(action);
                    }
                    material.ButtonKt.TextButton((functions.Function0) action, null, false, null, null, null, ButtonContents.sendLabel, composer, 805306368, 510);
                } else {
                    composer.skipToGroupEnd();
                }
                return kotlin.Unit.INSTANCE;
            default:
                runtime.Composer composer2 = (runtime.Composer) obj;
                if ((((Integer) obj2).intValue() & 3) != 2 || !composer2.getSkipping()) {
                    coroutines.TaskHandle taskHandle2 = this.handle;
                    boolean changed2 = composer2.changed(taskHandle2);
                    Object action2 = composer2.rememberedValue();
                    if (changed2 || action2 == runtime.ComposerEmpty.INSTANCE) {
                        // Same remember pattern as variant 0, with 1 as the RadarRefreshAction
                        // argument.
                        action2 = new RadarRefreshAction(taskHandle2, 1);
                        composer2.updateRememberedValue(action2);
                    }
                    material.ButtonKt.TextButton((functions.Function0) action2, null, false, null, null, null, ButtonContents.refreshLabel, composer2, 805306368, 510);
                } else {
                    composer2.skipToGroupEnd();
                }
                return kotlin.Unit.INSTANCE;
        }
    }
}
