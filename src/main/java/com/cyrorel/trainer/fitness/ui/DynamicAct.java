/*
 * Shows the signed-in user's posts as a one-column list loaded from the server, and opens a tapped
 * post picture full screen in a popup. onCreate runs toolbar, view, data and event setup in that
 * order. initView must run before initData, because the server callback fills mDynamicLists and
 * notifies the adapter that initView builds. The activity and its inner adapter share one list
 * instance, which is cleared and refilled in place so notifyDataSetChanged shows the new rows.
 * initData runs again from onRestart, so returning from the post-submission screen reloads the
 * list.
 */
package com.cyrorel.trainer.fitness.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.squareup.picasso.Picasso;
import com.cyrorel.trainer.fitness.R;
import com.cyrorel.trainer.fitness.adapter.item.OnBtnClickListener;
import com.cyrorel.trainer.fitness.adapter.item.OnCommentClickListener;
import com.cyrorel.trainer.fitness.adapter.item.OnItemClickListener;
import com.cyrorel.trainer.fitness.base.BaseActivity;
import com.cyrorel.trainer.fitness.bean.MyDongtaiBean;
import com.cyrorel.trainer.fitness.config.MainConfig;
import com.cyrorel.trainer.fitness.net.rxjava.HttpMethods;
import com.cyrorel.trainer.fitness.net.subscribers.ProgressSubscriber;
import com.cyrorel.trainer.fitness.net.subscribers.SubscriberOnNextListener;
import com.cyrorel.trainer.fitness.utils.GridSpacingItemDecorationUtil;
import com.cyrorel.trainer.fitness.utils.SharedPreferencesUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DynamicAct extends BaseActivity {

    private Context context;

    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mRefreshLayout;

    /**
     * Shared by reference with the adapter. It is refilled in place and never reassigned, so the
     * adapter always reads the current rows.
     */
    private List<MyDongtaiBean.DataBean> mDynamicLists = new ArrayList<>();
    private MyAdapter mDynamicRecyclerViewAdapter;

    /**
     * Root layout of the activity. The picture popup is anchored on it, and the inner adapter
     * reaches it through its enclosing instance.
     */
    private RelativeLayout relativelayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic);
        // Kept as a field so the anonymous listeners and the adapter can use the activity as their
        // context.
        this.context = this;
        initToolBar();
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        super.initView();
        relativelayout = findViewById(R.id.relative);
        mRecyclerView = findViewById(R.id.recycler_dynamic_view);
        mRefreshLayout = findViewById(R.id.swipe_dynamic_refresh);
        mRecyclerView.addItemDecoration(new GridSpacingItemDecorationUtil(6, 10, true));
        mDynamicRecyclerViewAdapter = new MyAdapter(context, mDynamicLists);

        // A span count of 1 turns the grid manager into a single vertical column.
        GridLayoutManager manager = new GridLayoutManager(context, 1);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mDynamicRecyclerViewAdapter);

        // Opens the screen for writing a new post. When the user comes back, onRestart reloads
        // this list.
        findViewById(R.id.iv_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, SubmitDynamicAct.class));
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        //获得数据
        SubscriberOnNextListener<MyDongtaiBean> getDynamicListOnNext = new SubscriberOnNextListener<MyDongtaiBean>() {
            @Override
            public void onNext(MyDongtaiBean myDongtaiBean) {
                // Only a non-empty result replaces the rows. An empty one leaves the rows already
                // shown in place.
                if (myDongtaiBean.getData().size() > 0) {
                    mDynamicLists.clear();
                    mDynamicLists.addAll(myDongtaiBean.getData());
                    mDynamicRecyclerViewAdapter.notifyDataSetChanged();
                }
            }
        };
        // The user id is read from the "User" preferences under "UserID", with a fallback when
        // none is stored. ProgressSubscriber hands the parsed response to the onNext above.
        HttpMethods.getHttpMethods().getMydongtai(new ProgressSubscriber<>(getDynamicListOnNext, context), SharedPreferencesUtil.getStringValue(context, "User", "UserID", ""));
    }

    @Override
    public void initEvent() {
        super.initEvent();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads each time the activity comes back to the foreground, for example after a post is
        // submitted.
        initData();
    }

    private void initToolBar() {
        TextView mTvTitleText = findTitleTextView();
        Toolbar toolbar = findToolbar();

        mTvTitleText.setText("生活动态");
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
    }


    /**
     * A non-static inner class, so big() can anchor its popup on the activity's relativelayout
     * field.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
        private Context mContext;
        private List<MyDongtaiBean.DataBean> mDynamicLists;

        /**
         * The three listeners are optional. Each click handler checks for null, so a tap does
         * nothing while its listener is unset.
         */
        private OnItemClickListener onItemClickListener;
        private OnBtnClickListener onBtnClickListener;
        private OnCommentClickListener onCommentClickListener;
        /**
         * Holds only the most recently opened popup. The dismiss handler reads this field when it
         * runs.
         */
        private PopupWindow popupWindow;

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

        public void setOnBtnClickListener(OnBtnClickListener onBtnClickListener) {
            this.onBtnClickListener = onBtnClickListener;
        }

        public void setOnCommentClickListener(OnCommentClickListener onCommentClickListener) {
            this.onCommentClickListener = onCommentClickListener;
        }

        public MyAdapter(Context context, List<MyDongtaiBean.DataBean> dynamicLists) {
            this.mContext = context;
            this.mDynamicLists = dynamicLists;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView mTvName;
            private TextView mTvTime;
            private TextView mTvBody;
            private TextView mTvPraise;
            private TextView mTvComment;
            private ImageView mIvPic;
            private ImageView mIvComment;
            private ImageView mIvPraise;
            private ImageView mIvHeader;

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

        @Override
        public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(mContext).inflate(R.layout.recyclerview_dynamic_item, parent, false);
            MyAdapter.ViewHolder holder = new MyAdapter.ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(final MyAdapter.ViewHolder holder, int position) {
            // The handlers are reattached on every bind. They call getAdapterPosition at click
            // time rather than capturing position, so a row that moved after binding still reports
            // its current index.
            holder.mIvComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onCommentClickListener != null) {
                        onCommentClickListener.onCommentClickListener(holder.mIvComment, holder.getAdapterPosition());
                    }
                }
            });

            holder.mIvPraise.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onBtnClickListener != null) {
                        onBtnClickListener.onBtnClickListener(holder.mIvPraise, holder.getAdapterPosition());
                    }
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClickListener(holder.itemView, holder.getAdapterPosition());
                    }
                }
            });

            // pushTime is taken as milliseconds since the epoch. For example, 0 formats as the
            // epoch instant in the device's time zone, in the pattern below.
            long time = mDynamicLists.get(position).getPushTime();
            Date d = new Date(time);
            // A new formatter is built on each bind. It formats in the default time zone and
            // locale.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            holder.mTvName.setText(mDynamicLists.get(position).getUsername());
            holder.mTvTime.setText(sdf.format(d));
            // Appending "" turns the int counts into text. Passing an int to setText would treat
            // it as a string resource id instead.
            holder.mTvPraise.setText(mDynamicLists.get(position).getCollection() + "");
            holder.mTvComment.setText(mDynamicLists.get(position).getCommentNumber() + "");
            // The avatar URL is BASE_URL, then "static", then the path from the server, so the
            // stored path must supply its own leading separator.
            Glide.with(mContext).load(MainConfig.BASE_URL + "static" + mDynamicLists.get(position).getHeadPortrait()).apply(MainConfig.options).into(holder.mIvHeader);

            // Empty content hides the body. VISIBLE is set again in the other branch because a
            // recycled holder may have been hidden by an earlier row.
            if ("".equals(mDynamicLists.get(position).getContent())) {
                holder.mTvBody.setVisibility(View.GONE);
            } else {
                holder.mTvBody.setVisibility(View.VISIBLE);
                holder.mTvBody.setText(mDynamicLists.get(position).getContent());
            }

            // Picture posts load their image from the "static/life" prefix. Rows without a picture
            // hide the view, which recycling again requires to be reset both ways.
            if ("".equals(mDynamicLists.get(position).getPic())) {
                holder.mIvPic.setVisibility(View.GONE);
            } else {
                holder.mIvPic.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(MainConfig.BASE_URL + "static/life" + mDynamicLists.get(position).getPic()).apply(MainConfig.options).into(holder.mIvPic);
                // Wires the full-screen viewer with the same URL that Glide loads for the
                // thumbnail.
                big(holder,holder.mIvPic,MainConfig.BASE_URL + "static/life" + mDynamicLists.get(position).getPic());
            }

        }

        @Override
        public int getItemCount() {
            return mDynamicLists.size();
        }

        // Shows the picture full screen in a popup; tapping it closes the popup
        public void big(final MyAdapter.ViewHolder holder, final ImageView _img, final String _url)
        {
            // Each bind replaces the image's click listener, so the captured URL always belongs to
            // the row currently bound to this holder.
            _img.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    LayoutInflater inflater_retweet = LayoutInflater.from(mContext);
                    // Inflated with a null parent because the PopupWindow supplies the container.
                    final View layout_pop = inflater_retweet.inflate(R.layout.bigpic, null);
                    ImageView pop_img = layout_pop.findViewById(R.id.large_image);
                    RelativeLayout relativeLayout=layout_pop.findViewById(R.id.relative) ;
                    Picasso.with(mContext)
                            .load(_url)
                            .into(pop_img);
                    // MATCH_PARENT on both sides fills the window. The final true makes the popup
                    // focusable, so it receives touches and the back key.
                    popupWindow = new PopupWindow(layout_pop,ViewGroup.LayoutParams.MATCH_PARENT
                            , ViewGroup.LayoutParams.MATCH_PARENT, true);
                    // Centred over the activity root, with zero offsets.
                    popupWindow.showAtLocation(relativelayout, Gravity.CENTER, 0, 0);
                    // Tapping anywhere on the popup's root layout closes it.
                    relativeLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            popupWindow.dismiss();
                        }
                    });
                }
            });
        }
    }
}
