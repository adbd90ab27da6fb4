/*
 * Runs one of three click actions on shared Compose state, picked by the variant each constructor
 * fixes. Variant 0 starts a UsbEnrolmentJob coroutine unless its Boolean flag is already true, and
 * first clears a state and the result list. Variant 1 copies a chosen airport's fields into the
 * form's states. Variant 2 launches an AirportFormTask over seven states. The untyped fields hold
 * different types in each variant, so invoke casts them by variant, and a wrong pairing would
 * throw ClassCastException.
 */
package app.ui;

import app.usb.adb.UsbEnvironment;
import push.app.core.AirportRef;

public final class AirportFormAction implements functions.Function0 {

    /**
     * Selects the branch in invoke and is fixed by the constructor used: 0, 1 or 2. Any value
     * other than 0 or 1 falls to the default branch, the same as 2.
     */
    public final int variant;

    /**
     * Holds the snapshot list in variant 0, the airport in variant 1 and a MutableState in variant
     * 2.
     */
    public final Object primary;

    /**
     * Holds the coroutine scope in variants 0 and 2, and a MutableState in variant 1.
     */
    public final Object secondary;

    /**
     * In variant 0 this is a Boolean flag that blocks a relaunch while it is true. In variant 1 it
     * receives the airport object itself.
     */
    public final androidx.compose.runtime.MutableState firstState;

    public final androidx.compose.runtime.MutableState secondState;

    /**
     * Holds a UsbEnvironment in variant 0 and a MutableState in the other variants.
     */
    public final Object tertiary;

    /**
     * Holds a String in variant 0 and a MutableState in the other variants.
     */
    public final Object extra;

    public final androidx.compose.runtime.MutableState thirdState;

    public final androidx.compose.runtime.MutableState fourthState;

    public AirportFormAction(androidx.compose.runtime.snapshots.SnapshotStateList list, kotlinx.coroutines.CoroutineScope coroutineScope, androidx.compose.runtime.MutableState mutableState, androidx.compose.runtime.MutableState mutableState2, UsbEnvironment usbEnvironment, String str, androidx.compose.runtime.MutableState mutableState3, androidx.compose.runtime.MutableState mutableState4) {
        this.variant = 0;
        this.primary = list;
        this.secondary = coroutineScope;
        this.firstState = mutableState;
        this.secondState = mutableState2;
        this.tertiary = usbEnvironment;
        this.extra = str;
        this.thirdState = mutableState3;
        this.fourthState = mutableState4;
    }

    public AirportFormAction(kotlinx.coroutines.CoroutineScope coroutineScope, androidx.compose.runtime.MutableState mutableState, androidx.compose.runtime.MutableState mutableState2, androidx.compose.runtime.MutableState mutableState3, androidx.compose.runtime.MutableState mutableState4, androidx.compose.runtime.MutableState mutableState5, androidx.compose.runtime.MutableState mutableState6,
            androidx.compose.runtime.MutableState mutableState7) {
        this.variant = 2;
        this.secondary = coroutineScope;
        this.firstState = mutableState;
        this.secondState = mutableState2;
        this.thirdState = mutableState3;
        this.fourthState = mutableState4;
        this.primary = mutableState5;
        this.tertiary = mutableState6;
        this.extra = mutableState7;
    }

    public AirportFormAction(AirportRef airportRef, androidx.compose.runtime.MutableState mutableState, androidx.compose.runtime.MutableState mutableState2, androidx.compose.runtime.MutableState mutableState3, androidx.compose.runtime.MutableState mutableState4, androidx.compose.runtime.MutableState mutableState5, androidx.compose.runtime.MutableState mutableState6, androidx.compose.runtime.MutableState mutableState7) {
        this.variant = 1;
        this.primary = airportRef;
        this.firstState = mutableState;
        this.secondState = mutableState2;
        this.thirdState = mutableState3;
        this.fourthState = mutableState4;
        this.secondary = mutableState5;
        this.tertiary = mutableState6;
        this.extra = mutableState7;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                androidx.compose.runtime.snapshots.SnapshotStateList list = (androidx.compose.runtime.snapshots.SnapshotStateList) this.primary;
                kotlinx.coroutines.CoroutineScope coroutineScope = (kotlinx.coroutines.CoroutineScope) this.secondary;
                UsbEnvironment usbEnvironment = (UsbEnvironment) this.tertiary;
                String str = (String) this.extra;
                androidx.compose.runtime.MutableState mutableState = this.firstState;
                // Clicks made while the flag is true do nothing, so only one enrolment job runs at
                // a time. The job is handed this same state, which lets it clear the flag.
                if (!((Boolean) mutableState.getValue()).booleanValue()) {
                    // The flag is set before the launch, so a second click arriving before the job
                    // starts already sees true.
                    mutableState.setValue(Boolean.TRUE);
                    androidx.compose.runtime.MutableState mutableState2 = this.secondState;
                    // The second state is reset and the list emptied before the job starts, so
                    // output from an earlier run does not mix with the new one.
                    mutableState2.setValue(null);
                    list.clear();
                    // Launched in the stored scope with the empty context and default start. The
                    // job gets the environment, the string, the scope, the list and all four
                    // states.
                    kotlinx.coroutines.BuildersKt.launch(coroutineScope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new UsbEnrolmentJob(usbEnvironment, str, coroutineScope, list, mutableState, mutableState2, this.thirdState, this.fourthState, null));
                }
                return kotlin.Unit.INSTANCE;
            case 1:
                AirportRef airportRef = (AirportRef) this.primary;
                androidx.compose.runtime.MutableState mutableState3 = (androidx.compose.runtime.MutableState) this.secondary;
                androidx.compose.runtime.MutableState mutableState4 = (androidx.compose.runtime.MutableState) this.tertiary;
                androidx.compose.runtime.MutableState mutableState5 = (androidx.compose.runtime.MutableState) this.extra;
                // The airport's ident goes into both the second state and the tertiary state.
                // Latitude and longitude become text through String.valueOf, so 51.5 becomes
                // "51.5".
                this.firstState.setValue(airportRef);
                this.secondState.setValue(airportRef.getIdent());
                String shortName = airportRef.getShortName();
                // When the airport has no short name, the full name is shown instead.
                if (shortName == null) {
                    shortName = airportRef.getName();
                }
                this.thirdState.setValue(shortName);
                this.fourthState.setValue(String.valueOf(airportRef.getLat()));
                mutableState3.setValue(String.valueOf(airportRef.getLon()));
                mutableState4.setValue(airportRef.getIdent());
                // The extra state is replaced with an empty list, which drops any earlier list.
                mutableState5.setValue(kotlin.collections.CollectionsKt.emptyList());
                break;
            default:
                kotlinx.coroutines.CoroutineScope coroutineScope2 = (kotlinx.coroutines.CoroutineScope) this.secondary;
                androidx.compose.runtime.MutableState mutableState6 = (androidx.compose.runtime.MutableState) this.primary;
                androidx.compose.runtime.MutableState mutableState7 = (androidx.compose.runtime.MutableState) this.tertiary;
                androidx.compose.runtime.MutableState mutableState8 = (androidx.compose.runtime.MutableState) this.extra;
                // No guard exists here, so every click launches a further AirportFormTask with all
                // seven stored states.
                kotlinx.coroutines.BuildersKt.launch(coroutineScope2, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new AirportFormTask(this.firstState, this.secondState, this.thirdState, this.fourthState, mutableState6, mutableState7, mutableState8, null, 3));
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}
