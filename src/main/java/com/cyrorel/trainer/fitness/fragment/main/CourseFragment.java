/*
 * Shows the course list: a pull-to-refresh list of banner images fetched from the home-data
 * endpoint, plus a search field. onCreateView builds the view once and runs initView, initData and
 * initEvent in order. initData is run again by pull-to-refresh. The network callback, the adapter
 * and the refresh listener all share the dataBeans list, and a banner tap opens a course screen
 * chosen by the item's id.
 */
package com.cyrorel.trainer.fitness.fragment.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.cyrorel.trainer.fitness.R;
import com.cyrorel.trainer.fitness.base.BaseFragment;
import com.cyrorel.trainer.fitness.bean.HomeBean;
import com.cyrorel.trainer.fitness.config.MainConfig;
import com.cyrorel.trainer.fitness.net.rxjava.HttpMethods;
import com.cyrorel.trainer.fitness.net.subscribers.ProgressSubscriber;
import com.cyrorel.trainer.fitness.net.subscribers.SubscriberOnNextListener;
import com.cyrorel.trainer.fitness.ui.DanceActivity;
import com.cyrorel.trainer.fitness.ui.FitnessActivity;
import com.cyrorel.trainer.fitness.ui.KungfuActivity;
import com.cyrorel.trainer.fitness.ui.SearchActivity;
import com.cyrorel.trainer.fitness.ui.YogaActivity;
import com.cyrorel.trainer.fitness.utils.DisplayUtil;
import com.cyrorel.trainer.fitness.utils.SharedPreferencesUtil;
import com.cyrorel.trainer.fitness.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程模块
 */

public class CourseFragment extends BaseFragment {
    private TextView mTvSearch;
    private XListView xlv;
    /**
     * Inner adapter that reads dataBeans directly, so notifyDataSetChanged after changing that
     * list is enough to redraw it.
     */
    private MyAdapter adapter;
    private List<HomeBean.DataBean> dataBeans;
    private View view;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The first call inflates and initialises; later calls reuse the cached view, so the first
        // request is not sent again.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_course, container, false);
            initView();
            initData();
            initEvent();
        }
        return view;
    }

    @Override
    public void initView() {
        super.initView();
        mTvSearch = view.findViewById(R.id.tv_search);
        xlv = view.findViewById(R.id.xlv);
        xlv.setFocusable(false);
        // Only pull-down refresh is used; load-more is turned off and its footer hidden, which
        // leaves onLoadMore empty.
        xlv.setPullRefreshEnable(true);// 允许下拉
        xlv.setPullLoadEnable(false);// 禁止上拉
        xlv.mFooterView.hide();
        dataBeans = new ArrayList<HomeBean.DataBean>();
        adapter = new MyAdapter();
        xlv.setAdapter(adapter);
        xlv.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // A pull-down refresh reruns the whole request, replacing the list rather than
                // appending to it.
                initData();
            }

            @Override
            public void onLoadMore() {
            }
        });

    }

    @Override
    public void initData() {
        super.initData();
        SubscriberOnNextListener subscriberOnNextListener = new SubscriberOnNextListener<HomeBean>() {
            @Override
            public void onNext(HomeBean body) {
                // The list is swapped only when the status string equals "success". stopRefresh
                // runs in every case, so the header never stays stuck after a failed status.
                if (body.getStatus().equals("success")) {
                    dataBeans.clear();
                    dataBeans.addAll(body.getData());
                    adapter.notifyDataSetChanged();
                }
                xlv.stopRefresh();
            }
        };
        // The request goes through a ProgressSubscriber created with a context and a loading
        // message; its result reaches the onNext callback above.
        HttpMethods.getHttpMethods().getHomeData(new ProgressSubscriber<HomeBean>(subscriberOnNextListener, getContext(),"正在玩命加载..."));

    }

    @Override
    public void initEvent() {
        super.initEvent();
        mTvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mintent = new Intent(getActivity(), SearchActivity.class);
                startActivity(mintent);
            }
        });
    }

    /**
     * The row position doubles as the item id, and getItem returns the bean at that position.
     */
    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return dataBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return dataBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.item_xlv_home, null);
                holder = new ViewHolder();
                holder.iv = convertView.findViewById(R.id.iv);
                // Rows are sized only when a view is first inflated. With a stored screen width,
                // the image gets that width; with 0 (nothing stored) its layout params are left as
                // inflated.
                int screen_width = SharedPreferencesUtil.getIntValue(getContext(), "User", "SCREEN_WIDTH", 0);
                if (screen_width != 0) {
                    ViewGroup.LayoutParams lp = holder.iv.getLayoutParams();
                    lp.width = screen_width - DisplayUtil.dip2px(getContext(), 0);
                    // Height keeps a 2.232:1 ratio to the width. For example, a width of 1080
                    // gives 1080 / 2.232 ≈ 483.87, truncated to 483.
                    lp.height = new Double((float) lp.width / 2.232).intValue();// 按宽度比例设置高度
                    holder.iv.setLayoutParams(lp);
                }
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // An image is loaded only for a non-null, non-empty path, which is joined to BASE_URL
            // after "static". The same drawable serves as placeholder and as error image.
            if (dataBeans.get(position).getPic() != null && !dataBeans.get(position).getPic().isEmpty()) {
                Picasso.with(getContext()).load(MainConfig.BASE_URL + "static" + dataBeans.get(position).getPic()).placeholder(R.drawable.ic_default_h).error(R.drawable.ic_default_h).into(holder.iv);
            }
            // The listener is set on every getView call, so a recycled row always opens the course
            // for its current position.
            holder.iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 根据条目id打开对应的课程页面
                    switch (dataBeans.get(position).getId()) {
                        case 1:
                            startActivity(new Intent(getContext(), FitnessActivity.class));
                            break;
                        case 2:
                            startActivity(new Intent(getContext(), DanceActivity.class));
                            break;
                        case 3:
                            startActivity(new Intent(getContext(), YogaActivity.class));
                            break;
                        case 13:
                            startActivity(new Intent(getContext(), KungfuActivity.class));
                            break;
                    }
                }
            });
            return convertView;
        }

        class ViewHolder {
            ImageView iv;
        }
    }
}
