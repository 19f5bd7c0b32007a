/*
 * Supplies three rows inflated from recyclerview_video_item and binds no data to them. An optional
 * click listener receives the clicked row view and its current adapter position.
 */
package com.cyrorel.trainer.fitness.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyrorel.trainer.fitness.R;
import com.cyrorel.trainer.fitness.adapter.item.OnItemClickListener;

import java.util.List;

public class VideoRecyclerViewAdapter extends RecyclerView.Adapter<VideoRecyclerViewAdapter.ViewHolder> {
    private Context mContext;
    private List<String> mVideoLists;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private OnItemClickListener onItemClickListener;

    public VideoRecyclerViewAdapter(Context context, List<String> lists) {
        this.mContext = context;
        this.mVideoLists = lists;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recyclerview_video_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The handler is replaced on every bind and reads the listener field at click time, so a
        // listener set after binding still works. It gets the live adapter position, which can be
        // NO_POSITION (-1) while an update is pending.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClickListener(holder.itemView, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count is fixed at three, whatever the size of the list given to the constructor.
        return 3;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);

        }
    }
}
