/*
 * Shows course orders held as CompleteOrderBean in a RecyclerView, one row per order from the
 * course_undone item layout, with trainer name, subject, level, price, time and two Glide images.
 * The list is kept by reference, and this class has no method that changes it, so the rows follow
 * whatever the list's owner does to it once the adapter is notified. Each image URL is
 * MainConfig.BASE_URL + "static" + the stored path, with no separator added. Row taps go to the
 * listener set through setOnItemClickListener.
 */
package com.cyrorel.trainer.fitness.adapter.order;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cyrorel.trainer.fitness.R;
import com.cyrorel.trainer.fitness.adapter.item.OnItemClickListener;
import com.cyrorel.trainer.fitness.bean.CompleteOrderBean;
import com.cyrorel.trainer.fitness.config.MainConfig;

import java.util.List;

/**
 * Binds the same fields as the other order adapters, but through its own layout and view ids and
 * without an add method.
 */
public class CourseUndoneRecyclerViewAdapter extends RecyclerView.Adapter<CourseUndoneRecyclerViewAdapter.ViewHolder> {

    private Context mContext;

    private List<CompleteOrderBean> mUndoneCourses;

    private OnItemClickListener onItemClickListener;


    /**
     * The given list is stored as is, so the caller's later edits to it reach this adapter
     * directly.
     */
    public CourseUndoneRecyclerViewAdapter(Context context, List<CompleteOrderBean> undoneCourses) {
        mContext = context;
        mUndoneCourses = undoneCourses;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    @NonNull
    @Override
    public CourseUndoneRecyclerViewAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recyclerview_course_undone_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CourseUndoneRecyclerViewAdapter.ViewHolder holder, int position) {

        // The listener is reattached on each bind because holders are reused across positions. The
        // position is read at tap time through getAdapterPosition, so it stays right after inserts
        // or removals. Without a listener the tap is ignored.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClickListener(holder.itemView, holder.getAdapterPosition());
                }
            }
        });

        holder.mTvName.setText(mUndoneCourses.get(position).getUserModel().getUsername());

        holder.mTvCourseName.setText("健身:\t" + mUndoneCourses.get(position).getSubject());

        holder.mTvCourseLevel.setText("难度:\t" + mUndoneCourses.get(position).getCourseModel().getCourseLevel());

        holder.mTvCoursePrice.setText("价格:\t" + mUndoneCourses.get(position).getCourseModel().getPrice() + "元");

        // The time text adds ":00" to the start and end values, e.g. a teaching time, then 14 and
        // 16 become 14:00-16:00.
        holder.mTvCourseTime.setText("时间:\t" + mUndoneCourses.get(position).getTeachingTime()
                + "    " + mUndoneCourses.get(position).getStartTime() + ":00" + "-" + mUndoneCourses.get(position).getEndTime() + ":00");

        //获取教练头像
        Glide.with(mContext)
                .load(MainConfig.BASE_URL + "static" + mUndoneCourses.get(position).getUserModel().getPortrait())
                .apply(MainConfig.options)
                .into(holder.mIvHeader);
        //获取课程圖片
        Glide.with(mContext)
                .load(MainConfig.BASE_URL + "static" + mUndoneCourses.get(position).getCourseModel().getCoursePic())
                .apply(MainConfig.options)
                .into(holder.mIvCourse);
    }

    @Override
    public int getItemCount() {
        // The size is read live from the shared list, so it changes with the owner's edits.
        return mUndoneCourses.size();
    }

    /**
     * Finds the row's views once, at creation; onBindViewHolder then only fills them in.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView mIvHeader;
        private ImageView mIvCourse;
        private TextView mTvName;//教练名字
        private TextView mTvCourseName;//课程名字
        private TextView mTvCourseLevel;//课程难度
        private TextView mTvCoursePrice;//课程价格
        private TextView mTvCourseTime;//课程时间
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mIvHeader = itemView.findViewById(R.id.iv_undone_item_header);
            mIvCourse = itemView.findViewById(R.id.iv_undone_item_course);
            mTvName = itemView.findViewById(R.id.tv_undone_item_name);
            mTvCourseName = itemView.findViewById(R.id.tv_undone_course_item_name);
            mTvCourseLevel = itemView.findViewById(R.id.tv_undone_course_item_level);
            mTvCoursePrice = itemView.findViewById(R.id.tv_undone_course_item_price);
            mTvCourseTime = itemView.findViewById(R.id.tv_undone_course_item_time);
        }
    }
}
