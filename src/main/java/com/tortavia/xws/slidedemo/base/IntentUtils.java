/*
 * Starts activities through one shared, stateless instance that passes each call on to the given
 * Context or Activity unchanged.
 */
package com.tortavia.xws.slidedemo.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/** Opens screens (one shared instance). */
public class IntentUtils {
    /**
     * Created once when the class loads; getInstance returns this same object every time.
     */
    private static final IntentUtils instance = new IntentUtils();

    public static IntentUtils getInstance() {
        return instance;
    }

    public void startActivity(Context context, Intent intent) {
        context.startActivity(intent);
    }

    /**
     * The request code comes back to that activity's onActivityResult.
     */
    public void startActivityforResult(Activity activity, Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }
}
