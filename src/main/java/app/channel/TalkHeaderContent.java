/*
 * Renders one piece of the talk channel header into a Composer: a text string for modes 0 to 2, or
 * a loading indicator for any other mode.
 */
package app.channel;

import app.mail.StringResources;
import app.render3.Text;

import functions.SuspendFunction2;

import lang.Unit;

import runtime.Composer;
import runtime.ComposerKt;

import tt.push.app.R;

public final class TalkHeaderContent implements SuspendFunction2 {

    public final int mode;

    /**
     * Always builds mode 3, the loading indicator; flags is ignored.
     */
    public TalkHeaderContent(int flags) {
        this.mode = 3;
    }

    /**
     * The marker byte only separates this overload from the int constructor and is not stored.
     */
    public TalkHeaderContent(int mode, byte marker) {
        this.mode = mode;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.mode;
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        switch (i) {
            case 0:
                // Draws unless the low two bits of the Integer equal 2 while the composer is
                // skipping; for instance, 2 with skipping on skips, while 0 draws.
                if ((((Integer) obj2).intValue() & 3) != 2 || !composer.getSkipping()) {
                    Text.text(StringResources.stringResource(R.string.talk_channel_description, composer), null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070);
                } else {
                    composer.skipToGroupEnd();
                }
                break;
            case 1:
                if ((((Integer) obj2).intValue() & 3) != 2 || !composer.getSkipping()) {
                    Text.text(StringResources.stringResource(R.string.talk_currency, composer), null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070);
                } else {
                    composer.skipToGroupEnd();
                }
                break;
            case 2:
                if ((((Integer) obj2).intValue() & 3) != 2 || !composer.getSkipping()) {
                    Text.text(StringResources.stringResource(R.string.talk_currency_help, composer), null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070);
                } else {
                    composer.skipToGroupEnd();
                }
                break;
            default:
                // The default branch ignores the Integer and calls the indicator every time,
                // passing changed flags 1 re-encoded.
                AttachSheetsKt.showLoadingIndicator(ComposerKt.updateChangedFlags(1), composer);
                break;
        }
        return Unit.INSTANCE;
    }
}
