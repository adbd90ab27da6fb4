package app.ui;

import app.usb.adb.UsbEnvironment;
import push.app.core.AirportRef;

/**
 * One action class for three forms, selected by constructor: 0 starts USB enrolment, 1 fills the
 * airport form from a reference, 2 launches the airport form task. Generic fields carry different
 * types per variant.
 */
public final class AirportFormAction implements functions.Function0 {

    public final int variant;

    public final Object primary;

    public final Object secondary;

    public final runtime.MutableState firstState;

    public final runtime.MutableState secondState;

    public final Object tertiary;

    public final Object extra;

    public final runtime.MutableState thirdState;

    public final runtime.MutableState fourthState;

    public AirportFormAction(snapshots.ItemList list, coroutines.CoroutineScope coroutineScope, runtime.MutableState mutableState, runtime.MutableState mutableState2, UsbEnvironment usbEnvironment, String str, runtime.MutableState mutableState3, runtime.MutableState mutableState4) {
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

    /**
     * Here primary, tertiary and extra hold states five to seven; primary is not an item list.
     */
    public AirportFormAction(coroutines.CoroutineScope coroutineScope, runtime.MutableState mutableState, runtime.MutableState mutableState2, runtime.MutableState mutableState3, runtime.MutableState mutableState4, runtime.MutableState mutableState5, runtime.MutableState mutableState6,
            runtime.MutableState mutableState7) {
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

    /**
     * State order matters: first gets the reference, second the ident, third the name, fourth the
     * latitude, then longitude, ident again, and an empty list.
     */
    public AirportFormAction(AirportRef airportRef, runtime.MutableState mutableState, runtime.MutableState mutableState2, runtime.MutableState mutableState3, runtime.MutableState mutableState4, runtime.MutableState mutableState5, runtime.MutableState mutableState6, runtime.MutableState mutableState7) {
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
                snapshots.ItemList list = (snapshots.ItemList) this.primary;
                coroutines.CoroutineScope coroutineScope = (coroutines.CoroutineScope) this.secondary;
                UsbEnvironment usbEnvironment = (UsbEnvironment) this.tertiary;
                String str = (String) this.extra;
                runtime.MutableState mutableState = this.firstState;
                // The first state acts as a running guard, so repeated taps while enrolment is in
                // progress start no second job.
                if (!((Boolean) mutableState.getValue()).booleanValue()) {
                    mutableState.setValue(Boolean.TRUE);
                    runtime.MutableState mutableState2 = this.secondState;
                    // Earlier error and items are cleared before launching so the new job's output
                    // is not mixed with the last run.
                    mutableState2.setValue(null);
                    list.clear();
                    coroutines.BuildersKt.launch(coroutineScope, null, null, new UsbEnrolmentJob(usbEnvironment, str, coroutineScope, list, mutableState, mutableState2, this.thirdState, this.fourthState, null), 3);
                }
                return kotlin.Unit.INSTANCE;
            case 1:
                AirportRef airportRef = (AirportRef) this.primary;
                runtime.MutableState mutableState3 = (runtime.MutableState) this.secondary;
                runtime.MutableState mutableState4 = (runtime.MutableState) this.tertiary;
                runtime.MutableState mutableState5 = (runtime.MutableState) this.extra;
                this.firstState.setValue(airportRef);
                this.secondState.setValue(airportRef.getIdent());
                String shortName = airportRef.getShortName();
                // Falls back to the full name when no short name exists.
                if (shortName == null) {
                    shortName = airportRef.getName();
                }
                this.thirdState.setValue(shortName);
                // Coordinates are written as text since the form fields are strings.
                this.fourthState.setValue(String.valueOf(airportRef.getLatitude()));
                mutableState3.setValue(String.valueOf(airportRef.getLongitude()));
                mutableState4.setValue(airportRef.getIdent());
                // Resets the list held in extra to empty after a pick.
                mutableState5.setValue(collections.EmptyList.INSTANCE);
                break;
            default:
                coroutines.CoroutineScope coroutineScope2 = (coroutines.CoroutineScope) this.secondary;
                runtime.MutableState mutableState6 = (runtime.MutableState) this.primary;
                runtime.MutableState mutableState7 = (runtime.MutableState) this.tertiary;
                runtime.MutableState mutableState8 = (runtime.MutableState) this.extra;
                coroutines.BuildersKt.launch(coroutineScope2, null, null, new AirportFormTask(this.firstState, this.secondState, this.thirdState, this.fourthState, mutableState6, mutableState7, mutableState8, null, 3), 3);
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}
