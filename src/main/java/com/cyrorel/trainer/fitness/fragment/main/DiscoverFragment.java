/*
 * Shows nearby coaches on a map and in a list. While the page is visible, a location client
 * reports fixes to myListener. Each fix saves the coordinates, centres the map and requests
 * coaches within the "40" distance. The response refills mNearbyLists, redraws one marker per
 * coach and refreshes the adapter. Pull-to-refresh repeats the request from the last saved
 * coordinates, and the map view follows the fragment's pause, resume and destroy calls.
 */
package com.cyrorel.trainer.fitness.fragment.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.cyrorel.trainer.fitness.R;
import com.cyrorel.trainer.fitness.adapter.DiscoverRecyclerViewAdapter;
import com.cyrorel.trainer.fitness.adapter.item.OnItemClickListener;
import com.cyrorel.trainer.fitness.base.BaseBean;
import com.cyrorel.trainer.fitness.base.BaseFragment;
import com.cyrorel.trainer.fitness.bean.NearbyCoachBean;
import com.cyrorel.trainer.fitness.bean.body.NearbyCoach;
import com.cyrorel.trainer.fitness.net.rxjava.HttpMethods;
import com.cyrorel.trainer.fitness.net.subscribers.ProgressSubscriber;
import com.cyrorel.trainer.fitness.net.subscribers.SubscriberOnNextListener;
import com.cyrorel.trainer.fitness.ui.PersonalDataActivity;
import com.cyrorel.trainer.fitness.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class DiscoverFragment extends BaseFragment {

    /**
     * Holds the client most recently created by location(); onInvisible and onDestroy stop only
     * this one.
     */
    private LocationClient mLocClient;

    private BaiduMap mBaiDuMap;
    private DiscoverRecyclerViewAdapter mDiscoverRecyclerViewAdapter;

    private SmartRefreshLayout mRefreshLayout;
    private CoordinatorLayout mCoordinatorLayout;
    private RecyclerView mRecyclerView;

    private View view;
    private MapView mapView;
    /**
     * A single options object is shared by every client that location() creates, and it is
     * re-filled with the same settings on each call.
     */
    private LocationClientOption option = new LocationClientOption();

    /**
     * Holds the latest nearby-coach response. It is the list handed to the adapter and also the
     * one that item clicks index into.
     */
    private List<NearbyCoachBean> mNearbyLists;

    @Override
    public void onVisible() {
        super.onVisible();
        // location() builds and starts a new LocationClient on every call, all feeding the same
        // myListener; the one before was stopped when the page was left.
        location();
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        // 离开本页时停止定位，再次显示时 location() 重新开始
        if (mLocClient != null) {
            mLocClient.stop();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_discover, container, false);
            initView();
            initData();
            initEvent();
        }
        return view;
    }

    @Override
    public void initView() {
        super.initView();
        // The message is handled later by the main looper, after the current onCreateView call has
        // also run initData. By then mBaiDuMap is set, so initmapClick can register its listener;
        // a direct call here would find mBaiDuMap still null.
        handler.sendEmptyMessage(0);
        mRecyclerView = view.findViewById(R.id.recycler_discover_view);
        mRefreshLayout = view.findViewById(R.id.swipe_discover_refresh);

        mapView = view.findViewById(R.id.map_discover_map);

        mCoordinatorLayout = view.findViewById(R.id.coordinator_discover_coordinator);

    }

    @Override
    public void initData() {
        super.initData();
        mNearbyLists = new ArrayList<>();
        mBaiDuMap = mapView.getMap();
        // 开启定位图层
        mBaiDuMap.setMyLocationEnabled(true);
        // 隐藏缩放控件
        mapView.showZoomControls(false);

        mDiscoverRecyclerViewAdapter = new DiscoverRecyclerViewAdapter(getActivity(), mNearbyLists);
        // A one-column grid, so coaches appear as a single vertical list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
        mRecyclerView.setLayoutManager(gridLayoutManager);

        mRecyclerView.setAdapter(mDiscoverRecyclerViewAdapter);
    }

    @Override
    public void initEvent() {
        super.initEvent();
        // While a finger is on the map's first child, the CoordinatorLayout is told not to
        // intercept, so map drags are not taken over as scrolls; on ACTION_UP interception is
        // allowed again. Returning false lets the map still handle every event.
        mapView.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == motionEvent.ACTION_UP) {
                    mCoordinatorLayout.requestDisallowInterceptTouchEvent(false);
                } else {
                    mCoordinatorLayout.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh reuses the coordinates the location listener last saved. Before any fix
                // they default to empty strings.
                getNearbyCoachList(SharedPreferencesUtil.getStringValue(getActivity(), "User", "latitude", ""),
                        SharedPreferencesUtil.getStringValue(getActivity(), "User", "longitude", ""), "40");
            }
        });

        mDiscoverRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClickListener(View itemView, int position) {
                Intent intent = new Intent(getActivity(), PersonalDataActivity.class);
                // The position indexes mNearbyLists, so this relies on the adapter showing coaches
                // in that list's order.
                intent.putExtra("coachId",mNearbyLists.get(position).getUid() );
                startActivity(intent);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // 暂停地图
        mapView.onPause();
        // The map is hidden while paused and shown again in onResume after mapView.onResume().
        mapView.setVisibility(View.INVISIBLE);
        super.onPause();
    }

    @Override
    public void onResume() {
        // 开启地图
        mapView.onResume();
        mapView.setVisibility(View.VISIBLE);
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // 停止定位，销毁地图；mapView 置空后，迟到的位置不再处理
        if (mLocClient != null) {
            mLocClient.stop();
        }
        if (mapView != null) {
            mapView.onDestroy();
            mapView = null;
        }
        super.onDestroy();
    }

    /**
     * 附近的教练
     *
     * @param lat      纬度
     * @param lon      经度
     * @param distance 最大距离
     */
    private void getNearbyCoachList(String lat, String lon, String distance) {
        SubscriberOnNextListener subscriberOnNextListener = new SubscriberOnNextListener<BaseBean<List<NearbyCoachBean>>>() {
            @Override
            public void onNext(BaseBean<List<NearbyCoachBean>> list) {
                // Clear then addAll, so the list holds only the latest response; every coach in it
                // gets a map marker, after the markers of the last response are cleared.
                mNearbyLists.clear();
                mNearbyLists.addAll(list.getData());
                // Clearing the map also removes its old overlays before the new markers are added.
                mBaiDuMap.clear();
                for (int i = 0; i < mNearbyLists.size(); i++) {
                    setMarker(mNearbyLists.get(i).getLatitude(), mNearbyLists.get(i).getLongitude(), mNearbyLists.get(i).getGender());
                }
                // The adapter is given the same mNearbyLists instance that was just refilled.
                mDiscoverRecyclerViewAdapter.addNearbyCoachLists(mNearbyLists);
                mDiscoverRecyclerViewAdapter.notifyDataSetChanged();
            }

        };
        // The three strings are serialised by Gson into a JSON body sent with a UTF-8 JSON media
        // type.
        NearbyCoach nearbyCoach = new NearbyCoach(lat, lon, distance);
        Gson gson = new Gson();
        String strEntity = gson.toJson(nearbyCoach);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), strEntity);
        Log.e("----", "latitude----->" + lat);
        Log.e("----", "longitude----->" + lon);
        // The subscriber gets mRefreshLayout as well as the activity, and its onNext forwards to
        // the callback above.
        HttpMethods.getHttpMethods().getNearbyCoachList(new ProgressSubscriber<>(subscriberOnNextListener, getActivity(),
                mRefreshLayout), requestBody);
    }

    /**
     * 定位地图的方法
     */
    private void location() {

        // 定位客户端的设置
        mLocClient = new LocationClient(getActivity());
        // 定位监听
        mLocClient.registerLocationListener(myListener);

        option.setIsNeedLocationDescribe(true);
        // 打开GPS
        option.setOpenGps(true);
        // 设置定位模式,高精度、低功耗、仅设备(GPS定位)
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setIsNeedAddress(true);// 返回的定位结果包含地址，如果不需要，设置为false
        // 设置发起定位请求的间隔，单位是ms，设置>=1000有效
        option.setScanSpan(1000);

        // 返回国测局经纬度坐标系：gcj02
        // 返回百度经纬度坐标系：bd09ll
        // 返回百度墨卡托坐标系：bd09
        option.setCoorType("bd09ll");
        // The options are applied before start(), so the first fix already uses a 1000 ms scan
        // span and bd09ll coordinates.
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    /**
     * 标记地图上的坐标点
     *
     * @param lat
     * @param lng
     * @param gender
     */
    private void setMarker(Double lat, Double lng, int gender) {

        LatLng originLatLng = new LatLng(lat, lng);
        // Gender 1 uses the R.drawable.mail icon; every other value, including 0, uses
        // R.drawable.femail.
        if (gender == 1) {
            BitmapDescriptor bitmap = BitmapDescriptorFactory
                    .fromResource(R.drawable.mail);
            MarkerOptions option = new MarkerOptions().position(originLatLng).icon(bitmap);
            mBaiDuMap.addOverlay(option);

        } else {
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.femail);
            MarkerOptions option = new MarkerOptions().position(originLatLng).icon(bitmap);
            mBaiDuMap.addOverlay(option);
        }

    }

    /**
     * 百度地图标记的点击事件
     */
    private void initmapClick() {
        BaiduMap.OnMarkerClickListener listener = new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {

                Log.e("----", "点击marker");

                // Returning true marks the tap as handled; the only other effect is a log line.
                return true;
            }
        };

        mBaiDuMap.setOnMarkerClickListener(listener);
    }

    /**
     * A Handler created on the main thread, so its messages run on the UI thread; its one use is
     * deferring initmapClick until after initData.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 直接监听，响应地图覆盖物点击回调处理
            initmapClick();
        }
    };

    /**
     * 百度地图定位的监听回调
     */
    private class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            //mapView 销毁后不在处理新接收的位置
            if (location == null || mapView == null) {
                return;
            }
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            location.getRadius();
            // The fix is stored as strings in the "User" preferences, so the pull-to-refresh
            // handler can later reuse the last known position.
            SharedPreferencesUtil.putStringValue(getActivity(), "User", "latitude", latitude + "");
            SharedPreferencesUtil.putStringValue(getActivity(), "User", "longitude", longitude + "");

            // A nearby-coach request is sent for every fix received, which means roughly once per
            // scan span while the client runs.
            getNearbyCoachList(SharedPreferencesUtil.getStringValue(getActivity(), "User", "latitude", ""),
                    SharedPreferencesUtil.getStringValue(getActivity(), "User", "longitude", ""), "40");
            location.getCoorType();
            location.getLocType();
            // 构造定位数据
            MyLocationData locData = new MyLocationData.Builder()
                    // 此处设置开发者的位置信息
                    .accuracy(100).direction(100).latitude(latitude)
                    .longitude(longitude).build();
            // 设置定位数据
            mBaiDuMap.setMyLocationData(locData);
            LatLng latLng = new LatLng(latitude, longitude);

            MapStatus.Builder builder = new MapStatus.Builder();
            // Each fix moves the map camera to the new position at zoom level 17.2, with
            // animation.
            builder.target(latLng).zoom(17.2f);

            mBaiDuMap.animateMapStatus(MapStatusUpdateFactory
                    .newMapStatus(builder.build()));
        }
    }

    /**
     * A single listener instance, registered with every client that location() creates.
     */
    private MyLocationListener myListener = new MyLocationListener();
}
