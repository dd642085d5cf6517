/*
 * Builds one full-size image page and one 20 by 20 indicator dot for each resource id in the
 * intent's image array, and pages through them with a ViewPager. showPage keeps exactly one dot
 * focused and shows the leave button only on the last page. A page listener notices a drag past
 * the last page and shows a hint toast when that drag settles. The leave button opens the alarm
 * list only when the intent's type equals the first-launch value, and it finishes this screen in
 * every case.
 */
package com.torralor.myclock.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;
import com.torralor.myclock.R;
import com.torralor.myclock.common.BaseSingleActivity;
import com.torralor.myclock.common.CommonValue;
import com.torralor.myclock.common.adapter.MyPetAdapter;
import com.torralor.myclock.utils.ToastUtil;

/**
 * 介绍页：滑动显示 "type" 中的图片。"splish" 为 "first" 时最后一页进入闹钟列表，否则返回。
 */
public class SplishActivity extends BaseSingleActivity {
	private ViewPager viewPager;
	private LinearLayout viewGroup;
	private Button to_main;

	private View[] views;
	/** 下面的点 **/
	private ImageView[] tips;
	private String splishType;
	/** 在最后一页继续往后拖 **/
	private boolean isOverEnd;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_splish);
	}

	@Override
	protected void findViewById() {
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewGroup = (LinearLayout) findViewById(R.id.viewGroup);
		to_main = (Button) findViewById(R.id.to_main);
		initData();
	}

	private void initData() {
		Intent intent = getIntent();
		int[] images = intent.getIntArrayExtra(CommonValue.image_name_type);
		splishType = intent.getStringExtra(CommonValue.image_name_type_splish);

		// views and tips share one index, so dot i always belongs to page i.
		views = new View[images.length];
		tips = new ImageView[images.length];
		for (int i = 0; i < images.length; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setImageResource(images[i]);
			views[i] = imageView;

			ImageView tip = new ImageView(this);
			// The sizes and the margin are raw pixels, not dp, so the dots look smaller on denser
			// screens.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(20, 20);
			layoutParams.setMargins(20, 0, 0, 0);
			tip.setLayoutParams(layoutParams);
			tips[i] = tip;
			viewGroup.addView(tip);
		}
		viewPager.setAdapter(new MyPetAdapter(views, this));
		// The first dot is marked before any swipe. With a single image, the leave button is
		// visible at once.
		showPage(0);

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// Stays true from the start of a finger drag until the pager goes idle, so only drags
			// by hand can raise the end hint.
			private boolean dragging;

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// On the last page the offset stays 0 while the user keeps pulling toward a next
				// page that does not exist, so this marks an over-end drag.
				if (position == views.length - 1 && positionOffsetPixels == 0
						&& dragging) {
					isOverEnd = true;
				}
			}

			@Override
			public void onPageSelected(int position) {
				// A real page change clears the flag, so a drag that lands on another page never
				// shows the hint.
				isOverEnd = false;
				showPage(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (state == ViewPager.SCROLL_STATE_DRAGGING) {
					dragging = true;
					// Each new drag starts without the flag, so only a pull past the end during
					// this same drag counts.
					isOverEnd = false;
				} else if (state == ViewPager.SCROLL_STATE_IDLE) {
					// 最后一页再往后滑：提示已到最后
					if (dragging && isOverEnd) {
						ToastUtil.disPlayToast(getApplicationContext(),
								getString(R.string.splish_to_end_tishi), false);
					}
					// Both flags are cleared on idle, so the next drag starts fresh.
					dragging = false;
					isOverEnd = false;
				}
			}
		});
	}

	/** 更新点，只在最后一页显示按钮 **/
	private void showPage(int position) {
		for (int i = 0; i < tips.length; i++) {
			if (i == position) {
				tips[i].setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				tips[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
		}
		// The button is shown only on the last page, e.g. page 4 of five images.
		if (position == views.length - 1) {
			to_main.setVisibility(View.VISIBLE);
		} else {
			to_main.setVisibility(View.GONE);
		}
	}

	@Override
	protected void setListener() {
		to_main.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.to_main:
			// 首次进入：去闹钟列表（已打开的列表回到前台）；从设置进入：返回
			if (CommonValue.image_name_first.equals(splishType)) {
				Intent intent = new Intent(SplishActivity.this, MainShowActivity.class);
				// CLEAR_TOP together with SINGLE_TOP brings an existing alarm list to the front
				// and removes the screens above it, instead of stacking a second list.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
			finish();
			break;
		}
	}

	@Override
	protected Boolean isLoadTopTab() {
		// This screen shows no top bar.
		return false;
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
