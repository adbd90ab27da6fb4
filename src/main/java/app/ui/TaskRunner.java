/*
 * Replays one of four composables, chosen by kind, with arguments captured at construction, taking
 * the Composer from the first invoke argument. Each constructor fixes its own kind and packs its
 * arguments into the shared Object slots subject, handler, extra and secondary, whose meaning
 * changes with kind. invoke casts each slot back to the type that constructor stored, so any
 * change to one constructor's slot layout must be mirrored in the matching invoke case.
 */
package app.ui;

import androidx.compose.runtime.Composer;
import app.channel.AttachSheetsKt;
import app.push.events.ConnectionTarget;
import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class TaskRunner implements Function2 {
    // Selects which composable this instance renders; each constructor sets its own kind
    public final int kind;
    /**
     * number holds the leading int for kinds 0 and 1, and the last int argument for kinds 2 and 3.
     */
    public final int number;
    public final Object subject;
    /**
     * handler holds a gb.c_2 for kinds 0 and 1, the second string for kind 2, and the second
     * Function0 for kind 3.
     */
    public final Object handler;
    public final Object extra;
    public final Function0 action;
    /**
     * secondary holds a gb.c_2 for kind 0, the second list for kind 1, a Function2 for kind 2, and
     * the third Function0 for kind 3.
     */
    public final Object secondary;

    public TaskRunner(int i, List list, gb.c_2 callback, gb.f_2 content, Function0 function0, gb.c_2 otherCallback, int i2) {
        this.kind = 0;
        this.number = i;
        this.subject = list;
        this.handler = callback;
        this.extra = content;
        this.action = function0;
        this.secondary = otherCallback;
    }

    public TaskRunner(int i, List list, List list2, gb.c_2 callback, Function0 function0, Function0 function02, int i2) {
        this.kind = 1;
        this.number = i;
        this.subject = list;
        this.secondary = list2;
        this.handler = callback;
        this.action = function0;
        this.extra = function02;
    }

    public TaskRunner(String str, String str2, Function0 function0, Function2 function2, String str3, int i, int i2) {
        this.kind = 2;
        this.subject = str;
        this.handler = str2;
        this.action = function0;
        this.secondary = function2;
        this.extra = str3;
        this.number = i2;
    }

    public TaskRunner(ConnectionTarget connectionTarget, Function0 function0, Function0 function02, Function0 function03, Function0 function04, int i) {
        this.kind = 3;
        this.subject = connectionTarget;
        this.action = function0;
        this.handler = function02;
        this.secondary = function03;
        this.extra = function04;
        this.number = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                Components.showList(this.number, (List) this.subject, (gb.c_2) this.handler, (gb.f_2) this.extra, this.action, (gb.c_2) this.secondary, (Composer) obj, x1.d_2.c0(1));
                break;
            case 1:
                Components.showGroupedList(this.number, (List) this.subject, (List) this.secondary, (gb.c_2) this.handler, this.action, (Function0) this.extra, (Composer) obj, x1.d_2.c0(196609));
                break;
            case 2:
                Components.showSearchResult((String) this.subject, (String) this.handler, this.action, (Function2) this.secondary, (String) this.extra, (Composer) obj, x1.d_2.c0(433), this.number);
                break;
            default:
                // The default branch serves kind 3, the only other kind any constructor sets, and
                // ORs number with 1 before handing it on.
                AttachSheetsKt.renderTarget((ConnectionTarget) this.subject, this.action, (Function0) this.handler, (Function0) this.secondary, (Function0) this.extra, (Composer) obj, x1.d_2.c0(this.number | 1));
                break;
        }
        return Unit.INSTANCE;
    }
}
