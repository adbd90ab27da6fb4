/*
 * Re-runs one of four composables, chosen by caseIndex, passing along the captured action, content
 * callback and changed flags plus the composer it is handed. Cases 1 and 2 both reach
 * Helpers.ContentColumn. The three-argument constructor pins caseIndex to 4, which lands in the
 * default branch and SheetScaffoldKt.SheetContent.
 */
package app.ui;

public final class ActionContentLambda implements functions.SuspendFunction2 {
    /**
     * Selects the branch in invoke; every value other than 0 to 3 goes to the default branch.
     */
    public final int caseIndex;
    public final functions.Function0 action;
    public final functions.ValueCallback content;
    public final int changed;

    public ActionContentLambda(functions.Function0 function0, functions.ValueCallback valueCallback, int flags, int caseIndex) {
        this.caseIndex = caseIndex;
        this.action = function0;
        this.content = valueCallback;
        this.changed = flags;
    }

    /**
     * Shorthand that fixes caseIndex at 4, so every instance built through it renders
     * SheetContent.
     */
    public ActionContentLambda(functions.ValueCallback valueCallback, functions.Function0 action, int changed) {
        this.caseIndex = 4;
        this.content = valueCallback;
        this.action = action;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        int i = caseIndex;
        runtime.Composer composer = (runtime.Composer) o;
        // Each branch dereferences this Integer before drawing, so a null second argument raises
        // NullPointerException whichever case is selected.
        Integer integer = (Integer) o1;
        switch (i) {
            case 0:
                {
                    integer.intValue();
                    // ORs bit 0 into the stored flags before ComposerKt.updateChangedFlags, so
                    // stored flags of 4 go in as 5. The composer and the captured action and
                    // content go to the target as they are.
                    Helpers.ActionBar(runtime.ComposerKt.updateChangedFlags(changed | 1), action, content, composer);
                    break;
                }
            case 1:
                {
                    integer.intValue();
                    Helpers.ContentColumn(runtime.ComposerKt.updateChangedFlags(changed | 1), action, content, composer);
                    break;
                }
            case 2:
                {
                    integer.intValue();
                    Helpers.ContentColumn(runtime.ComposerKt.updateChangedFlags(changed | 1), action, content, composer);
                    break;
                }
            case 3:
                {
                    integer.intValue();
                    DispatchOfferKt.RideTopBar(runtime.ComposerKt.updateChangedFlags(changed | 1), action, content, composer);
                    break;
                }
            default:
                {
                    integer.getClass();
                    SheetScaffoldKt.SheetContent(runtime.ComposerKt.updateChangedFlags(changed | 1), action, content, composer);
                    break;
                }
        }
        return stdlib.Unit.INSTANCE;
    }
}
