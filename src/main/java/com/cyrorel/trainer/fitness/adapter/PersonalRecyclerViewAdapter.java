/*
 * Supplies three rows inflated from recyclerview_personal_item, with no per-row data bound to
 * them.
 */
package com.cyrorel.trainer.fitness.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyrorel.trainer.fitness.R;

import java.util.List;

public class PersonalRecyclerViewAdapter extends RecyclerView.Adapter<PersonalRecyclerViewAdapter.ViewHolder>  {
    private Context mContext;
    private List<String> mPhotoLists;

    public PersonalRecyclerViewAdapter(Context context,List<String> lists) {
        this.mContext = context;
        this.mPhotoLists = lists;
    }
    @Override
    public ViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recyclerview_personal_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // The count is fixed at three, whatever the size of the list given to the constructor.
        return 3;
    }
    /**
     * Binding changes nothing, so every row shows the layout exactly as inflated.
     */
    @Override
    public void onBindViewHolder( ViewHolder holder, int position) {

    }


    public class ViewHolder extends RecyclerView.ViewHolder  {


        public ViewHolder(View itemView) {
            super(itemView);

        }
    }

}
