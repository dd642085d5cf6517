/*
 * Lists every ring returned by the audio provider in one adapter, which also receives the ring URL
 * passed in the intent as the current choice, and puts an ad banner under the list. findViewById
 * creates the adapter, and setListener uses it, so findViewById must run first. A tap on a row
 * tells the adapter which position to show. It stores that position plus the ring offset in the
 * application-wide temporary slot, then redraws the list. Resume and pause are reported to the
 * analytics agent.
 */
package com.torralor.myclock.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.torralor.myclock.R;
import com.torralor.myclock.common.BaseSingleActivity;
import com.torralor.myclock.common.CommonValue;
import com.torralor.myclock.common.MyApplication;
import com.torralor.myclock.common.adapter.MySelectOneListAdapter;
import com.torralor.myclock.common.domain.AudioProvider;
import com.torralor.myclock.utils.WanPuUtil;

/**
 * 选择铃声：列出系统铃声、音乐和录音；点击一行显示详情，行内的设置按钮返回结果。
 */
public class SelectOneItemActivity extends BaseSingleActivity {
	private ListView main_select_one_item_list;
	private LinearLayout main_select_one_gg_layout;
	private MySelectOneListAdapter mySelectOneListAdapter;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_selectoneitem);
	}

	@Override
	protected void findViewById() {
		setTopbarTitle(R.string.top_bar_title_ring_select);
		// The confirm button of the shared top bar is hidden.
		findViewById(R.id.topbar_ok).setVisibility(View.GONE);
		main_select_one_item_list = (ListView) findViewById(R.id.main_select_one_item_list);
		main_select_one_gg_layout = (LinearLayout) findViewById(R.id.main_select_one_gg_layout);

		// The list is read once, when the screen is built, so rings added later show only after
		// the screen is opened again.
		mySelectOneListAdapter = new MySelectOneListAdapter(this,
				new AudioProvider(this).getAllRingList(), getIntent()
						.getStringExtra(CommonValue.trans_current_ring_url));
		main_select_one_item_list.setAdapter(mySelectOneListAdapter);

		/** 展示广告条 **/
		WanPuUtil.showBanner(this, main_select_one_gg_layout);
	}

	@Override
	protected void setListener() {
		main_select_one_item_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mySelectOneListAdapter.setThePositionVisible(position);
				// Other screens can read this value through MyApplication.getInstance(); it starts
				// at -1 until a row is tapped.
				MyApplication.getInstance().setMedia_click_item_position_temp(
						position + CommonValue.MEDIA_SELECT_TEMP_RING);
				// Rows are rebuilt so that the newly chosen visible position takes effect.
				mySelectOneListAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	protected void onClickEvent(View view) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
