/*
 * A home-screen grid cell laid out as a vertical column centered horizontally. The constructor
 * inflates the item layout into it and binds an icon and a title, which setLogo and setTitle then
 * fill.
 */
package com.evvemex.wonder.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvemex.wonder.R;

/**
 * 首页宫格布局
 */

public class MainItemView extends LinearLayout {

    /** 标题文案 */
    @BindView(R.id.main_item_title)
    TextView mTextViewTitle;

    /** ico */
    @BindView(R.id.main_item_image)
    ImageView mImageView;

    public MainItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);
    }

    private void setupViews(Context context) {
        // Orientation and gravity are set on this LinearLayout itself, which is the parent of the
        // inflated children. This makes the icon and title stack top to bottom and center
        // horizontally.
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        final LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.layout_main_item, this, true);
        ButterKnife.bind(this);
    }

    /**
     * 主页 ico
     * @param resId ico
     */
    public void setLogo(int resId)
    {
        // Takes a drawable resource id, which the image view loads directly.
        this.mImageView.setImageResource(resId);
    }
    /**
     * 主页 文本
     * @param title 文本
     */
    public void setTitle(String title)
    {
        this.mTextViewTitle.setText(title);
    }
}
