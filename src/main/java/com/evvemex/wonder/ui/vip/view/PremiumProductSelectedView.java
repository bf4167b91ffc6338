/*
 * Compound view for the selected state of a product item. The constructor inflates a layout into
 * the view and binds its title and description text views, and setContent then fills both.
 */
package com.evvemex.wonder.ui.vip.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvemex.wonder.R;

public class PremiumProductSelectedView extends RelativeLayout {

    @BindView(R.id.vip_item_title_s)
    TextView mTextViewTitle;

    @BindView(R.id.vip_item_desc_s)
    TextView mTextViewDesc;

    public PremiumProductSelectedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);
    }

    private void setupViews(Context context) {
        final LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflating with attachToRoot true makes this view the parent, so ButterKnife.bind(this)
        // can find both ids among its children.
        layoutInflater.inflate(R.layout.layout_product_s, this, true);
        ButterKnife.bind(this);
    }

    /**
     * Both fields stay null until setupViews has bound them, so this works only on a view that has
     * been fully constructed.
     */
    public void setContent(String title, String desc) {
        this.mTextViewTitle.setText(title);
        this.mTextViewDesc.setText(desc);
    }
}
