/*
 * Sends a route payload to one contact through AppHub.sendRoute, wrapping the contact as a
 * direct-message target. The payload goes with an assignment and a result handler. The assignment
 * carries the fleet unit's id, the label text and the record id; the handler receives the unit and
 * the shared mutable state.
 */
package app.ui;

import app.dispatch2.AppHub;
import app.push.events.DispatchAssignment;
import app.push.events.DmTarget;
import app.push.events.JobActionHandler;
import push.app.core.Contact;
import push.app.core.DispatchRouteRecord;
import push.app.core.PublicUser;
import push.app.core.RoutePayload;
import push.app.ui.FleetUnit;

public final class DispatchSendAction implements functions.Function0 {

    public final RoutePayload payload;
    public final Contact contact;
    public final FleetUnit unit;
    public final String label;
    public final DispatchRouteRecord record;
    /**
     * Never read in this class; it is only passed, together with unit, to the JobActionHandler
     * built in invoke.
     */
    public final runtime.MutableState state;

    public DispatchSendAction(Contact contact, RoutePayload payload, FleetUnit unit, String s, DispatchRouteRecord record, runtime.MutableState t0_) {
        this.contact = contact;
        this.payload = payload;
        this.unit = unit;
        this.label = s;
        this.record = record;
        this.state = t0_;
    }

    @Override
    public final Object invoke() {
        AppHub hub = AppHub.INSTANCE;
        // The contact is converted to its public user form first, and that form, not the Contact
        // itself, becomes the direct-message target.
        PublicUser user = contact.toPublicUser();
        DmTarget target = new DmTarget(user);
        FleetUnit unit = this.unit;
        String unitId = unit.unitId;
        String recordId = record.getId();
        String labelText = label;
        // The label becomes the assignment text, sitting between the unit id and the record id.
        DispatchAssignment assignment = new DispatchAssignment(4, unitId, labelText, recordId);
        runtime.MutableState stateRef = state;
        JobActionHandler handler = new JobActionHandler(2, unit, stateRef);
        AppHub.sendRoute(target, payload, assignment, handler);
        return stdlib.Unit.INSTANCE;
    }
}
