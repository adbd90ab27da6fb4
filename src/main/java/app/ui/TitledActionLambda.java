/*
 * Composable callback that holds a title and an Action and forwards them, with the composer, to
 * PlanScreens.sectionWithTitle for id 0 and to SheetScaffoldKt.titledSheet for any other id.
 */
package app.ui;

import actions.Action;
import functions.Function2;
import lang.Unit;
import runtime.Composer;
import runtime.ComposerKt;

public final class TitledActionLambda implements Function2 {
    public final int id;
    public final String title;
    public final Action action;

    public TitledActionLambda(String $title, Action $action, int $ignored, int $id) {
        this.id = $id;
        this.title = $title;
        this.action = $action;
    }

    @Override
    public final Object invoke(Object $composer, Object $changed) {
        // Each branch passes its own fixed flag value, 55 or 49, so moving a call to the other
        // branch means moving its value with it.
        switch(this.id) {
            case 0: {
                PlanScreens.sectionWithTitle(this.title, this.action, ((Composer)$composer), ComposerKt.updateChangedFlags(55));
                return Unit.INSTANCE;
            }
            default: {
                SheetScaffoldKt.titledSheet(this.title, this.action, ((Composer)$composer), ComposerKt.updateChangedFlags(49));
                return Unit.INSTANCE;
            }
        }
    }
}
