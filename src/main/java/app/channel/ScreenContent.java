/*
 * Bundles a target object and two captured values into a composable body that takes a Composer and
 * an Integer, with mode choosing which screen piece to render. Modes 0 to 2 forward straight to
 * ChannelMenu, channelSection or channelDetailSection. Modes 3 and up draw a button whose click
 * handler is kept in the composition's remembered slot and rebuilt only when its keys change. The
 * handlers built there, such as SendMessageAction or DeferredAction mode 2, receive the same
 * MutableState object stored here.
 */
package app.channel;

import app.push.events.ChannelTarget;
import app.push.events.ConnectionTarget;

import app.render3.ButtonComposables;

import app.ui.ActionButtonContent;
import app.ui.ChannelButtonAction;

import composables.ComposableLambda2;

import functions.Function0;
import functions.Function3;
import functions.Function4;
import functions.SuspendFunction2;
import functions.ValueCallback;

import lang.Function;
import lang.Unit;

import runtime.Composer;
import runtime.ComposerEmpty;
import runtime.ComposerKt;
import runtime.MutableState;

import app.theme.ThemeColors;

import push.app.core.Channel;
import push.app.core.Message;

public final class ScreenContent implements SuspendFunction2 {

    /**
     * Chooses the branch in invoke; 0 to 5 are explicit, and every other value uses the default
     * connection-target button.
     */
    public final int mode;

    /**
     * Cast in invoke to ChannelTarget, Channel, ConnectionTarget or Message, depending on mode.
     */
    public final Object target;

    /**
     * Holds either a Function0 or ThemeColors; which one depends on the constructor used.
     */
    public final Object primary;

    /**
     * Holds the MutableState, ValueCallback or function that invoke casts for each mode.
     */
    public final Object secondary;

    public ScreenContent(Object target, Function0 function0, MutableState mutableState, int mode) {
        this.mode = mode;
        this.target = target;
        this.primary = function0;
        this.secondary = mutableState;
    }

    /**
     * Stores ThemeColors in primary, the layout that mode 5 and the default branch read.
     */
    public ScreenContent(Object target, MutableState mutableState, ThemeColors themeColors, int mode) {
        this.mode = mode;
        this.target = target;
        this.secondary = mutableState;
        this.primary = themeColors;
    }

    /**
     * Always builds mode 0 and ignores flags; the callback goes into secondary and the function
     * into primary, matching the casts in case 0.
     */
    public ScreenContent(ChannelTarget channelTarget, ValueCallback valueCallback, Function0 function0, int flags) {
        this.mode = 0;
        this.target = channelTarget;
        this.secondary = valueCallback;
        this.primary = function0;
    }

    /**
     * Used for modes 1 and 2; flags is ignored, and the generic function must be a Function3 for
     * mode 1 or a Function4 for mode 2.
     */
    public ScreenContent(Channel channel, Function0 function0, Function function, int flags, int mode) {
        this.mode = mode;
        this.target = channel;
        this.primary = function0;
        this.secondary = function;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.mode) {
            case 0: {
                ChannelTarget channelTarget = (ChannelTarget) this.target;
                ValueCallback valueCallback = (ValueCallback) this.secondary;
                Function0 function0 = (Function0) this.primary;
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                // Fixed flags are passed instead of the incoming Integer, which is only unboxed.
                AttachSheetsKt.ChannelMenu(channelTarget, valueCallback, function0, composer, ComposerKt.updateChangedFlags(385));
                return Unit.INSTANCE;
            }
            case 1: {
                Channel channel = (Channel) this.target;
                Function0 function0 = (Function0) this.primary;
                Function3 function3 = (Function3) this.secondary;
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                ChatScreensKt.channelSection(channel, function0, function3, composer, ComposerKt.updateChangedFlags(49));
                return Unit.INSTANCE;
            }
            case 2: {
                Channel channel = (Channel) this.target;
                Function0 function0 = (Function0) this.primary;
                Function4 function4 = (Function4) this.secondary;
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                ChatScreensKt.channelDetailSection(channel, function0, function4, composer, ComposerKt.updateChangedFlags(49));
                return Unit.INSTANCE;
            }
            case 3: {
                ConnectionTarget connectionTarget = (ConnectionTarget) this.target;
                Function0 function0 = (Function0) this.primary;
                MutableState mutableState = (MutableState) this.secondary;
                Composer composer = (Composer) obj;
                // Skips the whole button when the low two bits of the Integer equal 2 and the
                // composer reports skipping; for example, 6 with skipping on skips, while 1 or 7
                // always redraws.
                if ((((Integer) obj2).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    // Both checks run every time because the boolean or does not short-circuit, so
                    // the composer records each key even when the first one already changed.
                    boolean changed = composer.changed(connectionTarget) | composer.changed(function0);
                    Object remembered = composer.rememberedValue();
                    // A fresh SendMessageAction is stored when a key changed, or on first
                    // composition while the slot still holds EMPTY; otherwise the stored handler
                    // is reused, together with the state it captured when it was built.
                    if (changed || remembered == ComposerEmpty.EMPTY) {
                        remembered = new SendMessageAction(connectionTarget, mutableState, function0, 1);
                        composer.updateRememberedValue(remembered);
                    }
                    ButtonComposables.button((Function0) remembered, null, false, null, null, null, AttachSheetsKt.sendMessageButtonContent, composer, 805306368, 510);
                }
                return Unit.INSTANCE;
            }
            case 4: {
                Channel channel = (Channel) this.target;
                Function0 function0 = (Function0) this.primary;
                MutableState mutableState = (MutableState) this.secondary;
                Composer composer = (Composer) obj;
                if ((((Integer) obj2).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    boolean changed = composer.changed(channel) | composer.changed(function0);
                    Object remembered = composer.rememberedValue();
                    if (changed || remembered == ComposerEmpty.EMPTY) {
                        // Rebuilt only when the channel or the function changes; the state is
                        // captured but is not a key.
                        remembered = new ChannelButtonAction(channel, mutableState, function0);
                        composer.updateRememberedValue(remembered);
                    }
                    ButtonComposables.button((Function0) remembered, null, false, null, null, null, AttachSheetsKt.channelButtonContent, composer, 805306368, 510);
                }
                return Unit.INSTANCE;
            }
            case 5: {
                Message message = (Message) this.target;
                MutableState mutableState = (MutableState) this.secondary;
                ThemeColors themeColors = (ThemeColors) this.primary;
                Composer composer = (Composer) obj;
                if ((((Integer) obj2).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    // Only the message is a key here; the state and the colors are not.
                    boolean changed = composer.changedInstance(message);
                    Object remembered = composer.rememberedValue();
                    if (changed || remembered == ComposerEmpty.EMPTY) {
                        // Clicking runs DeferredAction mode 2, which launches
                        // ChannelAndAccountActions for this message and then clears the state.
                        remembered = new DeferredAction(2, message, mutableState);
                        composer.updateRememberedValue(remembered);
                    }
                    ButtonComposables.button((Function0) remembered, null, false, null, null, null, ComposableLambda2.create(-1593514470, new ActionButtonContent(themeColors, 23), composer), composer, 805306368, 510);
                }
                return Unit.INSTANCE;
            }
            // Covers mode 6 and above, as well as negative modes.
            default: {
                ConnectionTarget connectionTarget = (ConnectionTarget) this.target;
                MutableState mutableState = (MutableState) this.secondary;
                ThemeColors themeColors = (ThemeColors) this.primary;
                Composer composer = (Composer) obj;
                if ((((Integer) obj2).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    boolean changed = composer.changed(connectionTarget);
                    Object remembered = composer.rememberedValue();
                    if (changed || remembered == ComposerEmpty.EMPTY) {
                        // Rebuilt only when the connection target changes.
                        remembered = new TargetStateAction(connectionTarget, mutableState, 0);
                        composer.updateRememberedValue(remembered);
                    }
                    ButtonComposables.button((Function0) remembered, null, false, null, null, null, ComposableLambda2.create(-2031421297, new ActionButtonContent(themeColors, 27), composer), composer, 805306368, 510);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
