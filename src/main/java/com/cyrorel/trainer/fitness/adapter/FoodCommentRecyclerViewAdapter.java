/*
 * Binds food comments, given as FoodBean.HealthCommentModelBean items, into RecyclerView rows
 * showing the commenter's name, the time and the comment text. The list can be swapped later
 * through addCommentLists. Rows have no click handling.
 */
package com.cyrorel.trainer.fitness.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrorel.trainer.fitness.R;
import com.cyrorel.trainer.fitness.adapter.item.OnItemClickListener;
import com.cyrorel.trainer.fitness.bean.FoodBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class FoodCommentRecyclerViewAdapter extends RecyclerView.Adapter<FoodCommentRecyclerViewAdapter.ViewHolder> {
    private Context mContext;
    /**
     * The list is held by reference. Its size drives getItemCount, and its items fill the rows in
     * order.
     */
    private List<FoodBean.HealthCommentModelBean> mCommentLists;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private OnItemClickListener onItemClickListener;

    public FoodCommentRecyclerViewAdapter(Context context, List<FoodBean.HealthCommentModelBean> lists) {
        this.mContext = context;
        this.mCommentLists = lists;
    }

    /**
     * This replaces the whole list instead of appending to it. The caller must then notify
     * RecyclerView so that rows are rebuilt from the new list.
     */
    public void addCommentLists(List<FoodBean.HealthCommentModelBean> lists) {
        this.mCommentLists = lists;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recyclerview_comment_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder( ViewHolder holder, int position) {
        //将long的time转换成时间格式
        Date date = new Date(mCommentLists.get(position).getTime());
        // Times are formatted in the device's default time zone. For example, a time of 0 ms shows
        // as 1970-01-01 08:00:00 at UTC+8.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        holder.mTvName.setText(mCommentLists.get(position).getUsername());
        holder.mTvTime.setText(simpleDateFormat.format(date));
        // The comment body is read through getConent, the bean's getter for the comment text.
        holder.mTvBody.setText(mCommentLists.get(position).getConent());
    }

    @Override
    public int getItemCount() {
        // The count is read from whichever list was set last, so after addCommentLists it follows
        // the new list.
        return mCommentLists.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvName, mTvBody, mTvTime;
        private ImageView mIvHeader;

        public ViewHolder(View itemView) {
            super(itemView);
            mIvHeader = itemView.findViewById(R.id.iv_comment_item_header);
            mTvName = itemView.findViewById(R.id.tv_comment_item_name);
            mTvTime = itemView.findViewById(R.id.tv_comment_item_time);
            mTvBody = itemView.findViewById(R.id.tv_comment_item_body);
        }
    }
}
