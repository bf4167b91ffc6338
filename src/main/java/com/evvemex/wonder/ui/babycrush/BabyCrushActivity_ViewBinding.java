/*
 * Binds a BabyCrushActivity to its layout. For each of the four views it looks the view up once
 * and stores it in the matching activity field. It also keeps the view here so that its click
 * listener can be removed later. Each click calls the matching activity method, and unbind clears
 * both the fields and the listeners.
 */
package com.evvemex.wonder.ui.babycrush;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvemex.wonder.R;

public class BabyCrushActivity_ViewBinding implements Unbinder {
    private BabyCrushActivity target;

    private View backView;
    private View fatherImageView;
    private View motherImageView;
    private View scanNowView;

    public BabyCrushActivity_ViewBinding(BabyCrushActivity target, View source) {
        this.target = target;

        View view;
        // The same view is both a field and a click target, so one required lookup serves the cast
        // field and the listener.
        view = Utils.findRequiredView(source, R.id.baby_back, "field 'mButtonBack' and method 'onClickBack'");
        // castView throws if the view with this id is not a Button, naming the field in the
        // message.
        target.mButtonBack = Utils.castView(view, R.id.baby_back, "field 'mButtonBack'", Button.class);
        backView = view;
        // The debouncing listener ignores rapid repeated taps before it calls the handler.
        backView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickBack();
            }
        });

        view = Utils.findRequiredView(source, R.id.baby_iv_father, "field 'mImageViewFather' and method 'onClickFatherImage'");
        target.mImageViewFather = Utils.castView(view, R.id.baby_iv_father, "field 'mImageViewFather'", ImageView.class);
        fatherImageView = view;
        fatherImageView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickFatherImage();
            }
        });

        view = Utils.findRequiredView(source, R.id.baby_iv_mother, "field 'mImageViewMother' and method 'onClickMotherImage'");
        target.mImageViewMother = Utils.castView(view, R.id.baby_iv_mother, "field 'mImageViewMother'", ImageView.class);
        motherImageView = view;
        motherImageView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickMotherImage();
            }
        });

        view = Utils.findRequiredView(source, R.id.baby_scan_now, "field 'mButtonScanNow' and method 'onClickScanNow'");
        target.mButtonScanNow = Utils.castView(view, R.id.baby_scan_now, "field 'mButtonScanNow'", Button.class);
        scanNowView = view;
        scanNowView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickScanNow();
            }
        });
    }

    @Override
    public void unbind() {
        BabyCrushActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes any later unbind fail at the null check above.
        this.target = null;

        target.mButtonBack = null;
        target.mImageViewFather = null;
        target.mImageViewMother = null;
        target.mButtonScanNow = null;

        // Removing the listeners drops the views' references to the activity, which each anonymous
        // listener holds through target.
        backView.setOnClickListener(null);
        backView = null;
        fatherImageView.setOnClickListener(null);
        fatherImageView = null;
        motherImageView.setOnClickListener(null);
        motherImageView = null;
        scanNowView.setOnClickListener(null);
        scanNowView = null;
    }
}
