/*
 * Binds a list of comments to rows showing avatar, name, body and a formatted comment time. The
 * rows have no click handling. addDynamicCommentList swaps the list by reference without notifying
 * the RecyclerView, so the caller must refresh.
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
import com.cyrorel.trainer.fitness.bean.DynamicCommentBean;
import com.cyrorel.trainer.fitness.config.MainConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * @Package com.cyrorel.trainer.fitness.adapter
 * @ClassName DynamicCommentRecyclerViewAdapter
 */
public class DynamicCommentRecyclerViewAdapter extends RecyclerView.Adapter<DynamicCommentRecyclerViewAdapter.ViewHolder> {

    private Context mContext;
    private List<DynamicCommentBean> mDynamicCommentList;


    public DynamicCommentRecyclerViewAdapter(Context context, List<DynamicCommentBean> dynamicCommentList) {
        mContext = context;
        mDynamicCommentList = dynamicCommentList;
    }


    /**
     * Replaces the reference only, so getItemCount reflects the new list's size after the next
     * refresh.
     */
    public void addDynamicCommentList(List<DynamicCommentBean> dynamicCommentList) {
        mDynamicCommentList = dynamicCommentList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recyclerview_dynamic_comment_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The comment time is read as epoch milliseconds and formatted as yyyy-MM-dd HH:mm:ss in
        // the default time zone, with a new formatter built on each bind.
        Date date = new Date(mDynamicCommentList.get(position).getCommentTime());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        holder.mTvName.setText(mDynamicCommentList.get(position).getUsername());
        holder.mTvTime.setText(sdf.format(date));
        holder.mTvBody.setText(mDynamicCommentList.get(position).getConent());
        // The avatar URL joins BASE_URL, "static" and the head portrait path with no separator,
        // and loading uses MainConfig's shared Glide options.
        Glide.with(mContext)
                .load(MainConfig.BASE_URL + "static" + mDynamicCommentList.get(position).getHeadPortrait())
                .apply(MainConfig.options)
                .into(holder.mIvHeader);
    }

    @Override
    public int getItemCount() {
        return mDynamicCommentList.size();
    }

    /**
     * Looks up the avatar image and three text views once per holder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView mIvHeader;
        private TextView mTvName;
        private TextView mTvTime;
        private TextView mTvBody;

        public ViewHolder(View view) {
            super(view);
            mIvHeader = view.findViewById(R.id.iv_dynamic_comment_item_header);
            mTvName = view.findViewById(R.id.tv_dynamic_comment_item_name);
            mTvTime = view.findViewById(R.id.tv_dynamic_comment_item_time);
            mTvBody = view.findViewById(R.id.tv_dynamic_comment_item_body);
        }
    }
}
