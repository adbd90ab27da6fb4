/*
 * Mute toggle made of a floating action button and a text chip. m flips l0, sets the chip text and
 * the button icon to match, and replays the chip animation. Attach and detach add and remove m0 as
 * the button's click handler. onFinishInflate must run before m or attach, because it looks up i0
 * and j0 and builds k0; without it those calls would use null fields.
 */
package org.maplibre.navigation.android.navigation.ui.v5;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.datepicker.k;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.HashSet;

import tt.push.app.R;

public class SoundButton extends ConstraintLayout {

    public FloatingActionButton i0;
    public TextView j0;

    public boolean l0;

    public k m0 = new k(5);
    public AnimationSet k0;

    public SoundButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, -1);
        View.inflate(context, R.layout.sound_layout, this);
    }

    private void setSoundChipText(String text) {
        j0.setText(text);
    }

    // Toggles the muted state and returns the new state.
    public final boolean m() {
        // True in l0 means muted. Starting unmuted (false), the first call sets l0 to true, shows
        // the muted text and the off icon, and returns true. A second call reverses each step and
        // returns false.
        if (l0) {
            l0 = false;
            setSoundChipText(getContext().getString(R.string.unmuted));
            j0.startAnimation(k0);
            i0.setImageResource(R.drawable.ic_sound_on);
        } else {
            l0 = true;
            setSoundChipText(getContext().getString(R.string.muted));
            j0.startAnimation(k0);
            i0.setImageResource(R.drawable.ic_sound_off);
        }
        return l0;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The click handler goes on the button i0, not the whole layout, so taps elsewhere in the
        // layout do nothing.
        i0.setOnClickListener(m0);
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ((HashSet) m0.B).clear();
        i0.setOnClickListener(null);
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        i0 = findViewById(R.id.soundFab);
        j0 = findViewById(R.id.soundText);
        // The chip fades in during the first 300 ms. The fade-out waits 1000 ms, then runs until
        // 2000 ms, so after each toggle the text stays at full opacity for about 700 ms.
        Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.setDuration(300);

        Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOut.setStartOffset(1000);
        fadeOut.setDuration(1000);

        // false lets each child keep its own interpolator instead of sharing the set's, so the
        // fade-in decelerates while the fade-out accelerates.
        k0 = new AnimationSet(false);
        k0.addAnimation(fadeIn);
        k0.addAnimation(fadeOut);
    }
}
