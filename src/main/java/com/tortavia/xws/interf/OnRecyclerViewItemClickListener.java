/*
 * Callback reporting a clicked item's view together with a URL string.
 */
package com.tortavia.xws.interf;

import android.view.View;

public interface OnRecyclerViewItemClickListener {
    void onItemClick(View view, String url);
}
