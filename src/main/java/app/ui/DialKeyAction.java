/*
 * Click handler for keypad-style input that holds a text, a state holder and a callback. On invoke
 * it either appends the text to the held string and reports the text's first character, or, in the
 * last mode, clears a Boolean state and reports the whole text. Mode 1 also sends the text as
 * digits to the phone call.
 */
package app.ui;

import tt.push.app.voice.PhoneCall;

public final class DialKeyAction implements functions.Function0 {
    public final int mode;
    public final kotlin.jvm.functions.Function1 onKey;
    public final String text;
    public final androidx.compose.runtime.MutableState buffer;

    public DialKeyAction(kotlin.jvm.functions.Function1 valueCallback, String str, androidx.compose.runtime.MutableState mutableState, int i10) {
        this.mode = i10;
        this.onKey = valueCallback;
        this.text = str;
        this.buffer = mutableState;
    }

    /**
     * Always builds mode 1, the branch that also forwards the digits to the call.
     */
    public DialKeyAction(String str, kotlin.jvm.functions.Function1 valueCallback, androidx.compose.runtime.MutableState mutableState) {
        this.mode = 1;
        this.text = str;
        this.onKey = valueCallback;
        this.buffer = mutableState;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                String text = this.text;
                // charAt(0) throws StringIndexOutOfBoundsException on an empty text, so this mode
                // needs at least one character; mode 1 has the same requirement.
                Character chCharAt = text.charAt(0);
                this.onKey.invoke(chCharAt);
                androidx.compose.runtime.MutableState mutableState = this.buffer;
                mutableState.setValue(((String) mutableState.getValue()) + text);
                return kotlin.Unit.INSTANCE;
            // Mode 1 updates the buffer before calling onKey, the reverse of mode 0's order.
            case 1:
                androidx.compose.runtime.MutableState mutableState2 = this.buffer;
                mutableState2.setValue(((String) mutableState2.getValue()) + this.text);
                Character chCharAt2 = this.text.charAt(0);
                this.onKey.invoke(chCharAt2);
                PhoneCall.INSTANCE.sendDigits(this.text);
                return kotlin.Unit.INSTANCE;
            // In this mode the state holds a Boolean rather than a String; it is set to false
            // before the callback receives the full text.
            default:
                androidx.compose.runtime.MutableState mutableState3 = this.buffer;
                mutableState3.setValue(Boolean.FALSE);
                this.onKey.invoke(this.text);
                return kotlin.Unit.INSTANCE;
        }
    }
}
