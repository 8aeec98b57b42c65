/*
 * Binds one picked ImageItem to an image row: Glide loads the item's path, or a bundled drawable
 * when the path is empty, with a cross-fade in both cases.
 */
package com.tortavia.xws.holder;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.pizidea.imagepicker.bean.ImageItem;
import com.tortavia.xws.R;

/**
 * 图片条目，无路径时显示默认图
 */
public class ImageHolder extends BaseViewHolder<ImageItem> {

    private ImageView mImg;

    public ImageHolder(ViewGroup parent) {
        super(parent, R.layout.write_item);
        mImg = $(R.id.img);
    }

    @Override
    public void setData(ImageItem item) {
        // TextUtils.isEmpty treats null and an empty path alike, so both show the drawable; a real
        // path is disk-cached for both the source and the resized result.
        if (TextUtils.isEmpty(item.path))
            Glide.with(getContext()).load(R.drawable.p).crossFade().into(mImg);
        else
            Glide.with(getContext()).load(item.path).diskCacheStrategy(DiskCacheStrategy.ALL).crossFade().into(mImg);
    }
}
