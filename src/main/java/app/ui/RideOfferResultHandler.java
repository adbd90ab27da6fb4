package app.ui;

/**
 * One-argument callback for a ride offer result: a null message means success, and any other
 * string is shown as the error status.
 */
public final class RideOfferResultHandler implements gb.c_2 {

    public final boolean isGroupRide;
    public final boolean isDirect;
    public final String channelName;
    public final x1.t0_2 loading;
    public final x1.t0_2 statusText;
    public final x1.t0_2 pickupLocation;
    public final x1.t0_2 dropLocation;
    public final x1.t0_2 passengerName;
    public final x1.t0_2 notes;
    public final x1.t0_2 phone;
    public final x1.t0_2 reference;
    public final x1.t0_2 serviceType;
    public final x1.t0_2 rideMode;

    public RideOfferResultHandler(boolean isGroupRide, boolean isDirect, String channelName, x1.t0_2 loading, x1.t0_2 statusText, x1.t0_2 pickupLocation, x1.t0_2 dropLocation, x1.t0_2 passengerName, x1.t0_2 notes, x1.t0_2 phone, x1.t0_2 reference, x1.t0_2 serviceType, x1.t0_2 rideMode) {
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
        // Loading is cleared first on both success and error.
        this.loading.setValue(Boolean.FALSE);
        String status = message;
        if (message == null) {
            // On success the status wording depends on whether this is a group ride and then on
            // isDirect, or otherwise on whether a channel name is set.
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
        // The form is reset only on success, so on error the user's input stays for a retry.
        if (message == null) {
            this.pickupLocation.setValue(null);
            this.dropLocation.setValue(null);
            this.passengerName.setValue("");
            this.notes.setValue("");
            this.phone.setValue("");
            this.reference.setValue("");
            this.serviceType.setValue(ta.t_2.A);
            // Ride mode returns to Pickup and the service type to ta.t_2.A.
            this.rideMode.setValue(LocationKind.Pickup);
        }
        return sa.f0_2.a;
    }
}
