/*
 * Base fragment that turns setUserVisibleHint calls into onVisible or onInvisible callbacks and
 * keeps the result in a public isVisible flag. It also declares empty initView, initEvent and
 * initData hooks for subclasses to override; nothing here calls those three.
 */
package com.cyrorel.trainer.fitness.base;

import android.support.v4.app.Fragment;

/**
 * Fragment的基类
 *
 */
public class BaseFragment extends Fragment {


    /**
     * Holds the last value passed to setUserVisibleHint; false before the first call.
     */
    public boolean isVisible;

    /**
     * 是否可见，如果需要刷新数据，应该在fragment可见的时候进行刷新
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    /**
     * 可见，需要刷新数据
     */
    public void onVisible(){

    }

    /**
     * 不可见，不需要刷新数据
     */
    public void onInvisible(){

    }
    /**
     * 初始化布局
     */
    public void initView(){

    }

    /**
     * 添加事件
     */
    public void initEvent() {

    }

    /**
     * 初始化数据
     */
    public void initData(){

    }


}
