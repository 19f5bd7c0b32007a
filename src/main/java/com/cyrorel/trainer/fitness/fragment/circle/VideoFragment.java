/*
 * Shows a two-column grid of video entries and a horizontal strip of circle types fetched from the
 * server. onCreateView builds the view once and runs initView, initData, initEvent and
 * getCircleType in that order: initData needs the views found by initView, and initEvent needs the
 * adapter that initData creates. The visibility callbacks and initData both go through loadData.
 * loadData starts the refresh layout's auto refresh only when the views exist, the page is visible
 * and the list is empty.
 */
package com.cyrorel.trainer.fitness.fragment.circle;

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

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.squareup.picasso.Picasso;
import com.cyrorel.trainer.fitness.R;
import com.cyrorel.trainer.fitness.adapter.VideoRecyclerViewAdapter;
import com.cyrorel.trainer.fitness.adapter.item.OnItemClickListener;
import com.cyrorel.trainer.fitness.base.BaseBean;
import com.cyrorel.trainer.fitness.base.BaseFragment;
import com.cyrorel.trainer.fitness.bean.CircleTypeBean;
import com.cyrorel.trainer.fitness.config.MainConfig;
import com.cyrorel.trainer.fitness.net.rxjava.HttpMethods;
import com.cyrorel.trainer.fitness.net.subscribers.ProgressSubscriber;
import com.cyrorel.trainer.fitness.net.subscribers.SubscriberOnNextListener;
import com.cyrorel.trainer.fitness.utils.GridSpacingItemDecorationUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 训练达人 视频
 */
public class VideoFragment extends BaseFragment {


    private RecyclerView mRecyclerView;

    private VideoRecyclerViewAdapter mVideoRecyclerViewAdapter;

    /**
     * Backing list handed to the adapter in initData; loadData takes an empty list as the cue to
     * refresh, and a type tap clears it.
     */
    private List<String> mVideoLists = new ArrayList<>();

    private SmartRefreshLayout mRefreshLayout;

    private LinearLayout mLinearType;

    /**
     * Cached root view: setup runs only while this is null, so a later onCreateView returns the
     * same view without adding the decoration or the type items a second time.
     */
    private View view;




    /**
     * Set at the end of initView; the visibility callbacks check it because mRefreshLayout stays
     * null until initView runs.
     */
    private boolean viewInitialized = false;
    /**
     * Set by a type tap to the tapped item's position counted from one, kept as a string.
     */
    private String typeId = "1";
    private int page = 0;

    public VideoFragment (){

    }
    @Override
    public void onVisible() {
        super.onVisible();
        loadData();
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        if (viewInitialized) {
            mRefreshLayout.finishRefresh();
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if (view == null){
            view = inflater.inflate(R.layout.fragment_video, container,false);
            initView();
            initData();
            initEvent();
            getCircleType();
        }

        return view;
    }
    @Override
    public void initView() {
        super.initView();
        mRecyclerView = view.findViewById(R.id.recycler_video_view);
        mLinearType = view.findViewById(R.id.ll_video_Type);
        mRefreshLayout = view.findViewById(R.id.swipe_video_refresh);
        viewInitialized = true;
    }
    @Override
    public void initData() {
        super.initData();


        mRecyclerView.addItemDecoration(new GridSpacingItemDecorationUtil(6 , 10, true));

        mVideoRecyclerViewAdapter = new VideoRecyclerViewAdapter(getActivity() , mVideoLists);


        GridLayoutManager Layoutmanager = new GridLayoutManager(getActivity(),2);
        mRecyclerView.setLayoutManager(Layoutmanager);
        mRecyclerView.setAdapter(mVideoRecyclerViewAdapter);

        loadData();
    }

    @Override
    public void initEvent() {
        super.initEvent();
        mVideoRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClickListener(View view, int position) {

            }
        });
    }


    private void loadData() {
        if (viewInitialized&&isVisible) {
            if (mVideoLists.size() == 0) {
                // Only when the page is visible with nothing loaded; a page that already holds
                // items is left as it is.
                mRefreshLayout.autoRefresh();
            }
        }
    }

    /**
     * 获取圈子类型
     */
    private void getCircleType(){
        // 创建一个观察者
        SubscriberOnNextListener<BaseBean<List<CircleTypeBean>>> demoSubscriberOnNextListener = new SubscriberOnNextListener<BaseBean<List<CircleTypeBean>>>() {
            @Override
            public void onNext(BaseBean<List<CircleTypeBean>> response) {
                // Each returned type inflates one item into mLinearType in server order; an item
                // whose background URL is null or empty is still added, but its image, name and
                // click listener are left unset.
                if (response.getData().size()>0){
                    for (int i = 0; i<response.getData().size(); i++){
                        View v = View.inflate(getActivity(), R.layout.item_food_type_layout, null);
                        if (response.getData().get(i).getBgUrl()!=null && !response.getData().get(i).getBgUrl().isEmpty()) {
                            ImageView mImageType = v.findViewById(R.id.imageView);
                            // The URL joins BASE_URL, the literal "static" and bgUrl as given, so
                            // a bgUrl of "/a.png" yields BASE_URL + "static/a.png".
                            Picasso.with(getContext())
                                    .load(MainConfig.BASE_URL + "static" + response.getData().get(i).getBgUrl())
                                    .into(mImageType);
                            TextView mTypeName = v.findViewById(R.id.name);
                            mTypeName.setText(response.getData().get(i).getName());
                            // Copied into a final local so each listener captures its own item's
                            // index.
                            final int finalI = i;
                            mImageType.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The integer addition runs before the string concatenation,
                                    // so the item at index 2 gives typeId "3", not "21".
                                    typeId = finalI + 1 + "";
                                    page = 0;
                                    mVideoLists.clear();
                                }
                            });
                        }
                        mLinearType.addView(v);
                    }
                }

            }
        };
        // The parsed response reaches onNext above through ProgressSubscriber, which is also
        // handed the refresh layout.
        HttpMethods.getHttpMethods().getCircleType(new ProgressSubscriber<BaseBean<List<CircleTypeBean>>>(demoSubscriberOnNextListener, getActivity(),mRefreshLayout), 2);
    }



}
