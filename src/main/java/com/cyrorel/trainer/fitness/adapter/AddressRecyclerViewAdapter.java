/*
 * Binds a list of address entries to rows showing contact name, phone, city, address and a
 * default-address radio button. Each row forwards four kinds of taps (whole row, edit text, delete
 * text, radio button) to separately registered listeners, and each listener gets the tapped view
 * and the holder's current adapter position. Every bind also records the row's radio button in a
 * shared list that callers read through getRadioButtonList and reset through clearRadioButtonList.
 * Replacing the data does not notify the RecyclerView, so the caller must trigger a refresh.
 */
package com.cyrorel.trainer.fitness.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cyrorel.trainer.fitness.R;
import com.cyrorel.trainer.fitness.adapter.item.OnBtnClickListener;
import com.cyrorel.trainer.fitness.adapter.item.OnCheckedClickListener;
import com.cyrorel.trainer.fitness.adapter.item.OnCommentClickListener;
import com.cyrorel.trainer.fitness.adapter.item.OnItemClickListener;
import com.cyrorel.trainer.fitness.bean.LocationBean;

import java.util.ArrayList;
import java.util.List;

/**
 * @Package com.cyrorel.trainer.fitness.adapter
 * @ClassName AddressRecyclerViewAdapter
 */
public class AddressRecyclerViewAdapter extends RecyclerView.Adapter<AddressRecyclerViewAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Rows are read from this list by position; its size is the item count.
     */
    private List<LocationBean> mLocationList;
    private OnItemClickListener onItemClickListener;
    private OnBtnClickListener onBtnClickListener;
    private OnCommentClickListener onCommentClickListener;
    private OnCheckedClickListener onCheckedClickListener;
    /**
     * Gains one entry on every onBindViewHolder call and is emptied only by clearRadioButtonList.
     * A recycled holder's button can therefore appear more than once, and the size can exceed the
     * number of rows.
     */
    private List<RadioButton> mRadioButtonList = new ArrayList<>();


    public AddressRecyclerViewAdapter(Context context, List<LocationBean> locationList) {
        mContext = context;
        mLocationList = locationList;
    }


    /**
     * First empties the currently held list in place, which also empties it for any other code
     * holding that same list object. Then it keeps a reference to the given list without copying
     * it and without notifying the RecyclerView.
     */
    public void addLocationList(List<LocationBean> locationList) {
        mLocationList.clear();
        mLocationList = locationList;
    }

    public List<RadioButton> getRadioButtonList() {
        return mRadioButtonList;
    }

    public void clearRadioButtonList() {
        mRadioButtonList.clear();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnBtnClickListener(OnBtnClickListener onBtnClickListener) {
        this.onBtnClickListener = onBtnClickListener;
    }

    public void setOnCommentClickListener(OnCommentClickListener onCommentClickListener) {
        this.onCommentClickListener = onCommentClickListener;
    }

    public void setOnCheckedClickListener(OnCheckedClickListener onCheckedClickListener) {
        this.onCheckedClickListener = onCheckedClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recyclerview_address_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClickListener(holder.itemView, holder.getAdapterPosition());
                }
            }
        });

        holder.mTvCompile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onBtnClickListener != null) {
                    onBtnClickListener.onBtnClickListener(holder.mTvCompile, holder.getAdapterPosition());
                }
            }
        });

        holder.mTvDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCommentClickListener != null) {
                    onCommentClickListener.onCommentClickListener(holder.mTvDel, holder.getAdapterPosition());
                }
            }
        });

        holder.mRbSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCheckedClickListener != null) {
                    onCheckedClickListener.onCheckedClickListener(holder.mRbSet, holder.getAdapterPosition());
                }
            }
        });

        holder.mTvName.setText(mLocationList.get(position).getContactUserName());
        holder.mTvTel.setText(mLocationList.get(position).getMobile());
        holder.mTvCity.setText(mLocationList.get(position).getFirstTier());
        holder.mTvLocation.setText(mLocationList.get(position).getAddress());
        // Only an isDefault of exactly 1 checks the button, and any other value unchecks it. Both
        // branches are needed because a recycled holder may still show the previous row's checked
        // state.
        if(1 == mLocationList.get(position).getIsDefault()) {
            holder.mRbSet.setChecked(true);
        } else {
            holder.mRbSet.setChecked(false);
        }
        mRadioButtonList.add(holder.mRbSet);
    }

    @Override
    public int getItemCount() {
        return mLocationList.size();
    }



    /**
     * Looks up every child view once at creation so binding does no view searches.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView mTvName;
        private TextView mTvTel;
        private TextView mTvCity;
        private TextView mTvLocation;
        private TextView mTvCompile;
        private TextView mTvDel;
        private RadioButton mRbSet;

        public ViewHolder(View itemView) {
            super(itemView);
            mTvName = itemView.findViewById(R.id.tv_address_item_name);
            mTvTel = itemView.findViewById(R.id.tv_address_item_tel);
            mTvCity = itemView.findViewById(R.id.tv_address_item_city);
            mTvLocation = itemView.findViewById(R.id.tv_address_item_location);
            mTvCompile = itemView.findViewById(R.id.tv_address_item_compile);
            mTvDel = itemView.findViewById(R.id.tv_address_item_del);
            mRbSet = itemView.findViewById(R.id.rb_address_item_set);
        }
    }
}
