/*
 * Binds a list of nearby coaches to rows showing name, type, level, a photo and a variable number
 * of course-mode rows. Each course mode is inflated into a child layout and added to the row's
 * container. Row taps go to the item listener with the holder's adapter position at tap time.
 * addNearbyCoachLists replaces the list by reference without notifying the RecyclerView.
 */
package com.cyrorel.trainer.fitness.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cyrorel.trainer.fitness.R;
import com.cyrorel.trainer.fitness.adapter.item.OnItemClickListener;
import com.cyrorel.trainer.fitness.bean.NearbyCoachBean;
import com.cyrorel.trainer.fitness.config.MainConfig;

import java.util.List;

/**
 * @Package com.cyrorel.trainer.fitness.adapter
 * @ClassName DiscoverRecyclerViewAdapter
 */
public class DiscoverRecyclerViewAdapter extends RecyclerView.Adapter<DiscoverRecyclerViewAdapter.ViewHolder> {

    private Context mContext;
    private List<NearbyCoachBean> mNearbyLists;
    private OnItemClickListener onItemClickListener;

    public DiscoverRecyclerViewAdapter(Context context, List<NearbyCoachBean> nearbyLists) {
        mContext = context;
        mNearbyLists = nearbyLists;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Keeps the given list without copying. The caller must notify the RecyclerView for the rows
     * to redraw.
     */
    public void addNearbyCoachLists(List<NearbyCoachBean> nearbyLists) {
        mNearbyLists = nearbyLists;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recyclerview_discover_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClickListener(holder.itemView, holder.getAdapterPosition());
                }
            }
        });
        holder.mTvName.setText(mNearbyLists.get(position).getUsername());
        holder.mTvType.setText(mNearbyLists.get(position).getCoachType());
        holder.mTvLevel.setText(mNearbyLists.get(position).getLevel());
        // Clears course-mode rows left from the holder's previous binding. Without this, a
        // recycled holder that showed 3 modes would show 3 + 2 = 5 rows when bound to a coach with
        // 2 modes.
        holder.mLinearLayoutItem.removeAllViews();
        if(mNearbyLists.get(position).getCourseMode().size() > 0) {
            for (int j = 0; j < mNearbyLists.get(position).getCourseMode().size(); j++) {
                // Inflating with a null parent means the layout's root layout parameters are
                // ignored, and addView applies the container's default parameters instead.
                View courseModeView = View.inflate(mContext, R.layout.item_course_mode_layout, null);
                TextView tvTitle = courseModeView.findViewById(R.id.tv_course_mode_layout_item);
                TextView tvPrice = courseModeView.findViewById(R.id.tv_course_mode_layout_item1);
                tvTitle.setText(mNearbyLists.get(position).getCourseMode().get(j).getTitle());
                // Concatenating with "" turns the price into text, so 99 becomes "99". Passing an
                // int directly would pick the setText overload that expects a string resource id.
                tvPrice.setText(""+mNearbyLists.get(position).getCourseMode().get(j).getPrice());
                holder.mLinearLayoutItem.addView(courseModeView);
            }
        }
        // The photo URL is BASE_URL, then "static", then the coach photo path, joined with no
        // separator.
        Glide.with(mContext)
                .load(MainConfig.BASE_URL+"static"+mNearbyLists.get(position).getCoachPhoto())
                .apply(MainConfig.options)
                .into(holder.mIvHeader);
    }

    @Override
    public int getItemCount() {
        return mNearbyLists.size();
    }

    /**
     * Holds the course-mode container that onBindViewHolder empties and refills on every bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout mLinearLayoutItem;
        private TextView mTvName;
        private TextView mTvType;
        private TextView mTvLevel;
        private ImageView mIvHeader;

        public ViewHolder(View view) {
            super(view);
            mLinearLayoutItem = view.findViewById(R.id.ll_discover_item_item);
            mTvName = view.findViewById(R.id.tv_discover_item_name);
            mTvType = view.findViewById(R.id.tv_discover_item_type);
            mTvLevel = view.findViewById(R.id.tv_discover_item_level);
            mIvHeader = view.findViewById(R.id.iv_discover_item_header);
        }
    }
}
