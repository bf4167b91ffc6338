/*
 * Draws a 1dp line in colorDivide beneath each list row. The height is converted from dp once, in
 * the constructor, and each line spans the list's padded width starting at a child's bottom edge.
 * getItemOffsets is not overridden, so no extra space is reserved for the lines.
 */
package com.evvemex.wonder.ui.setting.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evvemex.wonder.R;
import com.evvemex.wonder.util.DensityUtil;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private Paint paint;
    private int dividerHeight;

    public DividerItemDecoration(Context context) {
        dividerHeight = DensityUtil.dpToPx(context, 1.0F);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(context.getResources().getColor(R.color.colorDivide));
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        final int childCount = parent.getChildCount();
        // Limits the lines horizontally to the area inside the parent's left and right padding.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        // a divider under every child except the last one
        for (int i = 0; i < childCount - 1; ++i) {
            // Children are the attached, on-screen views, so with four visible rows three lines
            // are drawn; with zero or one, none.
            final View child = parent.getChildAt(i);
            c.drawRect(left, child.getBottom(), right, child.getBottom() + dividerHeight, paint);
        }
    }
}
