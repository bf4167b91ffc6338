/*
 * Supplies a RecyclerView list of result choices: position 0 is always the user's original bitmap,
 * followed by four drawable choices picked by type and gender. On each bind, the adapter decides
 * whether an item shows the selection background and the lock badge. That choice depends on
 * selectedItem, VipManager premium status, type and MergeCounter. A tap on a row reads the item
 * and position tags that bind stored on it and reports both to the registered
 * OnResultItemClickListener.
 */
package com.evvemex.wonder.ui.result.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvemex.wonder.R;
import com.evvemex.wonder.manager.VipManager;
import com.evvemex.wonder.manager.MergeCounter;
import com.evvemex.wonder.ui.result.model.ResultItem;

import java.util.ArrayList;
import java.util.List;

public class ResultAdapter extends RecyclerView.Adapter<ResultAdapter.ResultViewHolder>
        implements View.OnClickListener {

    private Context context;
    private LayoutInflater inflater;
    // 2: cosplay items, 3: gender swap items
    private int type;
    /**
     * Starts as the original item; setSelectedItem replaces it, and the next bind moves the
     * selection background.
     */
    private ResultItem selectedItem;
    private List<ResultItem> items;
    private OnResultItemClickListener listener;

    public ResultAdapter(Context context,
                         Bitmap original,
                         int type,
                         String gender) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.type = type;
        // build items
        ResultItem selected = new ResultItem(-1, 0);
        // Index -1 marks the original, which tells ResultViewHolder.bind to draw this bitmap
        // instead of a resource id.
        selected.bitmap = original;
        this.selectedItem = selected;
        this.items = buildItems(selected, type, gender);
    }

    private List<ResultItem> buildItems(ResultItem selected,
                                        int type,
                                        String gender) {
        List<ResultItem> items = new ArrayList<>();
        items.add(selected);

        // Only the exact string "Female" counts as female; null or any other value takes the else
        // branch in both cases.
        final String FEMALE = "Female";
        // Types other than 2 and 3 add nothing, which leaves a one-item list holding only the
        // original.
        switch (type) {
            case 2:
                if (FEMALE.equals(gender)) {
                    items.add(new ResultItem(0, R.drawable.face_female_cosplay0));
                    items.add(new ResultItem(1, R.drawable.face_female_cosplay1));
                    items.add(new ResultItem(2, R.drawable.face_female_cosplay2));
                    items.add(new ResultItem(3, R.drawable.face_female_cosplay3));
                } else {
                    items.add(new ResultItem(0, R.drawable.face_male_cosplay0));
                    items.add(new ResultItem(1, R.drawable.face_male_cosplay1));
                    items.add(new ResultItem(2, R.drawable.face_male_cosplay2));
                    items.add(new ResultItem(3, R.drawable.face_male_cosplay3));
                }
                break;
            case 3:
                // Gender swap shows the opposite sex: a female face gets the male drawables, and
                // every other value gets the female ones.
                if (FEMALE.equals(gender)) {
                    items.add(new ResultItem(0, R.drawable.face_male_gender0));
                    items.add(new ResultItem(1, R.drawable.face_male_gender1));
                    items.add(new ResultItem(2, R.drawable.face_male_gender2));
                    items.add(new ResultItem(3, R.drawable.face_male_gender3));
                } else {
                    items.add(new ResultItem(0, R.drawable.face_female_gender0));
                    items.add(new ResultItem(1, R.drawable.face_female_gender1));
                    items.add(new ResultItem(2, R.drawable.face_female_gender2));
                    items.add(new ResultItem(3, R.drawable.face_female_gender3));
                }
                break;
        }

        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ResultViewHolder holder, int position) {
        bind(holder, position);
    }

    /**
     * notifyDataSetChanged rebinds every row, because the old and new selected rows are not
     * tracked separately.
     */
    public void setSelectedItem(ResultItem item) {
        selectedItem = item;
        notifyDataSetChanged();
    }

    public void bind(ResultViewHolder holder, int position) {
        ResultItem item = items.get(position);
        // The position is stored under the lock view's id as the tag key, apart from the plain tag
        // that holder.bind fills with the item; onClick needs both.
        holder.itemView.setTag(R.id.result_item_lock, position);
        // Lock rule for non-premium users: position 0 never locks. For type 2 every other row
        // locks. For other types, rows 1 and 2 stay open only while MergeCounter.canMerge is true,
        // and row 3 onward always locks. For example, type 3 with canMerge true shows rows 0 to 2
        // open and rows 3 and 4 locked.
        if (VipManager.getInstance(context).isPremium()) {
            holder.bind(item, item.equals(selectedItem), false);
        } else {
            if (position != 0) {
                if (type == 2)
                holder.bind(item, item.equals(selectedItem), true);
                else {
                    if (position > 2 || !MergeCounter.getInstance(context).canMerge())
                        holder.bind(item, item.equals(selectedItem), true);
                    else
                        holder.bind(item, item.equals(selectedItem), false);
                }
            } else {
                holder.bind(item, item.equals(selectedItem), false);
            }
        }
    }

    public void setOnItemClickListener(OnResultItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Each row gets the adapter as its click listener once, at inflation; because bind rewrites
     * the tags, a recycled row still reports its current item.
     */
    public ResultViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.layout_result_item, parent, false);
        view.setOnClickListener(this);
        return new ResultViewHolder(view);
    }

    @Override
    public void onClick(View v) {
        // Both tags must be present with the right types, so a tap on a row that has not been
        // bound does nothing, and with no listener set the tap is ignored too.
        Object item = v.getTag();
        Object position = v.getTag(R.id.result_item_lock);
        if (item != null && item instanceof ResultItem && position != null && position instanceof Integer) {
            ResultItem resultItem = (ResultItem) item;
            if (listener != null) {
                listener.onItemClick(resultItem, (Integer) position);
            }
        }
    }

    public static final class ResultViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.result_item_image)
        ImageView mImageView;
        @BindView(R.id.result_item_bg)
        ImageView mImageViewSelection;
        @BindView(R.id.result_item_lock)
        ImageView mImageViewLock;

        public ResultViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * The selection background and lock badge switch between VISIBLE and INVISIBLE rather than
         * GONE, so they keep their space in the row layout either way.
         */
        public void bind(ResultItem item, boolean selected, boolean lock) {
            // Sets the plain tag that the adapter's onClick reads back as the item.
            itemView.setTag(item);
            if (-1 == item.index) {
                mImageView.setImageBitmap(item.bitmap);
            } else {
                mImageView.setImageResource(item.imageResId);
            }

            if (selected) {
                mImageViewSelection.setVisibility(View.VISIBLE);
            } else {
                mImageViewSelection.setVisibility(View.INVISIBLE);
            }

            if (lock) {
                mImageViewLock.setVisibility(View.VISIBLE);
            } else {
                mImageViewLock.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Receives the tapped item together with its adapter position, both taken from the row's tags
     * as set at bind time.
     */
    public interface OnResultItemClickListener {
        void onItemClick(ResultItem item, int position);
    }
}
