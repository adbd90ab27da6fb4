/*
 * Composable callback that stores a title, a message and a Modifier and, when invoked with a
 * composer, forwards all three to one of two drawing functions chosen by its id.
 */
package app.ui;

import functions.Function2;
import lang.Unit;
import modifier.Modifier;
import runtime.Composer;
import runtime.ComposerKt;

public final class DialogLambda implements Function2 {
    public final int id;
    public final String title;
    public final String message;
    public final Modifier options;

    public DialogLambda(String $title, String $message, Modifier $options, int $ignored, int $id) {
        this.id = $id;
        this.title = $title;
        this.message = $message;
        this.options = $options;
    }

    @Override
    public final Object invoke(Object $composer, Object $changed) {
        // Id 0 goes to DashboardScreen.showTitledText and every other id to
        // MapLayerUtils.drawFrameLabels; the changed argument is not read, and a fixed flags value
        // is passed instead.
        switch(this.id) {
            case 0: {
                DashboardScreen.showTitledText(this.title, this.message, this.options, ((Composer)$composer), ComposerKt.updateChangedFlags(7));
                return Unit.INSTANCE;
            }
            default: {
                MapLayerUtils.drawFrameLabels(this.title, this.message, this.options, ((Composer)$composer), ComposerKt.updateChangedFlags(7));
                return Unit.INSTANCE;
            }
        }
    }
}
