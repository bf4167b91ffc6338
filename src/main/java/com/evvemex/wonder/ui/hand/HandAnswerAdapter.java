/*
 * Draws each HandAnswerIndex as one card: its title with and without " Line", its text, its score
 * on a 0 to 100 circle and as a number, and its icon. The adapter keeps the caller's list as
 * given, so changes made to that list show after notifyDataSetChanged. Every position uses the
 * same item layout.
 */
package com.evvemex.wonder.ui.hand;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.evvemex.wonder.R;
import com.evvemex.wonder.model.HandAnswerIndex;
import com.evvemex.wonder.util.DensityUtil;

import java.util.List;

public class HandAnswerAdapter extends RecyclerView.Adapter {
    private Context context;

    /**
     * items is the caller's list, not a copy; HandAnswerActivity passes its indexList.
     */
    private List<HandAnswerIndex> items;

    public HandAnswerAdapter(Context context, List<HandAnswerIndex> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // viewType is always 0, since getItemViewType keeps its default here, and inflateHolder
        // ignores it anyway.
        return inflateHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns MyHolder.
        bindHolder((MyHolder) holder, position);
    }

    public void bindHolder(MyHolder holder, int position) {
        holder.index_title.setText(items.get(position).getTitle() + " Line");
        holder.index_title_sign.setText(items.get(position).getTitle());
        holder.abstractx.setText(items.get(position).getAbstractx());
        // A max of 100 suits the 70 to 100 scores set by HandAnswerActivity, so a score of 84
        // fills 84% of the circle.
        holder.progress.setMax(100);
        holder.progress.setProgress(items.get(position).getIndexNum());
        // Prefixing an empty string turns the int into text; passing the int alone to setText
        // would be read as a string resource id.
        holder.progress_index.setText("" + items.get(position).getIndexNum());
        holder.icon.setImageResource(items.get(position).getIcon());

        // Position 3 is the last of the four cards and gets a 20 dp bottom margin for extra space
        // below the list; a recycled holder bound to another position gets its margin back to 0.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)holder.item_all.getLayoutParams();
        params.bottomMargin = position == 3 ? DensityUtil.dpToPx(context, 20.0F) : 0;
        holder.item_all.setLayoutParams(params);
    }

    public MyHolder inflateHolder(ViewGroup viewGroup, int type) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_hand_answer_index, viewGroup, false);
        return new MyHolder(view);
    }

    class MyHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.index_title)
        TextView index_title;
        @BindView(R.id.index_title_sign)
        TextView index_title_sign;
        @BindView(R.id.abstractx)
        TextView abstractx;
        @BindView(R.id.progress)
        CircleProgressBar progress;
        @BindView(R.id.icon)
        ImageView icon;
        @BindView(R.id.item_all)
        ConstraintLayout item_all;
        @BindView(R.id.progress_index)
        TextView progress_index;

        public MyHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
