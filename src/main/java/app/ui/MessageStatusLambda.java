/*
 * Composable callback that carries one Message and uses its id to choose which message-related
 * function draws it when invoked with a composer. The one-argument constructor fixes id 1, the
 * inline branch: it shows an icon with one string when a message is present and a tinted
 * empty-state view with another string when the message is null. Ids 0, 2, 3 and 4 and the default
 * delegate to helpers in this package and in app.channel.
 */
package app.ui;

import androidx.compose.foundation.layout.PaddingKt;
import app.channel.AttachSheetsKt;
import app.channel.ChatScreens;
import functions.Function2;
import graphics.ColorUtils;
import icons.AppIcons;
import lang.Unit;
import modifier.ModifierCompanion;
import resources.StringResources;
import runtime.Composer;
import runtime.ComposerKt;
import theme.ColorLocals;
import tt.push.app.R;
import push.app.core.Message;
import vector.ImageVector;
import widgets.StatusViews;

public final class MessageStatusLambda implements Function2 {
    public final int id;
    public final Message message;

    /**
     * Id is fixed at 1, so an instance built this way always takes the inline status branch in
     * invoke.
     */
    public MessageStatusLambda(Message $message) {
        this.id = 1;
        this.message = $message;
    }

    public MessageStatusLambda(Message $message, int $ignored, int $id) {
        this.id = $id;
        this.message = $message;
    }

    // id selects which message composable is rendered
    @Override
    public final Object invoke(Object $composer, Object $changed) {
        switch(this.id) {
            case 0: {
                Helpers.messageStatus(this.message, ((Composer)$composer), ComposerKt.updateChangedFlags(1));
                return Unit.INSTANCE;
            }
            case 1: {
                Composer composer = (Composer)$composer;
                // Returns early when the low two bits of changed equal 2 and the composer reports
                // it can skip, so the previous output is kept without drawing again.
                if((((Integer)$changed).intValue() & 3) == 2 && composer.canSkip()) {
                    composer.skipToEnd();
                    return Unit.INSTANCE;
                }
                ModifierCompanion modifier = ModifierCompanion.INSTANCE;
                // Each branch opens a group with its own key, and both close through the single
                // endGroup below, so the two layouts are tracked as separate groups. Adding a
                // branch needs its own startGroup before that shared endGroup.
                if(this.message != null) {
                    composer.startGroup(-425632857);
                    Helpers.iconText(AppIcons.iconPlay(), StringResources.stringResource(R.string.monitor_play_last, composer), PaddingKt.padding(modifier, 19), composer, 384, 0);
                }
                else {
                    composer.startGroup(-425396482);
                    ImageVector icon = AppIcons.iconPlay();
                    String text = StringResources.stringResource(R.string.monitor_no_messages, composer);
                    // The empty-state tint is the current content colour at 0.4 alpha.
                    long tint = ColorUtils.withAlpha(0.4f, ColorLocals.current(composer).contentColor);
                    StatusViews.emptyState(icon, text, PaddingKt.padding(modifier, 19), tint, composer, 384, 0);
                }
                composer.endGroup(false);
                return Unit.INSTANCE;
            }
            case 2: {
                ChatScreens.AttachmentHeader(this.message, ((Composer)$composer), ComposerKt.updateChangedFlags(1));
                return Unit.INSTANCE;
            }
            // Ids 2 and 3 make the same AttachmentHeader call.
            case 3: {
                ChatScreens.AttachmentHeader(this.message, ((Composer)$composer), ComposerKt.updateChangedFlags(1));
                return Unit.INSTANCE;
            }
            case 4: {
                AttachSheetsKt.renderLocationMessage(this.message, ModifierCompanion.INSTANCE, ((Composer)$composer), ComposerKt.updateChangedFlags(1));
                return Unit.INSTANCE;
            }
            default: {
                AttachSheetsKt.contactCard(this.message, ModifierCompanion.INSTANCE, ((Composer)$composer), ComposerKt.updateChangedFlags(1));
                return Unit.INSTANCE;
            }
        }
    }
}
