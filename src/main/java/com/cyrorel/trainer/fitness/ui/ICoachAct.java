/*
 * Shows the private-coach menu screen: onCreate inflates the layout, binds five row views and
 * registers the activity itself as their shared click listener, then sets the toolbar title and
 * back icon. onClick dispatches by view id, starting SubCourceAct for the sub row and
 * CourceManagerAct for the manager row.
 */
package com.cyrorel.trainer.fitness.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrorel.trainer.fitness.R;
import com.cyrorel.trainer.fitness.base.BaseActivity;

/**
 * 我是私教
 * 
 */
public class ICoachAct extends BaseActivity implements View.OnClickListener {
	private LinearLayout sub;// 预约课程（私教）
	private LinearLayout manager;
	private LinearLayout person;
	private LinearLayout money;
	private LinearLayout saoyisao;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_icoach);
		// Kept so the click handler can build intents with this activity as their context.
		context = this;
		initView();
		initData();
		initEvent();
		initToolBar();
	}

	@Override
	public void initView() {
		super.initView();
		sub = this.findViewById(R.id.sub);
		manager = this.findViewById(R.id.manager);
		person = this.findViewById(R.id.person);
		money = this.findViewById(R.id.money);
		saoyisao = this.findViewById(R.id.saoyisao);

		// All five rows share this one listener, and onClick tells them apart by view id.
		sub.setOnClickListener(this);
		manager.setOnClickListener(this);
		person.setOnClickListener(this);
		money.setOnClickListener(this);
		saoyisao.setOnClickListener(this);
	}

	@Override
	public void initData() {
		super.initData();
	}

	@Override
	public void initEvent() {
		super.initEvent();
	}

	/**
	 * 按钮点击事件处理
	 * 
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sub:// 预约课程
			Intent intent = new Intent(context, SubCourceAct.class);
			startActivity(intent);
			break;
		case R.id.manager:// 课程管理
			Intent intent1 = new Intent(context, CourceManagerAct.class);
			startActivity(intent1);
			break;
		}
	}

	private void initToolBar() {
		TextView title = findTitleTextView();
		Toolbar toolbar = findToolbar();
		title.setText("我是私教");
		toolbar.setNavigationIcon(R.drawable.ic_back);
		toolbar.setTitle("");
		// With the toolbar installed as the support action bar, its navigation icon is reported as
		// the home item of the options menu.
		setSupportActionBar(toolbar);
	}
}
