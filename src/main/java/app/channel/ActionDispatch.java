/*
 * Turns a fixed integer id into one ChannelAction and hands it to a stored callback, so a
 * no-argument click handler can report which channel action was chosen. The id is set once at
 * construction, and each invoke call looks it up again, delivers exactly one action and returns
 * Unit. Several ids share an action: 0 and 15 both give Favorite, 2 and 10 give AddUsers, and 3
 * and 11 give Leave.
 */
package app.channel;

import functions.Function0;
import functions.ValueCallback;

import kotlin.Unit;

public final class ActionDispatch implements Function0 {
    /**
     * Selects the action in invoke; values 0 to 20 are matched explicitly, and any other value,
     * including negatives, falls to the default branch.
     */
    public final int dispatchId;
    /**
     * Receives the chosen ChannelAction once per invoke call; whatever the callback returns is
     * ignored.
     */
    public final ValueCallback callback;

    public ActionDispatch(ValueCallback callback, int dispatchId) {
        this.dispatchId = dispatchId;
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        switch (this.dispatchId) {
            case 0:
                this.callback.invoke(ChannelAction.Favorite);
                return Unit.INSTANCE;
            case 1:
                this.callback.invoke(ChannelAction.SetDefault);
                return Unit.INSTANCE;
            case 2:
                this.callback.invoke(ChannelAction.AddUsers);
                return Unit.INSTANCE;
            case 3:
                this.callback.invoke(ChannelAction.Leave);
                return Unit.INSTANCE;
            case 4:
                this.callback.invoke(ChannelAction.Manage);
                return Unit.INSTANCE;
            case 5:
                this.callback.invoke(ChannelAction.JobPosting);
                return Unit.INSTANCE;
            case 6:
                this.callback.invoke(ChannelAction.DirectoryList);
                return Unit.INSTANCE;
            case 7:
                this.callback.invoke(ChannelAction.DirectoryDelist);
                return Unit.INSTANCE;
            case 8:
                this.callback.invoke(ChannelAction.TaxiPricing);
                return Unit.INSTANCE;
            case 9:
                // Id 9 is the only one that yields Overlay.
                this.callback.invoke(ChannelAction.Overlay);
                return Unit.INSTANCE;
            case 10:
                this.callback.invoke(ChannelAction.AddUsers);
                return Unit.INSTANCE;
            case 11:
                this.callback.invoke(ChannelAction.Leave);
                return Unit.INSTANCE;
            case 12:
                this.callback.invoke(ChannelAction.MarkRead);
                return Unit.INSTANCE;
            case 13:
                this.callback.invoke(ChannelAction.SendAlert);
                return Unit.INSTANCE;
            case 14:
                this.callback.invoke(ChannelAction.SendLocation);
                return Unit.INSTANCE;
            case 15:
                this.callback.invoke(ChannelAction.Favorite);
                return Unit.INSTANCE;
            case 16:
                this.callback.invoke(ChannelAction.SetDefault);
                return Unit.INSTANCE;
            case 17:
                this.callback.invoke(ChannelAction.Manage);
                return Unit.INSTANCE;
            case 18:
                this.callback.invoke(ChannelAction.JobPosting);
                return Unit.INSTANCE;
            case 19:
                this.callback.invoke(ChannelAction.DirectoryList);
                return Unit.INSTANCE;
            case 20:
                this.callback.invoke(ChannelAction.DirectoryDelist);
                return Unit.INSTANCE;
            // Reached for id 21 and above and for negative ids, and gives TaxiPricing, the same as
            // id 8.
            default:
                this.callback.invoke(ChannelAction.TaxiPricing);
                return Unit.INSTANCE;
        }
    }
}
