/*
 * Runs a search screen that queries several content categories at once and keeps a list of recent
 * queries. The recent queries live in shared preferences (file "User", key "search_history") as
 * one comma-joined string, newest first, and are shown as tappable tags. initView loads that
 * history and binds five result ListViews to adapters over lists held in fields. initEvent wires
 * the buttons, the keyboard action and a watcher that swaps the search and cancel buttons. isInput
 * saves the query, reloads the history and sends the trimmed text through HttpMethods, and its
 * onNext callback refills only the categories that came back non-empty. Each adapter draws rows
 * from item_lv_search and opens a detail screen when a row is tapped.
 */
package com.cyrorel.trainer.fitness.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.cyrorel.trainer.fitness.R;
import com.cyrorel.trainer.fitness.application.MainApplication;
import com.cyrorel.trainer.fitness.base.BaseActivity;
import com.cyrorel.trainer.fitness.bean.SearchBean;
import com.cyrorel.trainer.fitness.config.MainConfig;
import com.cyrorel.trainer.fitness.net.rxjava.HttpMethods;
import com.cyrorel.trainer.fitness.net.subscribers.ProgressSubscriber;
import com.cyrorel.trainer.fitness.net.subscribers.SubscriberOnNextListener;
import com.cyrorel.trainer.fitness.utils.CloseInputUtil;
import com.cyrorel.trainer.fitness.utils.ForbidInputBlankUtil;
import com.cyrorel.trainer.fitness.utils.MethodUtils;
import com.cyrorel.trainer.fitness.utils.SharedPreferencesUtil;
import com.cyrorel.trainer.fitness.view.FlowLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchActivity extends BaseActivity {
    private TextView mTvCancel;//取消
    private TextView mTvSearch;//确定
    private FlowLayout flowLayout;//最近搜索历史
    private LinearLayout ll_zuijin;
    private TextView tv_clear;
    private Context context;
    /**
     * In-memory copy of the saved history string. An empty string means there is no history, which
     * decides whether isInput prepends to it or replaces it.
     */
    private String history = "";
    /**
     * History split into entries. isInput uses it to skip duplicates, so it has to be rebuilt
     * whenever history changes.
     */
    private List<String> result;


    private EditText mEtSearch;
    private ScrollView scroll_search;
    private TextView tv_user;
    private ListView lv_user;
    private UserAdapter userAdapter;
    /**
     * Each of these result lists is the same object its adapter holds. Results are changed with
     * clear and addAll, never by assigning a new list, so the adapter keeps seeing them.
     */
    private List<SearchBean.DataBean.EsUserListBean> esUserListBeans;

    private TextView tv_course;
    private ListView lv_course;
    private CourseAdapter courseAdapter;
    private List<SearchBean.DataBean.EsCourseListBean> esCourseListBeans;

    private TextView tv_food;
    private ListView lv_food;
    private FoodAdapter foodAdapter;
    private List<SearchBean.DataBean.EsFoodListBean> esFoodListBeans;


    private TextView tv_life;
    private ListView lv_life;
    private LifeAdapter lifeAdapter;
    private List<SearchBean.DataBean.EsLifeListBean> esLifeListBeans;

    private TextView tv_video;
    private ListView lv_video;
    private List<SearchBean.DataBean.EsVideoListBean> esVideoListBeans;

    private TextView tv_cs;
    private ListView lv_cs;
    private CsAdapter csAdapter;
    private List<SearchBean.DataBean.EsCsListBean> esCsListBeans;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_search);
        // Kept as a field because the inner adapters and listeners use it to inflate rows, start
        // activities and read preferences.
        context = this;
        // initView must run before initEvent, because the listeners set up there use the views and
        // lists that initView assigns.
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        super.initView();
        ll_zuijin = findViewById(R.id.ll_zuijin);
        mTvCancel = findViewById(R.id.tv_course_search_cancel);
        mTvSearch = findViewById(R.id.tv_course_search_que);
        flowLayout = findViewById(R.id.flow);
        tv_clear = findViewById(R.id.tv_clear);
        result = new ArrayList<>();
        // The default of "" makes a missing key behave the same as a cleared history, so the panel
        // stays hidden on first use.
        history = SharedPreferencesUtil.getStringValue(context,"User","search_history","");
        if(!history.isEmpty()){
            ll_zuijin.setVisibility(View.VISIBLE);
            // For example, a stored "yoga,run" becomes the two tags "yoga" and "run", newest
            // first.
            result.addAll(Arrays.asList(history.split(",")));
            // Tapping a tag puts it in the search box and searches at once. mEtSearch is assigned
            // a few lines below, but the listener only reads it when a tag is clicked, after
            // initView has finished.
            flowLayout.setFlowLayout(result, new FlowLayout.OnItemClickListener() {
                @Override
                public void onItemClick(String tag) {
                    mEtSearch.setText(tag);
                    isInput();
                }
            });
        }
        mEtSearch = findViewById(R.id.tv_course_search_search);
        //不让输入空格
        ForbidInputBlankUtil.setEditTextInhibitInputSpace(mEtSearch);
        scroll_search = findViewById(R.id.scroll_search);
        lv_user = findViewById(R.id.lv_user);
        lv_course= findViewById(R.id.lv_course);
        lv_food= findViewById(R.id.lv_food);
        lv_life= findViewById(R.id.lv_life);
        lv_video= findViewById(R.id.lv_video);
        lv_cs = findViewById(R.id.lv_cs);
        // Each list is created before its adapter, so the adapter is built on the same reference
        // that onNext later clears and fills.
        esUserListBeans = new ArrayList<>();
        userAdapter = new UserAdapter(esUserListBeans);
        lv_user.setAdapter(userAdapter);

        esCourseListBeans = new ArrayList<>();
        courseAdapter = new CourseAdapter(esCourseListBeans);
        lv_course.setAdapter(courseAdapter);


        esFoodListBeans = new ArrayList<>();
        foodAdapter = new FoodAdapter(esFoodListBeans);
        lv_food.setAdapter(foodAdapter);

        esLifeListBeans = new ArrayList<>();
        lifeAdapter = new LifeAdapter(esLifeListBeans);
        lv_life.setAdapter(lifeAdapter);

        esCsListBeans  = new ArrayList<>();
        csAdapter = new CsAdapter(esCsListBeans);
        lv_cs.setAdapter(csAdapter);
        tv_user = findViewById(R.id.tv_user);
        tv_course = findViewById(R.id.tv_course);
        tv_food= findViewById(R.id.tv_food);
        tv_life= findViewById(R.id.tv_life);
        tv_video= findViewById(R.id.tv_video);
        tv_cs = findViewById(R.id.tv_cs);
    }

    @Override
    public void initData() {
        super.initData();

    }

    @Override
    public void initEvent() {
        super.initEvent();
        //设置点击事件
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //退出当前界面
                finish();
            }
        });
        tv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Writes an empty string rather than removing the key, so later reads get the same
                // "" as a first launch.
                SharedPreferencesUtil.putStringValue(context,"User","search_history","");
                history = "";
                // Emptying result as well means a query typed after clearing is treated as new and
                // saved.
                result.clear();
                ll_zuijin.setVisibility(View.GONE);
            }
        });
        mTvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               isInput();
            }
        });
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_ACTION_SEARCH comes from the soft keyboard's search key, and IME_NULL comes
                // from an Enter key event. Returning true here marks the action as consumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                    // A hardware Enter comes here on key down and again on key up; only the down
                    // searches.
                    if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                        return true;
                    }
                    //关闭输入键盘
                    CloseInputUtil.closeInput(SearchActivity.this);
                    isInput();
                    return true;
                }
                // Any other action is not handled, so the EditText falls back to its default
                // behaviour.
                return false;
            }
        });
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Exactly one of the two buttons shows at a time: cancel while the box is empty,
                // search once it has text.
                if(mEtSearch.getText().toString().isEmpty()){
                    mTvSearch.setVisibility(View.GONE);
                    mTvCancel.setVisibility(View.VISIBLE);
                }else{
                    mTvSearch.setVisibility(View.VISIBLE);
                    mTvCancel.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Starts a search if the box has text, and shows a toast otherwise. History rule: the query is
     * prepended only if result does not already hold it, and an empty history becomes the query
     * alone. Example: history "run" plus query "yoga" gives "yoga,run". Searching "run" again
     * leaves the string unchanged, so the entry is not moved to the front.
     */
    private void isInput(){
        if(mEtSearch.getText().toString().isEmpty()){
            MainApplication.getInstance().showToast(SearchActivity.this,"请输入条件",Toast.LENGTH_SHORT);
        }else{
            if(!history.isEmpty()){
                // The duplicate check compares the untrimmed text, while the value stored below is
                // trimmed.
                if(!result.contains(mEtSearch.getText().toString() )){
                    SharedPreferencesUtil.putStringValue(context,"User","search_history",mEtSearch.getText().toString().trim()+","+history);
                }
            }else{
                SharedPreferencesUtil.putStringValue(context,"User","search_history",mEtSearch.getText().toString().trim());
            }
            //同步内存中的搜索历史
            history = SharedPreferencesUtil.getStringValue(context,"User","search_history","");
            // Rebuilt from the value just saved, so the next duplicate check includes this query.
            result.clear();
            result.addAll(Arrays.asList(history.split(",")));
            //搜索结果
            SubscriberOnNextListener getSearch = new SubscriberOnNextListener<SearchBean>() {
                @Override
                public void onNext(SearchBean searchBean) {
                    //清空上一次搜索的结果，隐藏各分组标题，有结果的分组在下面重新显示
                    esUserListBeans.clear();
                    esCourseListBeans.clear();
                    esFoodListBeans.clear();
                    esLifeListBeans.clear();
                    esCsListBeans.clear();
                    // Refreshes each emptied list and recomputes its height through MethodUtils,
                    // as is done after filling below, so old rows and their space do not remain
                    // inside the ScrollView.
                    for (ListView listView : new ListView[]{lv_user, lv_course, lv_food, lv_life, lv_cs}) {
                        ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
                        MethodUtils.initListViewMeasure(listView, listView.getAdapter());
                    }
                    for (TextView textView : new TextView[]{tv_user, tv_course, tv_food, tv_life, tv_cs}) {
                        textView.setVisibility(View.GONE);
                    }
                    // The history panel is swapped for the result view only when at least one of
                    // the six lists has entries. Otherwise the result view stays as it is, now
                    // emptied.
                    if(searchBean.getData().getEsUserListBean()!=null&&searchBean.getData().getEsUserListBean().size()>0||
                            searchBean.getData().getEsCourseList()!=null&&searchBean.getData().getEsCourseList().size()>0||
                            searchBean.getData().getEsFoodList()!=null&&searchBean.getData().getEsFoodList().size()>0||
                            searchBean.getData().getEsVideoList()!=null&&searchBean.getData().getEsVideoList().size()>0||
                            searchBean.getData().getEsLifeList()!=null&&searchBean.getData().getEsLifeList().size()>0||
                            searchBean.getData().getEsCsList()!=null&&searchBean.getData().getEsCsList().size()>0){
                        // Switches from the history panel to the results area only in this branch.
                        ll_zuijin.setVisibility(View.GONE);
                        scroll_search.setVisibility(View.VISIBLE);
                        // Each category block follows the same order: show the header, append the
                        // rows, notify the adapter, then measure. The height is measured after
                        // notify so it reflects the new row count.
                        if(searchBean.getData().getEsUserListBean()!=null&&searchBean.getData().getEsUserListBean().size()>0){
                            tv_user.setVisibility(View.VISIBLE);
                            esUserListBeans.addAll(searchBean.getData().getEsUserListBean());
                            userAdapter.notifyDataSetChanged();
                            //设置ListView适配器的高度
                            MethodUtils.initListViewMeasure(lv_user, userAdapter);
                        }
                        if(searchBean.getData().getEsCourseList()!=null&&searchBean.getData().getEsCourseList().size()>0){
                            tv_course.setVisibility(View.VISIBLE);
                            esCourseListBeans.addAll(searchBean.getData().getEsCourseList());
                            courseAdapter.notifyDataSetChanged();
                            //设置ListView适配器的高度
                            MethodUtils.initListViewMeasure(lv_course, courseAdapter);
                        }
                        if(searchBean.getData().getEsFoodList()!=null&&searchBean.getData().getEsFoodList().size()>0){
                            tv_food.setVisibility(View.VISIBLE);
                            esFoodListBeans.addAll(searchBean.getData().getEsFoodList());
                            foodAdapter.notifyDataSetChanged();
                            //设置ListView适配器的高度
                            MethodUtils.initListViewMeasure(lv_food, foodAdapter);
                        }

                        if(searchBean.getData().getEsLifeList()!=null&&searchBean.getData().getEsLifeList().size()>0){
                            tv_life.setVisibility(View.VISIBLE);
                            esLifeListBeans.addAll(searchBean.getData().getEsLifeList());
                            lifeAdapter.notifyDataSetChanged();
                            //设置ListView适配器的高度
                            MethodUtils.initListViewMeasure(lv_life, lifeAdapter);
                        }

                        if(searchBean.getData().getEsCsList()!=null&&searchBean.getData().getEsCsList().size()>0){
                            tv_cs.setVisibility(View.VISIBLE);
                            esCsListBeans.addAll(searchBean.getData().getEsCsList());
                            csAdapter.notifyDataSetChanged();
                            //设置ListView适配器的高度
                            MethodUtils.initListViewMeasure(lv_cs, csAdapter);
                        }
                    }
                }
            };
            // The request uses the same trimmed text that was stored in history.
            // ProgressSubscriber wraps the callback together with the activity context.
            HttpMethods.getHttpMethods().getSearch(new ProgressSubscriber(getSearch, context),mEtSearch.getText().toString().trim());
        }
    }

    /**
     * Draws user hits. The third text row is hidden, the title shows the isCoach value turned into
     * a string, and a tap opens PersonalDataActivity with the user's id.
     */
    class UserAdapter extends BaseAdapter{
        private List<SearchBean.DataBean.EsUserListBean> dataBeans;

        public UserAdapter(List<SearchBean.DataBean.EsUserListBean> dataBeans) {
            this.dataBeans = dataBeans;
        }

        @Override
        public int getCount() {
            // Reads the shared list directly, so the row count follows the list's contents after
            // each notify.
            return dataBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return dataBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the row position as the id, since the rows have no id of their own here.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new row is inflated only when ListView has none to reuse. Recycled rows get their
            // cached views back from the tag.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_lv_search, null);
                viewHolder = new ViewHolder();
                viewHolder.iv = convertView.findViewById(R.id.iv);
                viewHolder.name = convertView.findViewById(R.id.name);
                viewHolder.title = convertView.findViewById(R.id.title);
                viewHolder.content = convertView.findViewById(R.id.content);
                // The user layout shows no content text, so the view is hidden once, when the row
                // is created.
                viewHolder.content.setVisibility(View.GONE);
                viewHolder.go = convertView.findViewById(R.id.go);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // An image is loaded only for a non-empty path. The URL is MainConfig.BASE_URL, then
            // "static", then the path, and ic_default_h is shown if loading fails.
            if (dataBeans.get(position).getPic()!=null&&!dataBeans.get(position).getPic().isEmpty()) {
                Picasso.with(context).load(MainConfig.BASE_URL+"static"+ dataBeans.get(position).getPic()).error(R.drawable.ic_default_h).into(viewHolder.iv);
            }


            viewHolder.name.setText(dataBeans.get(position).getUsername());
            viewHolder.title.setText(dataBeans.get(position).getIsCoach()+"");

            // The listener is set again on every bind so that the captured position matches the
            // current row, even on recycled views.
            viewHolder.go.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, PersonalDataActivity.class);
                    // Cast to long so the extra is stored as a long value under "coachId".
                    intent.putExtra("coachId", (long) dataBeans.get(position).getId());
                    startActivity(intent);
                }
            });
            return convertView;
        }

        /**
         * Holds a row's child views in the row's tag, so a reused row skips the findViewById
         * lookups.
         */
        class ViewHolder {
            private ImageView iv;
            private TextView name;
            private TextView title;
            private TextView content;
            private LinearLayout go;
        }
    }

    /**
     * Draws course hits with their username, title and content. A tap opens
     * CourseParticularsActivity with the course id as a long and the raw course picture path.
     */
    class CourseAdapter extends BaseAdapter{
        private List<SearchBean.DataBean.EsCourseListBean> dataBeans;

        public CourseAdapter(List<SearchBean.DataBean.EsCourseListBean> dataBeans) {
            this.dataBeans = dataBeans;
        }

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
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_lv_search, null);
                viewHolder = new ViewHolder();
                viewHolder.iv = convertView.findViewById(R.id.iv);
                viewHolder.name = convertView.findViewById(R.id.name);
                viewHolder.title = convertView.findViewById(R.id.title);
                viewHolder.content = convertView.findViewById(R.id.content);
                viewHolder.go = convertView.findViewById(R.id.go);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The URL is built the same way as for users: BASE_URL, "static", then the course
            // picture path.
            if (dataBeans.get(position).getCoursePic()!=null&&!dataBeans.get(position).getCoursePic().isEmpty()) {
                Picasso.with(context).load(MainConfig.BASE_URL+"static"+ dataBeans.get(position).getCoursePic()).error(R.drawable.ic_default_h).into(viewHolder.iv);
            }


            viewHolder.name.setText(dataBeans.get(position).getUsername());
            viewHolder.title.setText(dataBeans.get(position).getTitle());
            viewHolder.content.setText(dataBeans.get(position).getContent());

            viewHolder.go.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The picture extra is the raw path, not the full URL built above.
                    startActivity(new Intent(context,CourseParticularsActivity.class).putExtra("courseId",(long) dataBeans.get(position).getId()).putExtra("coursePicUrl",dataBeans.get(position).getCoursePic()));
                }
            });
            return convertView;
        }

        class ViewHolder {
            private ImageView iv;
            private TextView name;
            private TextView title;
            private TextView content;
            private LinearLayout go;
        }
    }

    /**
     * Draws food hits with name, effect and cooking method in the three text rows. A tap opens
     * FoodParticularsActivity with type "food", the id and the picture path.
     */
    class FoodAdapter extends BaseAdapter{
        private List<SearchBean.DataBean.EsFoodListBean> dataBeans;

        public FoodAdapter(List<SearchBean.DataBean.EsFoodListBean> dataBeans) {
            this.dataBeans = dataBeans;
        }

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
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_lv_search, null);
                viewHolder = new ViewHolder();
                viewHolder.iv = convertView.findViewById(R.id.iv);
                viewHolder.name = convertView.findViewById(R.id.name);
                viewHolder.title = convertView.findViewById(R.id.title);
                viewHolder.content = convertView.findViewById(R.id.content);
                viewHolder.go = convertView.findViewById(R.id.go);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            if (dataBeans.get(position).getPic()!=null&&!dataBeans.get(position).getPic().isEmpty()) {
                Picasso.with(context).load(MainConfig.BASE_URL+"static"+ dataBeans.get(position).getPic()).error(R.drawable.ic_default_h).into(viewHolder.iv);
            }


            viewHolder.name.setText(dataBeans.get(position).getFoodName());
            viewHolder.title.setText(dataBeans.get(position).getEffect());
            viewHolder.content.setText(dataBeans.get(position).getCook());
            viewHolder.go.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The "type" extra is what tells this food hit apart from the common-item
                    // hits, which open the same activity with "common".
                    startActivity(new Intent(context, FoodParticularsActivity.class).putExtra("type","food").putExtra("id",(long) dataBeans.get(position).getId()).putExtra("pic",dataBeans.get(position).getPic()));
                }
            });
            return convertView;
        }

        class ViewHolder {
            private ImageView iv;
            private TextView name;
            private TextView title;
            private TextView content;
            private LinearLayout go;
        }
    }

    /**
     * Draws life hits with username, title and content. A tap opens DynamicAct with no extras, so
     * every row opens the same screen.
     */
    class LifeAdapter extends BaseAdapter{
        private List<SearchBean.DataBean.EsLifeListBean> dataBeans;

        public LifeAdapter(List<SearchBean.DataBean.EsLifeListBean> dataBeans) {
            this.dataBeans = dataBeans;
        }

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
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_lv_search, null);
                viewHolder = new ViewHolder();
                viewHolder.iv = convertView.findViewById(R.id.iv);
                viewHolder.name = convertView.findViewById(R.id.name);
                viewHolder.title = convertView.findViewById(R.id.title);
                viewHolder.content = convertView.findViewById(R.id.content);
                viewHolder.go = convertView.findViewById(R.id.go);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            if (dataBeans.get(position).getPic()!=null&&!dataBeans.get(position).getPic().isEmpty()) {
                Picasso.with(context).load(MainConfig.BASE_URL+"static"+ dataBeans.get(position).getPic()).error(R.drawable.ic_default_h).into(viewHolder.iv);
            }


            viewHolder.name.setText(dataBeans.get(position).getUsername());
            viewHolder.title.setText(dataBeans.get(position).getTitle());
            viewHolder.content.setText(dataBeans.get(position).getContent());

            viewHolder.go.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(context,DynamicAct.class));
                }
            });
            return convertView;
        }

        class ViewHolder {
            private ImageView iv;
            private TextView name;
            private TextView title;
            private TextView content;
            private LinearLayout go;
        }
    }

    /**
     * Draws common-item hits with name, effect and way. A tap opens FoodParticularsActivity with
     * type "common", the id and the picture path.
     */
    class CsAdapter extends BaseAdapter{
        private List<SearchBean.DataBean.EsCsListBean> datas;

        public CsAdapter(List<SearchBean.DataBean.EsCsListBean> datas) {
            this.datas = datas;
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_lv_search, null);
                viewHolder = new ViewHolder();
                viewHolder.iv = convertView.findViewById(R.id.iv);
                viewHolder.name = convertView.findViewById(R.id.name);
                viewHolder.title = convertView.findViewById(R.id.title);
                viewHolder.content = convertView.findViewById(R.id.content);
                viewHolder.go = convertView.findViewById(R.id.go);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // A row is left without a new image when its picture path is null or empty.
            if (datas.get(position).getPic()!=null&&!datas.get(position).getPic().isEmpty()) {
                Picasso.with(context).load(MainConfig.BASE_URL+"static"+ datas.get(position).getPic()).error(R.drawable.ic_default_h).into(viewHolder.iv);
            }
            viewHolder.name.setText(datas.get(position).getName());
            viewHolder.title.setText(datas.get(position).getEffect());
            viewHolder.content.setText(datas.get(position).getWay());
            viewHolder.go.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(context, FoodParticularsActivity.class).putExtra("type","common").putExtra("id",(long) datas.get(position).getId()).putExtra("pic",datas.get(position).getPic()));
                }
            });
            return convertView;
        }

        class ViewHolder {
            private ImageView iv;
            private TextView name;
            private TextView title;
            private TextView content;
            private LinearLayout go;
        }
    }
}
