package com.cyrorel.trainer.fitness.adapter.order;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyrorel.trainer.fitness.R;
import com.cyrorel.trainer.fitness.adapter.item.OnItemClickListener;
import com.cyrorel.trainer.fitness.bean.CompleteOrderBean;

import java.util.List;

/**
 * Adapter for completed course orders; rows are inflated but no data is bound to them yet.
 */
public class CourseDoneRecyclerViewAdapter extends RecyclerView.Adapter<CourseDoneRecyclerViewAdapter.ViewHolder> {

    private Context mContext;

    /**
     * The caller's list is stored as is, so clearing or adding here also changes that list.
     */
    private List<CompleteOrderBean> mDoneCourses;

    private OnItemClickListener onItemClickListener;


    public CourseDoneRecyclerViewAdapter(Context context, List<CompleteOrderBean> courses) {
        mContext = context;
        mDoneCourses = courses;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * With isRefresh the old items are dropped first, otherwise new ones are appended; the caller
     * must notify the adapter afterwards, as no notify call is made here.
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

    }

    @Override
    public int getItemCount() {
        return mDoneCourses.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {


        public ViewHolder(@NonNull View itemView) {
            super(itemView);

        }
    }
}
