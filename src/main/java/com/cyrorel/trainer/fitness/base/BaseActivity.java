/*
 * Base for the app's activities: each registers itself with the application instance on creation
 * and gets empty initView, initData and initEvent hooks for subclasses. It can find the toolbar
 * and the title and back text views inside it, and the toolbar's home button closes the activity.
 */
package com.cyrorel.trainer.fitness.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrorel.trainer.fitness.R;
import com.cyrorel.trainer.fitness.application.MainApplication;

/**
 * Activity的基类
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 加入Activity集合，退出程序时统一关闭
        MainApplication.getInstance().addActivity(this);
    }

    /**
     * 初始化布局
     */
    public void initView() {

    }

    /**
     * 初始化数据
     */
    public void initData() {

    }

    /**
     * 添加事件
     */
    public void initEvent() {

    }

    /**
     * 获取当前布局的Toolbar：优先取id为toolbar的，没有时取布局中的第一个Toolbar
     */
    public Toolbar findToolbar() {
        // When no view has the toolbar id, this searches depth-first from the content root; the
        // result is still null if the layout has no Toolbar.
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar == null) {
            toolbar = findFirstToolbar(findViewById(android.R.id.content));
        }
        return toolbar;
    }

    /**
     * 获取Toolbar中的标题
     */
    public TextView findTitleTextView() {
        // The result of findToolbar is used directly, so this needs a toolbar in the current
        // layout.
        return findToolbar().findViewById(R.id.toolbar_title);
    }

    /**
     * 获取Toolbar中的返回文字
     */
    public TextView findBackTextView() {
        return findToolbar().findViewById(R.id.toolbar_back);
    }

    /**
     * Pre-order search: a view is checked before its children, and children go in index order, so
     * the first Toolbar in layout order wins.
     */
    private static Toolbar findFirstToolbar(View view) {
        if (view instanceof Toolbar) {
            return (Toolbar) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                Toolbar toolbar = findFirstToolbar(group.getChildAt(i));
                if (toolbar != null) {
                    return toolbar;
                }
            }
        }
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 点击Toolbar的返回按钮关闭当前页面
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
