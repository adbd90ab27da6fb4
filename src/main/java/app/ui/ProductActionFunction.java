package app.ui;

import actions.OffsetPacker;
import app.compose.FolderIcon;
import gb.Function0;
import gb.Function1;
import gb.Function2;
import java.util.List;
import sa.Unit;
import push.app.core.EsimAssignment;
import push.app.core.StoreProduct;

/**
 * Five constructors set kind from 0 to 4 and place their arguments into the shared slots in
 * different orders, so invoke must cast each slot to match its constructor.
 */
public final class ProductActionFunction implements Function2 {
    public final int kind;
    public final Object first;
    public final boolean enabled;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final int changed;

    public ProductActionFunction(List first, boolean enabled, Function1 second, Function1 third, j2.q_2 fourth, int changed) {
        this.kind = 0;
        this.first = first;
        this.enabled = enabled;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.changed = changed;
    }

    public ProductActionFunction(StoreProduct first, String second, boolean enabled, Function0 third, Function0 fourth, int changed) {
        this.kind = 1;
        this.first = first;
        this.second = second;
        this.enabled = enabled;
        this.third = third;
        this.fourth = fourth;
        this.changed = changed;
    }

    /**
     * The changed argument is dropped, and $changed1 is stored as changed.
     */
    public ProductActionFunction(EsimAssignment first, boolean enabled, Function0 third, Function1 second, Function0 fourth, int changed, int $changed1) {
        this.kind = 2;
        this.first = first;
        this.enabled = enabled;
        this.third = third;
        // The Function1 goes into second and the first Function0 into third, matching the casts
        // for kind 2.
        this.second = second;
        this.fourth = fourth;
        this.changed = $changed1;
    }

    /**
     * The modifier is stored in fourth and the click callback in third, which is the reverse of
     * kind 4.
     */
    public ProductActionFunction(FolderIcon first, String second, boolean enabled, j2.q_2 fourth, Function0 third, int changed) {
        this.kind = 3;
        this.first = first;
        this.second = second;
        this.enabled = enabled;
        this.fourth = fourth;
        this.third = third;
        this.changed = changed;
    }

    public ProductActionFunction(FolderIcon first, String second, String third, boolean enabled, Function0 fourth, int changed) {
        this.kind = 4;
        this.first = first;
        this.second = second;
        this.third = third;
        this.enabled = enabled;
        this.fourth = fourth;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        switch (kind) {
            case 0: {
                    List options = (List) this.first;
                    Function1 onSelected = (Function1) this.second;
                    Function1 onConfirm = (Function1) this.third;
                    j2.q_2 modifier = (j2.q_2) this.fourth;
                    x1.o_2 composer = (x1.o_2) first;
                    ((Number) second).intValue();
                    int $dirty = x1.d_2.c0(changed | 1);
                    DashboardScreen.DispatchContent(options, enabled, onSelected, onConfirm, modifier, composer, $dirty);
                }
                break;
            case 1: {
                    StoreProduct product = (StoreProduct) this.first;
                    String actionLabel = (String) this.second;
                    Function0 onPrimary = (Function0) this.third;
                    Function0 onDetail = (Function0) this.fourth;
                    x1.o_2 composer = (x1.o_2) first;
                    ((Number) second).intValue();
                    int $dirty = x1.d_2.c0(changed | 1);
                    Helpers.ProductCard(product, actionLabel, enabled, onPrimary, onDetail, composer, $dirty);
                }
                break;
            case 2: {
                    EsimAssignment assignment = (EsimAssignment) this.first;
                    Function0 onPrimary = (Function0) this.third;
                    Function1 onAct = (Function1) this.second;
                    Function0 onDetail = (Function0) this.fourth;
                    x1.o_2 composer = (x1.o_2) first;
                    ((Number) second).intValue();
                    // Kind 2 passes a fixed mask to c0, and the stored changed value goes into the
                    // last parameter.
                    int $dirty = x1.d_2.c0(3505);
                    Helpers.EsimAssignmentCard(assignment, enabled, onPrimary, onAct, onDetail, composer, $dirty, changed);
                }
                break;
            case 3: {
                    FolderIcon icon = (FolderIcon) this.first;
                    String label = (String) this.second;
                    j2.q_2 modifier = (j2.q_2) this.fourth;
                    Function0 onClick = (Function0) this.third;
                    x1.o_2 composer = (x1.o_2) first;
                    ((Number) second).intValue();
                    int $dirty = x1.d_2.c0(changed | 1);
                    OffsetPacker.IconAction(icon, label, enabled, modifier, onClick, composer, $dirty);
                }
                break;
            // Any kind above 3 is treated as the icon with label and hint.
            default: {
                    FolderIcon icon = (FolderIcon) this.first;
                    String label = (String) this.second;
                    String hint = (String) this.third;
                    Function0 onClick = (Function0) this.fourth;
                    x1.o_2 composer = (x1.o_2) first;
                    ((Number) second).intValue();
                    int $dirty = x1.d_2.c0(changed | 1);
                    OffsetPacker.IconLabelAction(icon, label, hint, enabled, onClick, composer, $dirty);
                }
                break;
        }
        return Unit.INSTANCE;
    }
}
