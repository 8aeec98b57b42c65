/*
 * Callback reporting a clicked item's view and its position.
 */
package com.tortavia.xws.interf;

import android.view.View;

public interface MyClickListener {
    public void onItemClick(View view, int postion);
}
