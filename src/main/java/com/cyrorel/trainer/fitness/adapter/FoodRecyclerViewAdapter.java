/*
 * Binds FoodBean items into RecyclerView rows showing the food's name, its effect text and a
 * background image loaded with Glide. An optional click listener receives the clicked row view and
 * its current adapter position. addFoodLists swaps in a new list.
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
import com.cyrorel.trainer.fitness.bean.FoodBean;
import com.cyrorel.trainer.fitness.config.MainConfig;

import java.util.List;

public class FoodRecyclerViewAdapter extends RecyclerView.Adapter<FoodRecyclerViewAdapter.ViewHolder> {
    private Context mContext;
    /**
     * The list is held by reference. Replacing it or changing it takes effect in the rows only
     * after RecyclerView is notified.
     */
    private List<FoodBean> mFoodLists;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private OnItemClickListener onItemClickListener;

    public FoodRecyclerViewAdapter(Context context, List<FoodBean> lists) {
        this.mContext = context;
        this.mFoodLists = lists;
    }

    /**
     * This replaces the list instead of appending to it. The caller must then notify RecyclerView
     * so that rows are rebound from the new list.
     */
    public void addFoodLists(List<FoodBean> lists) {
        this.mFoodLists = lists;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recyclerview_food_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // The handler is reassigned on each bind and reads the listener field at click time, so a
        // listener set later still receives clicks.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClickListener(holder.itemView, holder.getAdapterPosition());
                }
            }
        });

        // The name and effect come from the item at the bind-time position, which is valid for the
        // duration of this bind.
        holder.mTvName.setText(mFoodLists.get(position).getFoodName());
        holder.mTvEffect.setText(mFoodLists.get(position).getEffect());

        // The background path is appended to BASE_URL + "static" with no separator, and the shared
        // MainConfig options are applied.
        Glide.with(mContext).load(MainConfig.BASE_URL + "static" + mFoodLists.get(position).getBgUrl())
                .apply(MainConfig.options)
                .into(holder.mIvFoodPic);
    }

    @Override
    public int getItemCount() {
        // The count follows the size of the list set last, so an empty list gives no rows.
        return mFoodLists.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvName, mTvEffect;
        private ImageView mIvFoodPic;

        public ViewHolder(View itemView) {
            super(itemView);
            mTvName = itemView.findViewById(R.id.tv_food_item_name);
            mTvEffect = itemView.findViewById(R.id.tv_food_item_effect);
            mIvFoodPic = itemView.findViewById(R.id.iv_food_item_food);
        }
    }
}
