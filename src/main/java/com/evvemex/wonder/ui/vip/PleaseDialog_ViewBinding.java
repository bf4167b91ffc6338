/*
 * Connects PleaseDialog's view fields and click methods to the views inside the inflated content.
 * The constructor looks up each required view in source, casts it where the field needs a specific
 * type, and assigns it to target. For every clickable view it attaches a DebouncingOnClickListener
 * that forwards to the matching onClick method. unbind undoes all of this once, clearing both the
 * fields and the listeners.
 */
package com.evvemex.wonder.ui.vip;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvemex.wonder.R;

public class PleaseDialog_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a second unbind then throws.
     */
    private PleaseDialog target;

    /**
     * These views are kept only so unbind can detach their listeners.
     */
    private View tryView;
    private View closeView;
    private View policyView;
    private View termsView;

    public PleaseDialog_ViewBinding(PleaseDialog target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type; the
        // quoted description names the field in that error.
        target.tv_sign1 = Utils.findRequiredViewAsType(source, R.id.tv_sign1, "field 'tv_sign1'", TextView.class);
        target.tv_sign2 = Utils.findRequiredViewAsType(source, R.id.tv_sign2, "field 'tv_sign2'", TextView.class);
        target.tv_sign3 = Utils.findRequiredViewAsType(source, R.id.tv_sign3, "field 'tv_sign3'", TextView.class);
        // This one view backs both a field and a click method, so it is found once and then cast
        // separately.
        View view = Utils.findRequiredView(source, R.id.vip_dialog_try, "field 'vip_dialog_try' and method 'onClickTryFree'");
        target.vip_dialog_try = Utils.castView(view, R.id.vip_dialog_try, "field 'vip_dialog_try'", Button.class);
        tryView = view;
        // DebouncingOnClickListener drops a tap that arrives before the previous debounced tap has
        // been handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickTryFree();
            }
        });
        target.tvPrice = Utils.findRequiredViewAsType(source, R.id.vip_subs_info, "field 'tvPrice'", TextView.class);
        // viewTerms is typed as a plain View, so no cast is needed.
        target.viewTerms = Utils.findRequiredView(source, R.id.linear_layout_1, "field 'viewTerms'");
        view = Utils.findRequiredView(source, R.id.vip_close, "field 'imgClose' and method 'onClickClose'");
        target.imgClose = Utils.castView(view, R.id.vip_close, "field 'imgClose'", ImageView.class);
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickClose();
            }
        });
        // The policy and terms views carry only click handlers, with no field in the dialog.
        view = Utils.findRequiredView(source, R.id.vip_policy, "method 'onClickPolicy'");
        policyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickPolicy();
            }
        });
        view = Utils.findRequiredView(source, R.id.vip_terms, "method 'onClickTerm'");
        termsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickTerm();
            }
        });
    }

    @Override
    public void unbind() {
        PleaseDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields are reset, so any later call fails at the guard
        // above.
        this.target = null;

        target.tv_sign1 = null;
        target.tv_sign2 = null;
        target.tv_sign3 = null;
        target.vip_dialog_try = null;
        target.tvPrice = null;
        target.viewTerms = null;
        target.imgClose = null;

        // Removing the listeners drops the anonymous classes that still reference the dialog.
        tryView.setOnClickListener(null);
        tryView = null;
        closeView.setOnClickListener(null);
        closeView = null;
        policyView.setOnClickListener(null);
        policyView = null;
        termsView.setOnClickListener(null);
        termsView = null;
    }
}
