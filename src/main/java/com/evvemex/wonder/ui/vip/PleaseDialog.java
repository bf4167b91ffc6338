/*
 * Shows a free-trial offer dialog. The constructor does all the work: it inflates the layout,
 * binds views through ButterKnife, sizes the window from dimension resources, builds a styled
 * two-line button label, and builds a price sentence for the configured product. It then shows
 * either the price text or the terms row, based on AppConfig.isShowEnabled(). Taps reach the owner
 * through the PleaseDialogListener given to setListener, while policy and terms open
 * BrowserActivity. Because the text comes from AppConfig only at construction, a reused instance
 * keeps what it showed the first time.
 */
package com.evvemex.wonder.ui.vip;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evvemex.wonder.R;
import com.evvemex.wonder.manager.AppConfig;
import com.evvemex.wonder.ui.setting.BrowserActivity;
import com.evvemex.wonder.util.DensityUtil;

public class PleaseDialog extends Dialog {
    /**
     * Kept so the policy and terms click handlers can start BrowserActivity and read strings after
     * construction.
     */
    Context context;

    /**
     * May stay null; each click handler checks it before calling.
     */
    PleaseDialogListener listener;

    /**
     * These fields are filled by PleaseDialog_ViewBinding when ButterKnife.bind runs, and reset to
     * null by its unbind.
     */
    @BindView(R.id.tv_sign1) TextView tv_sign1;
    @BindView(R.id.tv_sign2) TextView tv_sign2;
    @BindView(R.id.tv_sign3) TextView tv_sign3;
    @BindView(R.id.vip_dialog_try) Button vip_dialog_try;
    @BindView(R.id.vip_subs_info) TextView tvPrice;
    @BindView(R.id.linear_layout_1) View viewTerms;
    @BindView(R.id.vip_close) ImageView imgClose;

    public void setListener(PleaseDialogListener listener) {
        this.listener = listener;
    }

    public PleaseDialog(Context context) {
        super(context, R.style.AppTheme_Dialog);

        this.context = context;

        View content = View.inflate(context, R.layout.dialog_vip_please, null);
        setContentView(content);

        // Must run before the lines below touch tv_sign1 and the other bound fields, which are
        // null until then.
        ButterKnife.bind(this, content);

        Window window = getWindow();
        // A transparent window background keeps the dialog's default frame from drawing behind the
        // inflated layout.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WindowManager.LayoutParams lp = window.getAttributes();
        // Width and height both come from dimension resources; getDimensionPixelOffset truncates
        // each one to whole pixels.
        lp.width = context.getResources().getDimensionPixelOffset(R.dimen.widthOfDialogPlease);
        lp.height = context.getResources().getDimensionPixelOffset(R.dimen.heightOfDialogPlease);
        window.setAttributes(lp);

        tv_sign1.setText("\u00B7" + context.getString(R.string.vip_free_trial));
        tv_sign2.setText("\u00B7" + context.getString(R.string.vip_cancel));
        tv_sign3.setText("\u00B7" + context.getString(R.string.unlimited_access));

        // Two-line button label: title is bold, 20sp and white; subtitle is 14sp in alpha white.
        // The second spans start at title.length() + 1 to skip the "\n", e.g. with a 10-char title
        // they cover 0–10 and 11–end.
        String title = context.getString(R.string.vip_try_free);
        // The subtitle reuses R.string.vip_cancel, the same text shown in tv_sign2.
        String subtitle = context.getString(R.string.vip_cancel);
        String label = title + "\n" + subtitle;
        SpannableString spannableString = new SpannableString(label);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(DensityUtil.spToPx(context, 20.0F)), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(DensityUtil.spToPx(context, 14.0F)), title.length() + 1, label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorWhite)), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorAlphaWhite)), title.length() + 1, label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        vip_dialog_try.setText(spannableString);

        String price;
        String period;
        // The configured product id is matched against the week id, then the month id. Any other
        // id, including the year id, falls through to the year price and period.
        String productId = AppConfig.getInstance(context).vipProductId;
        if (productId.equals(AppConfig.getInstance(context).vipWeekProductId)) {
            price = AppConfig.getInstance(context).vipPrice;
            period = context.getString(R.string.vip_week);
        } else if (productId.equals(AppConfig.getInstance(context).vipMonthProductId)) {
            price = AppConfig.getInstance(context).vipMonthPrice;
            period = context.getString(R.string.vip_month);
        } else {
            price = AppConfig.getInstance(context).vipYearPrice;
            period = context.getString(R.string.vip_year);
        }
        // Lower-cased with the default locale, so the sentence reads like "<price>/week" rather
        // than "/Week".
        period = period.toLowerCase();

        // Produces "<3-day trial>, <then> <price>/<period>, <auto renew>, <cancel>", where every
        // piece except the trial text and the price is lower-cased.
        String desc = String.format("%s, %s %s/%s, %s, %s",
                context.getString(R.string.vip_try_3day_free),
                context.getString(R.string.vip_then).toLowerCase(),
                price, period,
                context.getString(R.string.vip_auto_renew).toLowerCase(),
                context.getString(R.string.vip_cancel).toLowerCase());
        tvPrice.setText(desc);

        // With show enabled, the price sentence is visible, the terms row is gone, and the close
        // icon is fully opaque. Otherwise the price is hidden, the terms row is shown, and the
        // close icon is dimmed to 0.6.
        if (AppConfig.getInstance(context).isShowEnabled()) {
            tvPrice.setVisibility(View.VISIBLE);
            viewTerms.setVisibility(View.GONE);
            imgClose.setAlpha(1f);
        } else {
            tvPrice.setVisibility(View.GONE);
            viewTerms.setVisibility(View.VISIBLE);
            imgClose.setAlpha(0.6f);
        }
    }

    /**
     * The dialog stays open here; the owner decides what follows, and VipActivity starts a
     * purchase.
     */
    @OnClick(R.id.vip_dialog_try) public void onClickTryFree() {
        if (listener != null) {
            listener.onTryFree();
        }
    }

    /**
     * The dialog is dismissed before the listener runs, so onClose sees it already closed even
     * when no listener is set.
     */
    @OnClick(R.id.vip_close) public void onClickClose() {
        PleaseDialog.this.dismiss();
        if (listener != null) {
            listener.onClose();
        }
    }

    @OnClick(R.id.vip_policy) public void onClickPolicy() {
        BrowserActivity.start(context, context.getString(R.string.vip_policy), "https://app-legal.example/privacy-policy");
    }

    @OnClick(R.id.vip_terms) public void onClickTerm() {
        BrowserActivity.start(context, context.getString(R.string.vip_terms), "https://app-legal.example/terms-of-use");
    }

    /**
     * VipActivity implements these callbacks and registers itself in showPleaseDialog.
     */
    public interface PleaseDialogListener {
        void onTryFree();
        void onClose();
    }
}
