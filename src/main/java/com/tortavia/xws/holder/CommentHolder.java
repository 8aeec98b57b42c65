/*
 * Binds one CommentData to a comment row. The nickname, time and content go to text views, and
 * Glide loads the icon with a placeholder and crops it to a circle.
 */
package com.tortavia.xws.holder;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.tortavia.xws.R;
import com.tortavia.xws.bean.CommentData;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * 评论条目
 */
public class CommentHolder extends BaseViewHolder<CommentData> {

    /**
     * These field initializers run after super(parent, layout) has inflated item_comment, so each
     * $ lookup resolves against that layout.
     */
    private TextView mTv_name = $(R.id.txt_nick);
    private ImageView mImg_face = $(R.id.img_icon);
    private TextView mTv_time = $(R.id.txt_time);
    private TextView mTv_content = $(R.id.txt_content);

    public CommentHolder(ViewGroup parent) {
        super(parent, R.layout.item_comment);
    }

    @Override
    public void setData(CommentData data) {
        mTv_name.setText(data.getNick());
        mTv_time.setText(data.getTime());
        Glide.with(getContext()).load(data.getIcon()).placeholder(R.drawable.loding).bitmapTransform(new CropCircleTransformation(Glide.get(getContext()).getBitmapPool())).into(mImg_face);
        mTv_content.setText(data.getContent());
    }
}
