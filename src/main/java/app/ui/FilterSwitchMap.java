/*
 * Maps the ordinals of MessageFilter.All, Active, Unassigned and Attention to case numbers 1 to 4,
 * in a table built once when the class is initialized.
 */
package app.ui;

public abstract class FilterSwitchMap {
    public static final int[] $SwitchMap$app$ui$MessageFilter;

    static {
        // The length follows the current constant count, so any constant not listed here maps to
        // 0, a value no case number uses.
        int[] arr = new int[MessageFilter.values().length];
        try {
            arr[MessageFilter.All.ordinal()] = 1;
        }
        catch(NoSuchFieldError e) {
        }
        try {
            arr[MessageFilter.Active.ordinal()] = 2;
        }
        catch(NoSuchFieldError e) {
        }
        try {
            arr[MessageFilter.Unassigned.ordinal()] = 3;
        }
        catch(NoSuchFieldError e) {
        }
        try {
            arr[MessageFilter.Attention.ordinal()] = 4;
        }
        catch(NoSuchFieldError e) {
        }
        $SwitchMap$app$ui$MessageFilter = arr;
    }
}
