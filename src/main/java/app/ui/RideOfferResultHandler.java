/*
 * Handles the result of a ride-offer submission. When invoked with the result message, it clears
 * the loading flag, posts a status line and may reset the booking form. A null message selects one
 * of four confirmation texts and resets the form. A non-null message becomes the status unchanged
 * and leaves every form field as entered.
 */
package app.ui;

public final class RideOfferResultHandler implements kotlin.jvm.functions.Function1 {

    public final boolean isGroupRide;
    public final boolean isDirect;
    public final String channelName;
    public final androidx.compose.runtime.MutableState loading;
    public final androidx.compose.runtime.MutableState statusText;
    public final androidx.compose.runtime.MutableState pickupLocation;
    public final androidx.compose.runtime.MutableState dropLocation;
    public final androidx.compose.runtime.MutableState passengerName;
    public final androidx.compose.runtime.MutableState notes;
    public final androidx.compose.runtime.MutableState phone;
    public final androidx.compose.runtime.MutableState reference;
    public final androidx.compose.runtime.MutableState serviceType;
    public final androidx.compose.runtime.MutableState rideMode;

    public RideOfferResultHandler(boolean isGroupRide, boolean isDirect, String channelName, androidx.compose.runtime.MutableState loading, androidx.compose.runtime.MutableState statusText, androidx.compose.runtime.MutableState pickupLocation, androidx.compose.runtime.MutableState dropLocation, androidx.compose.runtime.MutableState passengerName, androidx.compose.runtime.MutableState notes, androidx.compose.runtime.MutableState phone, androidx.compose.runtime.MutableState reference, androidx.compose.runtime.MutableState serviceType, androidx.compose.runtime.MutableState rideMode) {
        this.isGroupRide = isGroupRide;
        this.isDirect = isDirect;
        this.channelName = channelName;
        this.loading = loading;
        this.statusText = statusText;
        this.pickupLocation = pickupLocation;
        this.dropLocation = dropLocation;
        this.passengerName = passengerName;
        this.notes = notes;
        this.phone = phone;
        this.reference = reference;
        this.serviceType = serviceType;
        this.rideMode = rideMode;
    }

    @Override
    public final Object invoke(Object o) {
        String message = (String) o;
        // Loading is cleared before either path runs, so the loading state ends whatever the
        // outcome.
        this.loading.setValue(Boolean.FALSE);
        String status = message;
        if (message == null) {
            // For group rides, isDirect decides: true gives the private-quotes text and false the
            // first-wins text. Otherwise channelName decides: non-null targets the channel and
            // null the nearest colleagues. For example, isGroupRide false with channelName null
            // gives the colleagues text.
            if (this.isGroupRide) {
                status = this.isDirect
                        ? "Ride requested — drivers can now send you private quotes."
                        : "Ride requested — every designated driver can accept; first wins.";
            } else {
                status = this.channelName != null
                        ? "Offered to everyone in this channel — first to accept gets it."
                        : "Offered to the nearest colleagues — first to accept gets it.";
            }
        }
        this.statusText.setValue(status);
        // The reset happens only for a null message. Both locations go to null, the four text
        // states to empty strings, serviceType to an empty list, and rideMode back to
        // LocationKind.Pickup.
        if (message == null) {
            this.pickupLocation.setValue(null);
            this.dropLocation.setValue(null);
            this.passengerName.setValue("");
            this.notes.setValue("");
            this.phone.setValue("");
            this.reference.setValue("");
            this.serviceType.setValue(kotlin.collections.CollectionsKt.emptyList());
            this.rideMode.setValue(LocationKind.Pickup);
        }
        return kotlin.Unit.INSTANCE;
    }
}
