/*
 * Compound view for the unselected state of a product item, holding only a title. The constructor
 * inflates its layout into the view and binds the title view, which setTitle then fills.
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

public class PremiumProductUnselectView extends RelativeLayout {

    @BindView(R.id.vip_item_title_d)
    TextView mTextViewTitle;

    public PremiumProductUnselectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);
    }

    private void setupViews(Context context) {
        final LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.layout_product_d, this, true);
        // Binding must follow the inflate above, because until then the id cannot be found.
        // mTextViewTitle stays null until this call, and setTitle would fail.
        ButterKnife.bind(this);
    }

    public void setTitle(String title) {
        this.mTextViewTitle.setText(title);
    }
}
