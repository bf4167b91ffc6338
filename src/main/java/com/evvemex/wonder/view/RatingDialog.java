/*
 * A rating prompt with an animation and yes and no buttons. Dialog runs onCreate on first show, so
 * the views are built then, and setListener can be chained on the new dialog before showing it. No
 * only closes the dialog; Yes stores two values in CacheStore, closes the dialog and notifies the
 * listener.
 */
package com.evvemex.wonder.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.airbnb.lottie.LottieAnimationView;
import com.evvemex.wonder.R;
import com.evvemex.wonder.cache.CacheStore;

/**
 *  评分对话框
 */

public class RatingDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private RatingListener listener;

    public RatingDialog(Context context) {
        super(context, R.style.AppTheme_Dialog);
        this.context = context;
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_rating, null);
        setContentView(view);
        Button btnYes = view.findViewById(R.id.score_yes);
        Button btnNo = view.findViewById(R.id.score_no);
        LottieAnimationView animationView = view.findViewById(R.id.animation_view);
        // Draws the Lottie animation at 30% of its size.
        animationView.setScale(0.3f);
        btnNo.setOnClickListener(this);
        btnYes.setOnClickListener(this);

        // Touching outside does not close the dialog. The window is sized from two dimension
        // resources, given a transparent background so only the layout draws, and the content
        // behind it is dimmed at 0.9.
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = context.getResources().getDimensionPixelOffset(R.dimen.widthOfDialogPlease);
        lp.height = context.getResources().getDimensionPixelOffset(R.dimen.heightOfRatingDialogPlease);
        window.setAttributes(lp);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setDimAmount(0.9f );
    }

    public RatingDialog setListener(RatingListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.score_no:
                dismiss();
                break;
            case R.id.score_yes:
                // Both cache values are written before dismissing and notifying.
                CacheStore.getInstance(context).putInt("load_count", 3);
                CacheStore.getInstance(context).putBoolean("first_result", false);
                dismiss();
                // setListener must be called before Yes can be pressed, because onRated is called
                // without a null check.
                listener.onRated();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews runs here rather than in the constructor, so the content view and window
        // settings are applied when the dialog is first created.
        initViews();
    }

    public interface RatingListener {
        void onRated();
    }
}
