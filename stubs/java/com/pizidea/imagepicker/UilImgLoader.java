// Stand-in for the com.pizidea.imagepicker library, which no registry serves: ImgLoader over Universal Image Loader.
package com.pizidea.imagepicker;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class UilImgLoader implements ImgLoader {
    @Override
    public void onPresentImage(ImageView imageView, String imageUri, int size) {
        ImageLoader.getInstance().displayImage(imageUri.contains("://") ? imageUri : "file://" + imageUri, imageView);
    }
}
