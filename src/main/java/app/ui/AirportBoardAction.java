/*
 * Re-runs the airport board sheet when Compose asks for a restart: each instance captures the
 * column scope, board response, from and to codes and the original changed flags, then invoke
 * hands them back to SheetScaffoldKt.AirportBoardSheet with the Composer it receives. The second
 * argument is unboxed but not used, so only the captured flags decide what is passed on.
 */
package app.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import androidx.compose.foundation.layout.ColumnScope;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;
import push.app.core.AirportBoardResponse;

public final class AirportBoardAction implements Function2 {
    public final int index;
    public final String fromCode;
    public final String toCode;
    public final int flags;
    public final AirportBoardResponse response;
    public final ColumnScope scope;

    public AirportBoardAction(ColumnScope columnScope, AirportBoardResponse response, String fromCode, String toCode, int flags, int index) {
        this.index = index;
        this.scope = columnScope;
        this.response = response;
        this.fromCode = fromCode;
        this.toCode = toCode;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Each of the four branches makes the same call, so any index value, including ones above
        // 2 that reach default, renders the sheet the same way.
        switch (index) {
            case 0:
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                // Setting the lowest bit of the captured flags is the Compose convention for
                // forcing this restart to recompose; updateChangedFlags then adjusts the rest of
                // the bits before they go to the sheet.
                int c0 = RecomposeScopeImplKt.updateChangedFlags(flags | 1);
                SheetScaffoldKt.AirportBoardSheet(scope, response, fromCode, toCode, composer, c0);
                break;
            case 1:
                Composer composer2 = (Composer) obj;
                ((Integer) obj2).intValue();
                int c02 = RecomposeScopeImplKt.updateChangedFlags(flags | 1);
                SheetScaffoldKt.AirportBoardSheet(scope, response, fromCode, toCode, composer2, c02);
                break;
            case 2:
                Composer composer3 = (Composer) obj;
                ((Integer) obj2).intValue();
                int c03 = RecomposeScopeImplKt.updateChangedFlags(flags | 1);
                SheetScaffoldKt.AirportBoardSheet(scope, response, fromCode, toCode, composer3, c03);
                break;
            default:
                Composer composer4 = (Composer) obj;
                ((Integer) obj2).intValue();
                int c04 = RecomposeScopeImplKt.updateChangedFlags(flags | 1);
                SheetScaffoldKt.AirportBoardSheet(scope, response, fromCode, toCode, composer4, c04);
                break;
        }
        return Unit.INSTANCE;
    }
}
