/*
 * Adds horizontal spacing around result items: 25 dp at the outer edges of the list and 10 dp
 * before every other item. Top and bottom offsets stay at the zero that the base class sets.
 */
package com.evvemex.wonder.ui.result.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evvemex.wonder.util.DensityUtil;

public class ResultItemDecoration extends RecyclerView.ItemDecoration {

    private int itemSpacing;
    private int edgeSpacing;

    public ResultItemDecoration(Context context) {
        itemSpacing = DensityUtil.dpToPx(context, 10.0F);
        edgeSpacing = DensityUtil.dpToPx(context, 25.0F);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // NO_POSITION, for a view no longer bound to an adapter item, keeps the zero offsets.
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int itemCount = state.getItemCount();
        // For five items, position 0 gets left 25 dp, positions 1 to 3 get left 10 dp, and
        // position 4 gets left 10 dp and right 25 dp. A single item matches position 0 first, so
        // it gets no right edge.
        for (int index = 0; index < itemCount; index++) {
            if (position == 0) {
                outRect.left = edgeSpacing;
            } else if (position == itemCount - 1) {
                outRect.left = itemSpacing;
                outRect.right = edgeSpacing;
            } else {
                outRect.left = itemSpacing;
            }
        }
    }
}
