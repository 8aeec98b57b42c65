// Stand-in for the com.pizidea.imagepicker library, which no registry serves: picks images through the system's
// image chooser (PickImageActivity) and keeps the multi-pick selection. Each pick copies the chosen images to
// local files; the listener gets the whole selection (multi) or the one image (single). addItem puts an image
// first, where the cover goes.
package com.pizidea.imagepicker;

import android.app.Activity;
import android.content.Intent;

import com.pizidea.imagepicker.bean.ImageItem;

import java.util.ArrayList;
import java.util.List;

public class AndroidImagePicker {

    public interface OnImagePickCompleteListener {
        void onImagePickComplete(List<ImageItem> items);
    }

    private static AndroidImagePicker sInstance;
    private final List<ImageItem> mSelected = new ArrayList<>();
    private OnImagePickCompleteListener mListener;

    public static synchronized AndroidImagePicker getInstance() {
        if (sInstance == null) sInstance = new AndroidImagePicker();
        return sInstance;
    }

    public void pickSingle(Activity activity, boolean showCamera, OnImagePickCompleteListener listener) {
        pick(activity, false, listener);
    }

    public void pickMulti(Activity activity, boolean showCamera, OnImagePickCompleteListener listener) {
        pick(activity, true, listener);
    }

    private void pick(Activity activity, boolean multi, OnImagePickCompleteListener listener) {
        mListener = listener;
        activity.startActivity(new Intent(activity, PickImageActivity.class).putExtra(PickImageActivity.EXTRA_MULTI, multi));
    }

    void onPicked(boolean multi, List<ImageItem> items) {
        if (multi) mSelected.addAll(items);
        if (mListener != null) mListener.onImagePickComplete(multi ? getSelectedImages() : items);
    }

    public List<ImageItem> getSelectedImages() {
        return new ArrayList<>(mSelected);
    }

    public int getSelectImageCount() {
        return mSelected.size();
    }

    public void addItem(ImageItem item) {
        mSelected.add(0, item);
    }

    public void removeItem(ImageItem item) {
        mSelected.remove(item);
    }

    public void clearSelectedImages() {
        mSelected.clear();
    }

    public void onDestroy() {
        mListener = null;
    }
}
