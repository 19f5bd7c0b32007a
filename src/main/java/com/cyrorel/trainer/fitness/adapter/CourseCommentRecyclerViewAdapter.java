/*
 * Binds the comment list inside a single course object to rows showing commenter name, avatar,
 * time and body, plus an optional reply block. The row count comes from the course's comment list,
 * and a null list counts as zero rows. When a comment has reply text, the reply block names the
 * course-level user model rather than a per-comment user. addCourse swaps the course object
 * without notifying the RecyclerView.
 */
package com.cyrorel.trainer.fitness.adapter;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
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

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @package com.cyrorel.trainer.fitness.adapter
 * @ClassName CourseCommentRecyclerViewAdapter
 */
public class CourseCommentRecyclerViewAdapter extends RecyclerView.Adapter<CourseCommentRecyclerViewAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Every bind and count reads through this one object, so replacing it changes all rows at once
     * after a refresh.
     */
    private FitnessCourseBean mCourseBean;
    private OnItemClickListener onItemClickListener;

    public CourseCommentRecyclerViewAdapter(Context context, FitnessCourseBean courseBean) {
        mContext = context;
        mCourseBean = courseBean;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void addCourse(FitnessCourseBean courseBean) {
        mCourseBean = courseBean;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recyclerview_comment_course_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The comment time is read as epoch milliseconds and shown as year-month-day
        // hour:minute:second in the default time zone.
        Date date = new Date(mCourseBean.getCourseCommentList().get(position).getTime());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        holder.mTvName.setText(mCourseBean.getCourseCommentList().get(position).getUser().getUsername());
        holder.mTvTime.setText(sdf.format(date));
        holder.mTvBody.setText(mCourseBean.getCourseCommentList().get(position).getContent());
        // The avatar URL is BASE_URL, then "static", then the comment user's portrait path, joined
        // with no separator.
        Glide.with(mContext)
                .load(MainConfig.BASE_URL + "static" + mCourseBean.getCourseCommentList().get(position).getUser().getPortrait())
                .apply(MainConfig.options)
                .into(holder.mIvHeader);
        // Only an empty string hides the reply block. A null toComment makes equalsIgnoreCase
        // return false, so the block is shown with the text ": null". Both branches set visibility
        // because holders are recycled.
        if("".equalsIgnoreCase(mCourseBean.getCourseCommentList().get(position).getToComment())) {
            holder.mConstrainAnswer.setVisibility(View.GONE);
        } else {
            holder.mConstrainAnswer.setVisibility(View.VISIBLE);
            // The reply name comes from the course's user model, so every reply on this course
            // shows the same name.
            holder.mTvReplyName.setText(mCourseBean.getUserModel().getUsername());
            holder.mTvReply.setText(": " + mCourseBean.getCourseCommentList().get(position).getToComment());
        }
    }

    @Override
    public int getItemCount() {
        // A null comment list yields zero rows instead of throwing, and onBindViewHolder is then
        // never called.
        if (mCourseBean.getCourseCommentList() != null) {
            return mCourseBean.getCourseCommentList().size();
        }
        return 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView mIvHeader;
        private TextView mTvName;
        private TextView mTvTime;
        private TextView mTvBody;
        private ConstraintLayout mConstrainAnswer;
        private TextView mTvReplyName;
        private TextView mTvReply;

        public ViewHolder(View view) {
            super(view);
            mIvHeader = view.findViewById(R.id.iv_comment_course_item_header);
            mTvName = view.findViewById(R.id.tv_comment_course_item_name);
            mTvTime = view.findViewById(R.id.tv_comment_course_item_time);
            mTvBody = view.findViewById(R.id.tv_comment_course_item_body);
            mConstrainAnswer = view.findViewById(R.id.constraint_comment_course_item_reply);
            mTvReplyName = view.findViewById(R.id.tv_comment_course_item_reply_name);
            mTvReply = view.findViewById(R.id.tv_comment_course_item_reply);
        }
    }
}
