/*
 * Shows a two-column grid of food entries for one category at a time, with a row of category
 * buttons above it filled from the server. onCreateView builds the views once, wires the refresh
 * and load-more listeners, and then fetches the categories; tapping a category's image switches
 * typeId, clears the grid and reloads from page 0. Each list request sends the category as a JSON
 * body and the page number and size of 10 as separate arguments, and each response is appended to
 * the list the adapter shows. Loading starts through loadData, which auto-refreshes only when the
 * views exist, the fragment is visible and the list is empty.
 */
package com.cyrorel.trainer.fitness.fragment.circle;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.squareup.picasso.Picasso;
import com.cyrorel.trainer.fitness.R;
import com.cyrorel.trainer.fitness.adapter.FoodRecyclerViewAdapter;
import com.cyrorel.trainer.fitness.adapter.item.OnItemClickListener;
import com.cyrorel.trainer.fitness.base.BaseBean;
import com.cyrorel.trainer.fitness.base.BaseFragment;
import com.cyrorel.trainer.fitness.bean.CircleTypeBean;
import com.cyrorel.trainer.fitness.bean.FoodBean;
import com.cyrorel.trainer.fitness.bean.body.Food;
import com.cyrorel.trainer.fitness.config.MainConfig;
import com.cyrorel.trainer.fitness.net.rxjava.HttpMethods;
import com.cyrorel.trainer.fitness.net.subscribers.ProgressSubscriber;
import com.cyrorel.trainer.fitness.net.subscribers.SubscriberOnNextListener;
import com.cyrorel.trainer.fitness.ui.FoodParticularsActivity;
import com.cyrorel.trainer.fitness.utils.GridSpacingItemDecorationUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class FoodFragment extends BaseFragment {
    private RecyclerView mRecyclerView;
    private View view;
    private FoodRecyclerViewAdapter mFoodRecyclerViewAdapter;
    private List<FoodBean> mFoodLists = new ArrayList<>();
    private SmartRefreshLayout mRefreshLayout;
    private LinearLayout mLinearType;
    private boolean viewInitialized=false;
    /**
     * Category sent with each list request. It starts as "1" and getCircleType sets it from the
     * tapped category's position, so it is that category's 1-based index in the server's list, not
     * an id read from the data.
     */
    private String typeId = "1";
    /**
     * Zero-based page index; reset on refresh and on a category change, incremented on load-more.
     */
    private int page = 0;

    @Override
    public void onVisible() {
        super.onVisible();
        loadData();
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        // Stops a refresh indicator still running when hidden; skipped before initView, while
        // mRefreshLayout is null.
        if (viewInitialized){
            mRefreshLayout.finishRefresh();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Runs once per instance, which also keeps getCircleType from adding a second set of
        // category views to mLinearType.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_food, container, false);
            initView();
            initData();
            initEvent();
            // Called last, after initView has found mLinearType and initData has created the
            // adapter that the category click handlers notify.
            getCircleType();
        }
        return view;
    }

    @Override
    public void initView() {
        super.initView();
        mRecyclerView = view.findViewById(R.id.recycler_food_view);
        mLinearType = view.findViewById(R.id.ll_food_fragment_type);
        mRefreshLayout = view.findViewById(R.id.swipe_food_refresh);
        viewInitialized=true;
    }

    @Override
    public void initData() {
        super.initData();
        mRecyclerView.addItemDecoration(new GridSpacingItemDecorationUtil(6, 10, true));
        mFoodRecyclerViewAdapter = new FoodRecyclerViewAdapter(getActivity(), mFoodLists);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setAdapter(mFoodRecyclerViewAdapter);

        // Also called here in case onVisible ran before the views existed, when loadData could not
        // act.
        loadData();
    }

    @Override
    public void initEvent() {
        super.initEvent();
        mFoodRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClickListener(View view, int position) {
                Intent intent = new Intent(getActivity(), FoodParticularsActivity.class);
                // The same details activity is opened from the common list with type "common";
                // here the type is "food".
                intent.putExtra("type", "food");
                intent.putExtra("id", mFoodLists.get(position).getId());
                intent.putExtra("pic", mFoodLists.get(position).getBgUrl());
                startActivity(intent);
            }
        });

        /**
         * 设置刷新的监听
         */
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Clears before resetting to page 0, so the new first page replaces the old items.
                // The adapter is told at once, so the list never lays out rows that are gone.
                mFoodLists.clear();
                mFoodRecyclerViewAdapter.notifyDataSetChanged();
                page = 0;
                getFoodList(typeId, 10, page);
            }
        });

        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                page++;
                // Loads the next page of the currently selected category, appended after the items
                // already shown.
                getFoodList(typeId, 10, page);
            }
        });

    }

    private void loadData() {
        if (viewInitialized && isVisible && mFoodLists.size() == 0) {
            mRefreshLayout.autoRefresh();
        }
    }

    private void getCircleType() {
        SubscriberOnNextListener<BaseBean<List<CircleTypeBean>>> onNextListener = new SubscriberOnNextListener<BaseBean<List<CircleTypeBean>>>() {
            @Override
            public void onNext(BaseBean<List<CircleTypeBean>> baseBean) {
                // An empty list adds no category views, and typeId stays "1".
                if (baseBean.getData().size() > 0) {
                    for (int i = 0; i < baseBean.getData().size(); i++) {

                        // This local is the inflated category item and hides the fragment's root
                        // view field inside the loop.
                        View view = View.inflate(getActivity(), R.layout.item_food_type_layout, null);

                        // Entries with a null or empty bgUrl are still added to the row but get no
                        // image, name or click handler.
                        if (baseBean.getData().get(i).getBgUrl() != null && !baseBean.getData().get(i).getBgUrl().isEmpty()) {
                            ImageView imageView = view.findViewById(R.id.imageView);

                            // The image URL is MainConfig.BASE_URL followed by "static" and the
                            // entry's bgUrl.
                            Picasso.with(getContext()).load(MainConfig.BASE_URL+"static"+baseBean.getData().get(i).getBgUrl()).into(imageView);

                            TextView textView = view.findViewById(R.id.name);
                            textView.setText(baseBean.getData().get(i).getName());

                            // Copied into a final local because the anonymous listener can only
                            // capture final variables, and the loop counter keeps changing.
                            final int finalI = i;

                            imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Example: tapping the third category (i = 2) sets typeId to
                                    // "3". Clearing and notifying before the request keeps the old
                                    // category's items from staying on screen or mixing with the
                                    // new ones.
                                    typeId = finalI + 1 + "";
                                    page = 0;
                                    mFoodLists.clear();
                                    mFoodRecyclerViewAdapter.notifyDataSetChanged();
                                    getFoodList(typeId, 10, page);
                                }
                            });
                        }
                        // Views are appended in the server's order, so the row order matches the
                        // index used for typeId.
                        mLinearType.addView(view);
                    }
                }
            }
        };
        // Requests the categories with the argument 1; this subscriber is given no refresh layout.
        HttpMethods.getHttpMethods().getCircleType(new ProgressSubscriber<>(onNextListener, getActivity()), 1);
    }

    /**
     * The parameters hide the typeId and page fields, so the request uses the values the caller
     * passes in.
     */
    private void getFoodList(String typeId, int size, int page) {
        SubscriberOnNextListener<BaseBean<List<FoodBean>>> onNextListener = new SubscriberOnNextListener<BaseBean<List<FoodBean>>>() {
            @Override
            public void onNext(BaseBean<List<FoodBean>> baseBean) {
                // Appends in place; refresh and category changes clear the list first, so page 0
                // starts fresh and later pages follow it.
                mFoodLists.addAll(baseBean.getData());
                mFoodRecyclerViewAdapter.notifyDataSetChanged();
            }
        };
        // Gson turns a Food built from the category into JSON, which goes as a UTF-8 JSON request
        // body; size and page travel as separate arguments.
        String gson = new Gson().toJson(new Food(typeId));
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), gson);
        HttpMethods.getHttpMethods().getFoodList(new ProgressSubscriber<>(onNextListener, getActivity(), mRefreshLayout), size, page, body);
    }
}
