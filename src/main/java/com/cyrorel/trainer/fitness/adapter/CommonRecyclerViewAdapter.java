/*
 * Binds a list of items to rows showing a name, an effect text and a background image loaded with
 * Glide. Row taps go to the registered item listener with the holder's adapter position at tap
 * time. Data is replaced by reference through addCommonList with no change notification.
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
import com.cyrorel.trainer.fitness.bean.CommonBean;
import com.cyrorel.trainer.fitness.config.MainConfig;

import java.util.List;

/**
 * @Package com.cyrorel.trainer.fitness.adapter
 * @ClassName CommonRecyclerViewAdapter
 */
public class CommonRecyclerViewAdapter extends RecyclerView.Adapter<CommonRecyclerViewAdapter.ViewHolder> {

    private Context mContext;
    private List<CommonBean> mCommonLists;
    private OnItemClickListener onItemClickListener;

    public CommonRecyclerViewAdapter(Context context, List<CommonBean> commonLists) {
        mContext = context;
        mCommonLists = commonLists;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Replaces the reference only, so the caller must notify the RecyclerView for the rows to
     * redraw.
     */
    public void addCommonList(List<CommonBean> commonLists) {
        mCommonLists = commonLists;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recyclerview_common_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The listener is re-attached on each bind and reads the position when tapped, so moved
        // rows report their current index.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClickListener(holder.itemView, holder.getAdapterPosition());
                }
            }
        });
        holder.mTvMethod.setText(mCommonLists.get(position).getName());
        holder.mTvMethods.setText(mCommonLists.get(position).getEffect());
        // The image URL is BASE_URL, then the literal "static", then the item's bgUrl, with no
        // separator inserted. A bgUrl of "/a.png" therefore yields BASE_URL followed by
        // "static/a.png". Loading uses the shared request options from MainConfig.
        Glide.with(mContext)
                .load(MainConfig.BASE_URL+"static"+mCommonLists.get(position).getBgUrl())
                .apply(MainConfig.options)
                .into(holder.mIvCommonPic);

    }

    @Override
    public int getItemCount() {
        return mCommonLists.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView mIvCommonPic;
        private TextView mTvMethod;
        private TextView mTvMethods;
        public ViewHolder(View itemView) {
            super(itemView);
            mIvCommonPic = itemView.findViewById(R.id.iv_common_item_pic);
            mTvMethod = itemView.findViewById(R.id.tv_common_item_method);
            mTvMethods = itemView.findViewById(R.id.tv_common_item_methods);
        }
    }
}
