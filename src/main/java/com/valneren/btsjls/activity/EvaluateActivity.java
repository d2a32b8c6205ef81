/*
 * Shows the students' evaluation screen: it loads the evaluation layout, sets the page title and
 * closes itself when the back area is tapped.
 */
package com.valneren.btsjls.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valneren.btsjls.R;
import com.valneren.btsjls.base.BaseActivity;

public class EvaluateActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		setContentView(R.layout.aty_evaluate);

	}

	@SuppressLint("ResourceAsColor")
	@Override
	protected void initData() {
		super.initData();
		
		((TextView) findViewById(R.id.tv_top_title)).setText("学生的评价");
	}

	

	@Override
	protected void setListener() {
		super.setListener();
		findViewById(R.id.llBack).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.llBack:
			finish();
			break;

		default:
			break;
		}

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		}

}
