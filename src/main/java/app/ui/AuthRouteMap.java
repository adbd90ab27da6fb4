/*
 * Maps each AuthScreen constant's ordinal to a case number from 1 to 4, in a table filled once at
 * class initialization, so switch statements can branch on those numbers.
 */
package app.ui;

public abstract class AuthRouteMap {
    public static final int[] $SwitchMap$app$ui$AuthRoute;

    static {
        int[] arr = new int[AuthScreen.values().length];
        // Each catch lets a constant that is absent at run time leave its slot at 0 instead of
        // failing initialization.
        try {
            arr[AuthScreen.Register.ordinal()] = 1;
        }
        catch(NoSuchFieldError e) {
        }
        try {
            arr[AuthScreen.SignIn.ordinal()] = 2;
        }
        catch(NoSuchFieldError e) {
        }
        try {
            arr[AuthScreen.Activate.ordinal()] = 3;
        }
        catch(NoSuchFieldError e) {
        }
        try {
            arr[AuthScreen.Bridge.ordinal()] = 4;
        }
        catch(NoSuchFieldError e) {
        }
        $SwitchMap$app$ui$AuthRoute = arr;
    }
}
