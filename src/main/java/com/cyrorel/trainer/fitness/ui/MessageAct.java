/*
 * Shows a message center with three tabs (system notices, course notices, official pushes). Each
 * tab has its own ListView and adapter, but all three adapters read the one shared list `data`.
 * initView wires the tab headers and binds the adapters. initEvent asks the server for one page of
 * messages of the current `type`, appends the reply to `data` and refreshes every adapter. A tab
 * click sets `type`, shows only that tab's panel, empties `data` and calls initEvent again, so the
 * visible list ends up holding only the chosen category.
 */
package com.cyrorel.trainer.fitness.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.cyrorel.trainer.fitness.R;
import com.cyrorel.trainer.fitness.base.BaseActivity;
import com.cyrorel.trainer.fitness.bean.MsgBean;
import com.cyrorel.trainer.fitness.config.MainConfig;
import com.cyrorel.trainer.fitness.net.rxjava.HttpMethods;
import com.cyrorel.trainer.fitness.net.subscribers.ProgressSubscriber;
import com.cyrorel.trainer.fitness.net.subscribers.SubscriberOnNextListener;
import com.cyrorel.trainer.fitness.utils.MethodUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own click listener, so the three tab headers share one onClick that branches
 * on the view id.
 */
public class MessageAct extends BaseActivity implements View.OnClickListener {
    private Context context;
    private TextView tv_system;
    private TextView tv_course;
    private TextView tv_official;
    private LinearLayout ll_system_top;
    private LinearLayout ll_system;
    private LinearLayout ll_course_top;
    private LinearLayout ll_course;
    private LinearLayout ll_official_top;
    private LinearLayout ll_official;
    private ListView lv_system;
    /**
     * One list feeds all three adapters: each getCount and getView reads it. It is emptied on each
     * tab switch and filled again from each server response.
     */
    private List<MsgBean.DataBean> data;
    private MySystemAdapter mySystemAdapter;
    private ListView lv_course;
    private MyCourseAdapter myCourseAdapter;
    private ListView lv_official;
    private MyOfficialAdapter myOfficialAdapter;
    /**
     * Message category sent with every request. Its starting value makes the first load in
     * onCreate fetch system notices.
     */
    private String type="SYSTEM_NOTIFY";
    /**
     * The shown code never changes page or size, so every request asks for page 0 with 10 items.
     */
    private int page=0;
    private int size=10;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);

        // initView must run before initEvent, because the response listener writes to `data` and
        // notifies adapters that initView creates.
        initToolBar();
        initView();
        initData();
        initEvent();

    }

    @Override
    public void initView() {
        super.initView();
        // Kept for the adapters, which inflate rows and start WebAct with it.
        context = this;
        tv_system = findViewById(R.id.tv_system);
        tv_course = findViewById(R.id.tv_course);
        tv_official = findViewById(R.id.tv_official);
        ll_system_top = findViewById(R.id.ll_system_top);
        ll_system = findViewById(R.id.ll_system);
        ll_course_top = findViewById(R.id.ll_course_top);
        ll_course = findViewById(R.id.ll_course);
        ll_official_top = findViewById(R.id.ll_official_top);
        ll_official = findViewById(R.id.ll_official);
        ll_system_top.setOnClickListener(this);
        ll_course_top.setOnClickListener(this);
        ll_official_top.setOnClickListener(this);
        // Created before the adapters are set, since a ListView may call getCount, which reads
        // data.size(), as soon as it has an adapter.
        data = new ArrayList<>();
        lv_system  = findViewById(R.id.lv_system);
        mySystemAdapter = new MySystemAdapter();
        lv_system.setAdapter(mySystemAdapter);
        lv_course = findViewById(R.id.lv_course);
        myCourseAdapter = new MyCourseAdapter();
        lv_course.setAdapter(myCourseAdapter);
        lv_official = findViewById(R.id.lv_official);
        myOfficialAdapter = new MyOfficialAdapter();
        lv_official.setAdapter(myOfficialAdapter);

    }

    @Override
    public void initData() {
        super.initData();

    }

    @Override
    public void initEvent() {
        super.initEvent();
        // The response is appended, not swapped in, so a reload would repeat items if `data` were
        // not cleared first. Each tab case in onClick clears it before calling initEvent. All
        // three adapters are notified because they share the list.
        SubscriberOnNextListener<MsgBean> subscriberOnNextListener = new SubscriberOnNextListener<MsgBean>() {
            @Override
            public void onNext(MsgBean msgBean) {
                data.addAll(msgBean.getData());
                mySystemAdapter.notifyDataSetChanged();
                myCourseAdapter.notifyDataSetChanged();
                myOfficialAdapter.notifyDataSetChanged();
            }
        };

        // The request uses `type` as it stands when initEvent runs, which is why onClick sets
        // `type` before calling it. The ProgressSubscriber gets this activity as its context.
        HttpMethods.getHttpMethods().getMsg(new ProgressSubscriber<MsgBean>(subscriberOnNextListener, this), type, page, size);


    }

    private void initToolBar() {
        // The visible title goes into a separate TextView, and the toolbar's own title is set to
        // an empty string.
        TextView titleTextView = findTitleTextView();
        Toolbar toolbar = findToolbar();
        titleTextView.setText("消息中心");
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
    }

    @Override
    public void onClick(View v) {
        // Each tab case follows the same steps: set `type`, show its panel and hide the other two,
        // colour its header blue and the others grey, then empty the list and reload.
        switch (v.getId()) {
            case R.id.ll_system_top:
                type="SYSTEM_NOTIFY";
                ll_system.setVisibility(View.VISIBLE);
                ll_course.setVisibility(View.GONE);
                ll_official.setVisibility(View.GONE);
                tv_system.setTextColor(getResources().getColor(R.color.colorBlue));
                tv_course.setTextColor(getResources().getColor(R.color.color_4d));
                tv_official.setTextColor(getResources().getColor(R.color.color_4d));
                // Cleared before the reload so the new response is not appended after the previous
                // tab's items. The list now shown is told at once, so it never lays out with the
                // old count.
                data.clear();
                mySystemAdapter.notifyDataSetChanged();
                initEvent();
                break;
            case R.id.ll_course_top:
                type="COURSE_NOTIFY";
                ll_system.setVisibility(View.GONE);
                ll_course.setVisibility(View.VISIBLE);
                ll_official.setVisibility(View.GONE);
                tv_system.setTextColor(getResources().getColor(R.color.color_4d));
                tv_course.setTextColor(getResources().getColor(R.color.colorBlue));
                tv_official.setTextColor(getResources().getColor(R.color.color_4d));
                data.clear();
                myCourseAdapter.notifyDataSetChanged();
                initEvent();

                break;
            case R.id.ll_official_top:
                type="OFFICIAL_PUSH";
                ll_system.setVisibility(View.GONE);
                ll_course.setVisibility(View.GONE);
                ll_official.setVisibility(View.VISIBLE);
                tv_system.setTextColor(getResources().getColor(R.color.color_4d));
                tv_course.setTextColor(getResources().getColor(R.color.color_4d));
                tv_official.setTextColor(getResources().getColor(R.color.colorBlue));
                data.clear();
                myOfficialAdapter.notifyDataSetChanged();
                initEvent();

                break;
            default:
                // Any other view: show the system tab without reloading
                type="SYSTEM_NOTIFY";
                ll_course.setVisibility(View.GONE);
                ll_official.setVisibility(View.GONE);
                ll_system.setVisibility(View.VISIBLE);
                tv_system.setTextColor(getResources().getColor(R.color.colorBlue));
                tv_course.setTextColor(getResources().getColor(R.color.color_4d));
                tv_official.setTextColor(getResources().getColor(R.color.color_4d));
                break;
        }
    }

    /**
     * Adapter for official pushes. Each row shows a title, remark, time and image, and tapping the
     * image opens the push detail page.
     */
    class MyOfficialAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, so ids follow list order and are not tied to a
            // message.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            //1.初始化UI
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.lv_item_official, null);
                // The holder is stored in the row's tag, so a recycled row skips the findViewById
                // lookups.
                ViewHolder holder = new ViewHolder();
                //初始化holder的View
                holder.tv_title = convertView.findViewById(R.id.title);
                holder.tv_content = convertView.findViewById(R.id.content);
                holder.time = convertView.findViewById(R.id.time);
                holder.iv = convertView.findViewById(R.id.iv);

                //给convertView绑定holder
                convertView.setTag(holder);
            }
            //2、绑定数据
            //取出holder
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.tv_title.setText(data.get(position).getTitle());
            holder.tv_content.setText(data.get(position).getRemark());
            // Integer division drops the last three digits before the value becomes a string for
            // MethodUtils.timet, e.g. 1500000000123 becomes "1500000000".
            holder.time.setText(MethodUtils.timet(data.get(position).getCreatedDate() / 1000 + ""));
            // Rows whose image path is null skip the Picasso load and show no picture; otherwise
            // the address is BASE_URL + "static" + imgUrl.
            if (data.get(position).getImgUrl() != null) {
                Picasso.with(MessageAct.this).load(MainConfig.BASE_URL + "static" + data.get(position).getImgUrl()).into(holder.iv);
            } else {
                // A recycled row drops the picture of the item it showed before.
                Picasso.with(MessageAct.this).cancelRequest(holder.iv);
                holder.iv.setImageDrawable(null);
            }
            // A new listener is attached on every bind and replaces the one left by the row's
            // previous item, so a tap opens the id for the current position. The page address is
            // PUSH_URL + "mobile/push_detail.html?id=" + id, passed in the "url" extra.
            holder.iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(context, WebAct.class)
                            .putExtra("url", MainConfig.PUSH_URL + "mobile/push_detail.html?id=" +
                                    data.get(position).getId()));
                }
            });
            return convertView;
        }

        class ViewHolder {

            TextView tv_title;
            TextView tv_content;
            TextView time;
            ImageView iv;
        }
    }

    /**
     * Adapter for course notices. Rows show text only (title, remark, time) and have no image or
     * tap action.
     */
    class MyCourseAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            //1.初始化UI
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.lv_item_course, null);
                ViewHolder holder = new ViewHolder();
                //初始化holder的View
                holder.tv_title = convertView.findViewById(R.id.title);
                holder.tv_content = convertView.findViewById(R.id.content);
                holder.time = convertView.findViewById(R.id.time);
                //给convertView绑定holder
                convertView.setTag(holder);
            }
            //2、绑定数据
            //取出holder
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.tv_title.setText(data.get(position).getTitle());
            holder.tv_content.setText(data.get(position).getRemark());
            holder.time.setText(MethodUtils.timet(data.get(position).getCreatedDate() / 1000 + ""));

            return convertView;
        }

        class ViewHolder {

            TextView tv_title;
            TextView tv_content;
            TextView time;
        }
    }

    /**
     * Adapter for system notices. It inflates the same row layout as MyCourseAdapter and binds the
     * same three fields in the same way.
     */
    class MySystemAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return  data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            //1.初始化UI
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.lv_item_course, null);
                ViewHolder holder = new ViewHolder();
                //初始化holder的View
                holder.tv_title = convertView.findViewById(R.id.title);
                holder.tv_content = convertView.findViewById(R.id.content);
                holder.time = convertView.findViewById(R.id.time);
                //给convertView绑定holder
                convertView.setTag(holder);
            }
            //2、绑定数据
            //取出holder
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.tv_title.setText(data.get(position).getTitle());
            holder.tv_content.setText(data.get(position).getRemark());
            holder.time.setText(MethodUtils.timet(data.get(position).getCreatedDate() / 1000 + ""));

            return convertView;
        }
        class ViewHolder {
            TextView tv_title;
            TextView tv_content;
            TextView time;
        }
    }
}
