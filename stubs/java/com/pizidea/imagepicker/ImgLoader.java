// Stand-in for the com.pizidea.imagepicker library, which no registry serves: shows a local image in an ImageView.
package com.pizidea.imagepicker;

import android.widget.ImageView;

public interface ImgLoader {
    void onPresentImage(ImageView imageView, String imageUri, int size);
}
