/*
 * Keeps the single application instance for static access and registers for push messages on
 * start. It also holds process-wide state: the network flags, the temporary selection positions
 * and the pet image table. Pet images are stored flat, six per page for pages 1 to 3. A
 * page-and-position lookup becomes an index into that table, and anything out of range falls back
 * to the first image.
 */
package com.torralor.myclock.common;

import android.app.Application;

import com.torralor.myclock.R;
import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * 应用程序类：保存全局状态（网络状态、宠物图片、临时选中位置），启动时注册推送。
 * The pet code is page * 1000 + position; pages 1 to 3 hold six pets each, pages 0 and 4 are
 * the empty boundary pages of the pet picker.
 */
public class MyApplication extends Application {
	private static final String APP_ID = "YOUR_MIPUSH_APP_ID";
	private static final String APP_KEY = "YOUR_MIPUSH_APP_KEY";

	/**
	 * Set in onCreate; getInstance returns null before the application object has been created.
	 */
	private static MyApplication instance;

	/** 新功能介绍图片 **/
	public static int[] imgs_new = { R.drawable.new_1, R.drawable.new_2,
			R.drawable.new_3, R.drawable.new_4, R.drawable.new_5 };
	/** 安全介绍图片 **/
	public static int[] imgs_safe = { R.drawable.safe_0, R.drawable.safe_1,
			R.drawable.safe_2, R.drawable.safe_3, R.drawable.safe_4,
			R.drawable.safe_5, R.drawable.safe_6, R.drawable.safe_7 };

	/** 宠物图片，每页六个，依次为第1至3页 **/
	private static final int[] pet_images = { R.drawable.animal_1,
			R.drawable.animal_2, R.drawable.animal_3, R.drawable.animal_4,
			R.drawable.animal_5, R.drawable.animal_6, R.drawable.animal_7,
			R.drawable.animal_8, R.drawable.animal_9, R.drawable.animal_10,
			R.drawable.animal_11, R.drawable.animal_12, R.drawable.animal_13,
			R.drawable.animal_14, R.drawable.animal_15, R.drawable.animal_16,
			R.drawable.animal_17, R.drawable.animal_18 };
	private static final int page_pet_count = 6;
	private static final int page_count = 3;

	private boolean isNetGood;
	private boolean isWIFINetGood;

	private int pet_position_temp;
	/**
	 * Starts at -1; SelectOneItemActivity stores the tapped row position plus an offset here.
	 */
	private int media_click_item_position_temp = -1;

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// 注册推送服务，结果由 PetClockMessageReceiver 接收
		MiPushClient.registerPush(this, APP_ID, APP_KEY);
	}

	public boolean isNetGood() {
		return isNetGood;
	}

	public void setNetGood(boolean isNetGood) {
		this.isNetGood = isNetGood;
	}

	public boolean isWIFINetGood() {
		return isWIFINetGood;
	}

	public void setWIFINetGood(boolean isWIFINetGood) {
		this.isWIFINetGood = isWIFINetGood;
	}

	/** 每页宠物个数：第1至3页6个，边界页0个 **/
	public int getPagePetCount(int page) {
		// Pages outside 1 to 3 report zero pets, which puts every position on them out of range in
		// the image lookup below.
		if (page >= 1 && page <= page_count) {
			return page_pet_count;
		}
		return 0;
	}

	/** 某页某位置的宠物图片；不存在的位置给默认宠物(1000)的图片 **/
	public int getPagePetItemImageID(int page, int position) {
		if (position >= 0 && position < getPagePetCount(page)) {
			// Page 1 starts at index 0. For example, page 2 position 3 gives (2 - 1) * 6 + 3 = 9,
			// the tenth image.
			return pet_images[(page - 1) * page_pet_count + position];
		}
		return pet_images[0];
	}

	/** 按宠物编号(page*1000+position)取图片 **/
	public int getPagePetItemImageIDByCode(int code) {
		// Code 1002 splits into page 1 and position 2, which is index 2. Code 4005 falls back to
		// the first image because page 4 holds no pets.
		return getPagePetItemImageID(code / 1000, code % 1000);
	}

	public int getPet_position_temp() {
		return pet_position_temp;
	}

	public void setPet_position_temp(int pet_position_temp) {
		this.pet_position_temp = pet_position_temp;
	}

	public int getMedia_click_item_position_temp() {
		return media_click_item_position_temp;
	}

	public void setMedia_click_item_position_temp(
			int media_click_item_position_temp) {
		this.media_click_item_position_temp = media_click_item_position_temp;
	}
}
