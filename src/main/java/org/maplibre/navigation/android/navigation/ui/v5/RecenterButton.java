/*
 * Card view that inflates the recenter button layout. While attached it uses W as its click
 * listener, and on detach it clears W and removes the listener. After inflation it prepares a
 * slide-up animation that overshoots before settling.
 */
package org.maplibre.navigation.android.navigation.ui.v5;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;

import androidx.cardview.widget.CardView;

import com.google.android.material.datepicker.k;

import java.util.HashSet;

import tt.push.app.R;

public class RecenterButton extends CardView {

    public k W = new k(5);

    public TranslateAnimation a0;

    public RecenterButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, -1);
        View.inflate(getContext(), R.layout.recenter_btn_layout, this);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // W is set to null on detach, so it is rebuilt here; a view that is reattached still gets
        // a listener.
        if (W == null) {
            W = new k(5);
        }
        setOnClickListener(W);
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ((HashSet) W.B).clear();
        W = null;
        this.setOnClickListener(null);
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        // Slides from 125 pixels below to its resting place over 300 ms. Overshoot tension 2
        // carries it past the end before it settles.
        a0 = new TranslateAnimation(0f, 0f, 125f, 0f);
        a0.setDuration(300);
        a0.setInterpolator(new OvershootInterpolator(2));
    }
}
