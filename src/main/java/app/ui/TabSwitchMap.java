/*
 * Maps the ordinals of Tab.Manage, Plans and Work to case numbers 1 to 3, once at class
 * initialization; every other Tab constant maps to 0.
 */
package app.ui;

public abstract class TabSwitchMap {
    public static final int[] $SwitchMap$app$ui$Tab;

    static {
        int[] arr = new int[Tab.values().length];
        try {
            arr[Tab.Manage.ordinal()] = 1;
        }
        catch(NoSuchFieldError e) {
        }
        try {
            arr[Tab.Plans.ordinal()] = 2;
        }
        catch(NoSuchFieldError e) {
        }
        try {
            arr[Tab.Work.ordinal()] = 3;
        }
        catch(NoSuchFieldError e) {
        }
        $SwitchMap$app$ui$Tab = arr;
    }
}
