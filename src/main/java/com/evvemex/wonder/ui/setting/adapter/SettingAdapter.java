/*
 * Supplies the four setting rows, each inflated from one layout, and turns row taps into number
 * callbacks. onBindViewHolder passes itemTypes[position] to the holder's bind, which sets both
 * texts and stores that number as the row view's tag. The adapter itself is every row's click
 * listener; onClick reads the tag back and forwards it to the registered listener. Because the tag
 * is rewritten on each bind, a recycled view reports the row it currently shows.
 */
package com.evvemex.wonder.ui.setting.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvemex.wonder.R;

public class SettingAdapter extends RecyclerView.Adapter<SettingAdapter.SettingViewHolder> implements View.OnClickListener {
    private LayoutInflater inflater;
    private OnSettingItemClickListener listener;

    /**
     * Maps list position to row kind, here 0 to 3 in order; its length is the item count.
     */
    private int[] itemTypes;

    public SettingAdapter(Context context) {
        inflater = LayoutInflater.from(context);

        itemTypes = new int[4];
        itemTypes[0] = 0;
        itemTypes[1] = 1;
        itemTypes[2] = 2;
        itemTypes[3] = 3;
    }

    @Override
    public int getItemCount() {
        return itemTypes.length;
    }

    @Override
    public SettingAdapter.SettingViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = inflater.inflate(R.layout.layout_setting_item, viewGroup, false);
        // One shared listener for all rows, so the row is identified by its tag rather than by its
        // holder.
        itemView.setOnClickListener(this);
        return new SettingAdapter.SettingViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SettingAdapter.SettingViewHolder holder, int position) {
        holder.bind(itemTypes[position]);
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // A view without an Integer tag, or a tap before any listener is set, is ignored.
        if (tag instanceof Integer) {
            if (listener != null) {
                listener.onItemClick((Integer) tag);
            }
        }
    }

    public void setOnItemClickListener(OnSettingItemClickListener listener) {
        this.listener = listener;
    }

    public static final class SettingViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.setting_item_title)
        TextView textViewTitle;
        @BindView(R.id.setting_item_desc)
        TextView textViewDesc;

        public SettingViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Values outside 0 to 3 still set the tag but leave the texts from the view's previous
         * use.
         */
        public void bind(int position) {
            itemView.setTag(position);
            switch (position) {
                case 0:
                    textViewTitle.setText(R.string.setting_premium_title);
                    textViewDesc.setText(R.string.setting_premium_desc);
                    break;
                case 1:
                    textViewTitle.setText(R.string.setting_term_title);
                    textViewDesc.setText(R.string.setting_term_desc);
                    break;
                case 2:
                    textViewTitle.setText(R.string.setting_policy_title);
                    textViewDesc.setText(R.string.setting_policy_desc);
                    break;
                case 3:
                    textViewTitle.setText(R.string.setting_feedback_title);
                    textViewDesc.setText(R.string.setting_feedback_desc);
                    break;
            }
        }
    }

    /**
     * Receives the number stored in the row's tag, which equals that row's itemTypes entry.
     */
    public interface OnSettingItemClickListener {
        void onItemClick(int position);
    }
}
