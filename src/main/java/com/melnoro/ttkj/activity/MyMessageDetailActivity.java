/*
 * Displays the text of one message, taken from the launching intent's content extra, under a title
 * bar whose back image calls onBackPressed.
 */
package com.melnoro.ttkj.activity;

import android.view.View;
import android.widget.TextView;

import com.melnoro.ttkj.R;

import org.xutils.view.annotation.ViewInject;

public class MyMessageDetailActivity  extends BaseActivity{
	@ViewInject(R.id.content)
	private TextView contentView;

	private String content = "";

	@Override
	protected int getLayoutId() {
		return R.layout.message_detail_layout;
	}

	@Override
	protected void initTitleBar2() {
		setTitle("我的消息");
		setLeftImageVisible(true);
	}

	@Override
	protected void onTitleBarClick(View v) {
		switch (v.getId()) {
		case R.id.left_image:
			onBackPressed();
			break;
		}
	}

	@Override
	protected void initData() {
		
		// getStringExtra returns null when the extra is absent, which replaces the empty default.
		content = getIntent().getStringExtra("content");
		contentView.setText(content);
		
	}
}
