/*
 * Binds a list of DynamicBean posts into RecyclerView rows that show the author, the formatted
 * post time, the praise and comment counts, the avatar, and an optional text body and picture.
 * Three optional callbacks can be set through the setters at any time. They fire on a click of the
 * comment icon, the praise icon or the whole row, and each receives the row's current adapter
 * position. When a post has a picture, tapping it opens a full-screen popup shown over the
 * LinearLayout passed to the constructor. Tapping the popup's background closes it.
 */
package com.cyrorel.trainer.fitness.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;
import com.cyrorel.trainer.fitness.R;
import com.cyrorel.trainer.fitness.adapter.item.OnBtnClickListener;
import com.cyrorel.trainer.fitness.adapter.item.OnCommentClickListener;
import com.cyrorel.trainer.fitness.adapter.item.OnItemClickListener;
import com.cyrorel.trainer.fitness.bean.DynamicBean;
import com.cyrorel.trainer.fitness.config.MainConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DynamicRecyclerViewAdapter extends RecyclerView.Adapter<DynamicRecyclerViewAdapter.ViewHolder> {
    private Context mContext;
    /**
     * The caller's list is kept by reference, and binding and getItemCount read it directly, so
     * the caller's later edits appear once RecyclerView is notified.
     */
    private List<DynamicBean> mDynamicLists;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnBtnClickListener(OnBtnClickListener onBtnClickListener) {
        this.onBtnClickListener = onBtnClickListener;
    }

    public void setOnCommentClickListener(OnCommentClickListener onCommentClickListener) {
        this.onCommentClickListener = onCommentClickListener;
    }

    /**
     * Each listener may stay null, and the matching clicks then do nothing. The fields are read
     * when a click happens, so a listener set after rows are bound still takes effect.
     */
    private OnItemClickListener onItemClickListener;
    private OnBtnClickListener onBtnClickListener;
    private OnCommentClickListener onCommentClickListener;
    /**
     * Holds the most recently opened picture popup. Every popup's close handler reads this field,
     * so it always dismisses whichever popup was opened last.
     */
    private PopupWindow popupWindow;
    /**
     * The popup is shown through this view's window, so the view must be attached to a window when
     * a picture is tapped.
     */
    private LinearLayout ll;

    public DynamicRecyclerViewAdapter(Context mContext, List<DynamicBean> mDynamicLists, LinearLayout ll) {
        this.mContext = mContext;
        this.mDynamicLists = mDynamicLists;
        this.ll = ll;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent supplies the layout params. attachToRoot is false because RecyclerView adds
        // the row view itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.recyclerview_dynamic_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // A view keeps only one click listener, so each bind replaces the handlers left by the
        // row's previous item.
        holder.mIvComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCommentClickListener != null) {
                    // The position is read at click time instead of using the bind-time position,
                    // so it stays correct after items above are inserted or removed. It can be
                    // RecyclerView.NO_POSITION (-1) while an update is pending.
                    onCommentClickListener.onCommentClickListener(holder.mIvComment, holder.getAdapterPosition());
                }
            }
        });

        holder.mIvPraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onBtnClickListener != null) {
                    onBtnClickListener.onBtnClickListener(holder.mIvPraise, holder.getAdapterPosition());
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClickListener(holder.itemView, holder.getAdapterPosition());
                }
            }
        });

        //将long的pushtime转换成时间格式
        Date date = new Date(mDynamicLists.get(position).getPushTime());
        // The pattern uses the device's default time zone. For example, a push time of 0 ms shows
        // as 1970-01-01 08:00:00 on a device set to UTC+8.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        holder.mTvName.setText(mDynamicLists.get(position).getUsername());
        holder.mTvTime.setText(simpleDateFormat.format(date));
        // Joining with an empty string passes text. If the count is an int, setText(int) would
        // treat it as a string resource ID instead.
        holder.mTvPraise.setText("" + mDynamicLists.get(position).getCollection());
        holder.mTvComment.setText("" + mDynamicLists.get(position).getCommentNumber());

        // The stored path is appended to BASE_URL + "static" with no separator added, so the path
        // must carry its own leading separator if the URL needs one.
        Glide.with(mContext).load(MainConfig.BASE_URL + "static" + mDynamicLists.get(position).getHeadPortrait())
                .apply(MainConfig.options)
                .into(holder.mIvHeader);

        //动态内容为不空，就显示出来
        if ("".equals(mDynamicLists.get(position).getContent())) {
            // Only an exact empty string hides the body. The else branch resets visibility because
            // a recycled row may have been hidden for an earlier item.
            holder.mTvBody.setVisibility(View.GONE);
        } else {
            holder.mTvBody.setVisibility(View.VISIBLE);
            holder.mTvBody.setText(mDynamicLists.get(position).getContent());
        }

        //动态图片为不空，就显示出来
        if ("".equals(mDynamicLists.get(position).getPic())) {
            // The picture follows the same rule. A GONE view receives no taps, so a zoom handler
            // left from an earlier item cannot fire here.
            holder.mIvPic.setVisibility(View.GONE);
        } else {
            holder.mIvPic.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(MainConfig.BASE_URL + "static/life" + mDynamicLists.get(position).getPic())
                    .apply(MainConfig.options)
                    .into(holder.mIvPic);
            // The zoom handler gets the same full URL as the thumbnail, so the popup shows the
            // same image at full size.
            big(holder, holder.mIvPic, MainConfig.BASE_URL + "static/life" + mDynamicLists.get(position).getPic());
        }
    }

    @Override
    public int getItemCount() {
        // Tracks the list's current size, so an empty list gives no rows.
        return mDynamicLists.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        //定义显示动态界面的实例变量
        private TextView mTvName, mTvTime, mTvBody, mTvPraise, mTvComment;
        private ImageView mIvPraise, mIvPic, mIvHeader, mIvComment;

        public ViewHolder(View itemView) {
            super(itemView);
            mTvName = itemView.findViewById(R.id.tv_dynamic_item_name);
            mTvTime = itemView.findViewById(R.id.tv_dynamic_item_time);
            mTvBody = itemView.findViewById(R.id.tv_dynamic_item_body);
            mTvPraise = itemView.findViewById(R.id.tv_dynamic_item_praise);
            mTvComment = itemView.findViewById(R.id.tv_dynamic_item_comment);
            mIvPic = itemView.findViewById(R.id.iv_dynamic_item_pic);
            mIvComment = itemView.findViewById(R.id.iv_dynamic_item_comment);
            mIvPraise = itemView.findViewById(R.id.iv_dynamic_item_praise);
            mIvHeader = itemView.findViewById(R.id.iv_dynamic_item_header);
        }
    }

    /**
     * Installs a tap handler on imageView. On each tap it inflates the bigpic layout, loads
     * filePath into it with Picasso, and shows the result in a new focusable PopupWindow that
     * fills the screen. A fresh popup is built on every tap.
     */
    public void big(ViewHolder holder, ImageView imageView, final String filePath) {
        //当自己的空间图片被点击时，显示popuwindow
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null root is used because the inflated view becomes the popup's content, not a
                // child of an existing layout.
                View view = LayoutInflater.from(mContext).inflate(R.layout.bigpic, null);
                ImageView iv = view.findViewById(R.id.large_image);
                RelativeLayout rl = view.findViewById(R.id.relative);
                Picasso.with(mContext)
                        .load(filePath)
                        .into(iv);
                //二者都是MATCH_PARENT，即全屏显示，不留有边角
                popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                // With CENTER gravity and offsets 0,0 the popup is centred in ll's window. Being
                // MATCH_PARENT in both directions, it covers that whole window.
                popupWindow.showAtLocation(ll, Gravity.CENTER, 0, 0);
                //popuwindow的单击关闭事件
                rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This closes the popup held in the shared field, which is the last one
                        // opened.
                        popupWindow.dismiss();
                    }
                });
            }


        });
    }
}
