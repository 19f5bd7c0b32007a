/*
 * Shows course orders in a RecyclerView, one row per order from the course_done item layout, with
 * trainer name, subject, level, price, time and two Glide images. Each image URL is
 * MainConfig.BASE_URL + "static" + the stored path, with no separator added, so the path supplies
 * its own. The adapter keeps the list it was given, not a copy, and addDoneCourses either appends
 * to it or clears it first on refresh. Nothing here notifies the RecyclerView, so a change appears
 * only after a notify call on the adapter. Row taps go to the listener set through
 * setOnItemClickListener.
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
 * Adapter for completed course orders, one row per order showing trainer, course, level, price,
 * time and two images.
 */
public class CourseDoneRecyclerViewAdapter extends RecyclerView.Adapter<CourseDoneRecyclerViewAdapter.ViewHolder> {

    private Context mContext;

    private List<CompleteOrderBean> mDoneCourses;

    private OnItemClickListener onItemClickListener;


    /**
     * The list is kept by reference, so addDoneCourses and the caller change the same list.
     */
    public CourseDoneRecyclerViewAdapter(Context context, List<CompleteOrderBean> courses) {
        mContext = context;
        mDoneCourses = courses;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * With isRefresh true the old rows are dropped and courses replaces them; otherwise courses is
     * appended, e.g. 10 rows plus 5 give 15, with the new ones at positions 10 to 14.
     */
    public void addDoneCourses(List<CompleteOrderBean> courses, boolean isRefresh) {
        if (isRefresh) {
            mDoneCourses.clear();
        }
        mDoneCourses.addAll(courses);
    }


    @NonNull
    @Override
    public CourseDoneRecyclerViewAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recyclerview_course_done_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CourseDoneRecyclerViewAdapter.ViewHolder holder, int position) {
        // Holders are recycled, so the listener is set again on every bind. It reads
        // getAdapterPosition only when tapped, so the reported position stays right after rows
        // move. A tap does nothing while no listener has been set.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClickListener(holder.itemView, holder.getAdapterPosition());
                }
            }
        });

        holder.mTvName.setText(mDoneCourses.get(position).getUserModel().getUsername());

        holder.mTvCourseName.setText("健身:\t" + mDoneCourses.get(position).getSubject());

        holder.mTvCourseLevel.setText("难度:\t" + mDoneCourses.get(position).getCourseModel().getCourseLevel());

        holder.mTvCoursePrice.setText("价格:\t" + mDoneCourses.get(position).getCourseModel().getPrice() + "元");

        // The time line joins the teaching time with whole start and end hours, e.g. start 9 and
        // end 11 become 9:00-11:00.
        holder.mTvCourseTime.setText("时间:\t" + mDoneCourses.get(position).getTeachingTime()
                + "    " + mDoneCourses.get(position).getStartTime() + ":00" + "-" + mDoneCourses.get(position).getEndTime() + ":00");
        //获取教练头像
        Glide.with(mContext)
                .load(MainConfig.BASE_URL + "static" + mDoneCourses.get(position).getUserModel().getPortrait())
                .apply(MainConfig.options)
                .into(holder.mIvHeader);
        //获取课程圖片
        Glide.with(mContext)
                .load(MainConfig.BASE_URL + "static" + mDoneCourses.get(position).getCourseModel().getCoursePic())
                .apply(MainConfig.options)
                .into(holder.mIvCourse);
    }

    @Override
    public int getItemCount() {
        // The count follows the shared list, so it changes as soon as addDoneCourses runs, even
        // before any notify.
        return mDoneCourses.size();
    }

    /**
     * Looks up each row's views once, when the holder is created, so binding only sets their
     * content.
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
            mIvHeader = itemView.findViewById(R.id.iv_done_item_header);
            mIvCourse = itemView.findViewById(R.id.iv_done_item_course);
            mTvName = itemView.findViewById(R.id.tv_done_item_name);
            mTvCourseName = itemView.findViewById(R.id.tv_done_course_item_name);
            mTvCourseLevel = itemView.findViewById(R.id.tv_done_course_item_level);
            mTvCoursePrice = itemView.findViewById(R.id.tv_done_course_item_price);
            mTvCourseTime = itemView.findViewById(R.id.tv_done_course_item_time);
        }
    }
}
