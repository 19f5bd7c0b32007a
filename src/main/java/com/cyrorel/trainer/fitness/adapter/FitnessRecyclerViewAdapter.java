/*
 * Binds FitnessCourseBean courses into RecyclerView rows. Each row shows the course title, the
 * coach's name and level taken from the course's user model, the price with a 元 suffix, and a
 * cover image loaded with Glide. An optional click listener receives the clicked row view and its
 * current adapter position.
 */
package com.cyrorel.trainer.fitness.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cyrorel.trainer.fitness.R;
import com.cyrorel.trainer.fitness.adapter.item.OnItemClickListener;
import com.cyrorel.trainer.fitness.bean.FitnessCourseBean;
import com.cyrorel.trainer.fitness.config.MainConfig;

import java.util.List;

public class FitnessRecyclerViewAdapter extends RecyclerView.Adapter<FitnessRecyclerViewAdapter.ViewHolder> {
    private OnItemClickListener onItemClickListener;
    private Context mContext;
    /**
     * The caller's list is kept by reference, so later edits to it show once RecyclerView is
     * notified.
     */
    private List<FitnessCourseBean> mFitnessLists;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public FitnessRecyclerViewAdapter(Context mContext, List<FitnessCourseBean> mFitnessLists) {
        this.mContext = mContext;
        this.mFitnessLists = mFitnessLists;
    }

    @Override
    public ViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches each row itself. The parent only
        // supplies the layout params.
        View view = LayoutInflater.from(mContext).inflate(R.layout.recyclerview_fitness_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The handler is replaced on every bind and reads the listener field at click time, so it
        // may be set after rows are bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The current adapter position is used rather than the bind-time index, so
                    // clicks stay correct after inserts or removals above this row.
                    onItemClickListener.onItemClickListener(holder.itemView,holder.getAdapterPosition());
                }
            }
        });
        holder.mTvCourse.setText(mFitnessLists.get(position).getTitle());
        // Every course must carry a user model, because both the coach name and the level are read
        // through it.
        holder.mTvCoach.setText(mFitnessLists.get(position).getUserModel().getUsername());
        // The currency suffix is appended directly, so a price of 99 shows as "99元".
        holder.mTvPrice.setText(mFitnessLists.get(position).getPrice()+"元");
        holder.mTvRank.setText(mFitnessLists.get(position).getUserModel().getLevel());

        // The course picture path is appended to BASE_URL + "static" with no separator, and Glide
        // applies the shared MainConfig request options.
        Glide.with(mContext).load(MainConfig.BASE_URL + "static" + mFitnessLists.get(position).getCoursePicUrl())
                .apply(MainConfig.options)
                .into(holder.mIvCoursePic);
    }

    @Override
    public int getItemCount() {
        // The row count follows the list's size, so an empty list shows no rows.
        return mFitnessLists.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvCourse, mTvCoach, mTvPrice, mTvRank;
        private ImageView mIvCoursePic;

        public ViewHolder(View itemView) {
            super(itemView);
            mIvCoursePic = itemView.findViewById(R.id.iv_fitness_item_course);
            mTvCourse = itemView.findViewById(R.id.tv_fitness_item_course);
            mTvCoach = itemView.findViewById(R.id.tv_fitness_item_coach);
            mTvPrice = itemView.findViewById(R.id.tv_fitness_item_price);
            mTvRank = itemView.findViewById(R.id.tv_fitness_item_rank);
        }
    }
}
