// Stand-in for the com.pizidea.imagepicker library, which no registry serves: its dp-to-pixel helper.
package com.pizidea.imagepicker;

import android.content.Context;

public class Util {
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
