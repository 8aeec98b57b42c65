package com.tortavia.xws.common;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

public class ReBound {
    /**
     * Bounces the view's scale 1 -> max -> min -> 1. A higher tension or friction makes the
     * bounce shorter (about 0.6 s for tension 40, friction 5).
     */
    public static void toReBound(View view, float max, float min, int tension, int friction) {
        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("scaleX", 1f, max, min, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 1f, max, min, 1f));
        anim.setDuration((long) (20000 / (Math.sqrt(tension) * friction)));
        anim.start();
    }
}
