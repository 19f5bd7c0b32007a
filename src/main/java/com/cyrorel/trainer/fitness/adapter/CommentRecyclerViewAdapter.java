/*
 * Binds a list of comments to rows showing author name, body and a formatted timestamp. The list
 * is swapped by reference through addCommentLists without notifying the RecyclerView, so the
 * caller must refresh the view afterwards.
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
import com.cyrorel.trainer.fitness.bean.CommonBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * @ClassName CommentRecyclerViewAdapter
 */
public class CommentRecyclerViewAdapter extends RecyclerView.Adapter<CommentRecyclerViewAdapter.ViewHolder> {


    private Context mContext;
    private List<CommonBean.HealthCommentModelBean> mCommentLists;
    private OnItemClickListener onItemClickListener;

    public CommentRecyclerViewAdapter(Context context, List<CommonBean.HealthCommentModelBean> commentLists) {
        mContext = context;
        mCommentLists = commentLists;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Keeps the given list reference without copying it. getItemCount then reads the new list's
     * size.
     */
    public void addCommentLists(List<CommonBean.HealthCommentModelBean> commentLists) {
        mCommentLists = commentLists;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recyclerview_comment_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The stored time is treated as milliseconds since the epoch and formatted in the device's
        // default time zone. For example, 0 shows as 1970-01-01 00:00:00 in UTC. A new formatter
        // is built on each bind.
        Date date = new Date(mCommentLists.get(position).getTime());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        holder.mTvName.setText(mCommentLists.get(position).getUsername());
        holder.mTvTime.setText(sdf.format(date));
        holder.mTvBody.setText(mCommentLists.get(position).getConent());
    }

    @Override
    public int getItemCount() {
        return mCommentLists.size();
    }

    /**
     * Resolves the header image and the three text views once per holder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView mIvHeader;
        private TextView mTvName;
        private TextView mTvTime;
        private TextView mTvBody;

        public ViewHolder(View view) {
            super(view);
            mIvHeader = view.findViewById(R.id.iv_comment_item_header);
            mTvName = view.findViewById(R.id.tv_comment_item_name);
            mTvTime = view.findViewById(R.id.tv_comment_item_time);
            mTvBody = view.findViewById(R.id.tv_comment_item_body);
        }
    }
}
