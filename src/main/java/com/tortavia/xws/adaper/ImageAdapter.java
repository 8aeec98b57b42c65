/*
 * Lists picked ImageItem entries in a RecyclerArrayAdapter, giving every view type the same kind
 * of holder, ImageHolder, built on the parent.
 */
package com.tortavia.xws.adaper;

import android.content.Context;
import android.view.ViewGroup;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.pizidea.imagepicker.bean.ImageItem;
import com.tortavia.xws.holder.ImageHolder;

/**
 * 选中图片的横向列表
 */
public class ImageAdapter extends RecyclerArrayAdapter<ImageItem> {

    public ImageAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageHolder(parent);
    }
}
