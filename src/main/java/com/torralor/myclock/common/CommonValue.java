/*
 * Shared constants: preference file names and keys, intent extra keys, request codes, defaults for
 * a new alarm, repeat-day bit masks and storage paths. Every field is static final. The storage
 * paths and the default alarm URI are computed when the class is first loaded, from the external
 * storage directory and the system's default alarm ringtone.
 */
package com.torralor.myclock.common;

import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;

public class CommonValue {
	public static final String app_package_name = "com.torralor.myclock";
	public static final float popu_window_wai_alpha_old = 1f;
	/**
	 * Window alpha values: 1 leaves the activity opaque, and 0.6 is the dim applied while a popup
	 * from BaseSingleActivity is shown.
	 */
	public static final float popu_window_wai_alpha_new = 0.6f;

	/**
	 * Resolved once at class load, so a later change in the external storage path is not reflected
	 * here.
	 */
	public static final String local_root_FileFolder = Environment
			.getExternalStorageDirectory().getPath() + "/pet_clock/";
	public static final String local_record_FileFolder = local_root_FileFolder
			+ "/pet_record/";
	public static final String local_crash_FileFolder = local_root_FileFolder
			+ "/pet_crash/";
	public static final String local_sp_setting_clock = "sp_setting_clock";
	public static final String local_sp_sooner_clock = "sp_sooner_clock";
	public static final String trans_current_pet_id = "pet_id";
	public static final int local_sp_clock_mode = 1;
	public static final String trans_current_ring_url = "ring_url";

	public static final String setting_clock_isStartFirst = "isFirst";
	/**
	 * Preference key for the 24-hour flag; SettingActivity reads it with default false and writes
	 * it on every toggle.
	 */
	public static final String setting_clock_is24 = "is24";
	/**
	 * The morning and afternoon suffixes start with three spaces so they sit apart from the time
	 * they follow.
	 */
	public static final String setting_clock_china_isAPMA = "   上午";
	public static final String setting_clock_china_isAPMP = "   下午";
	public static final String setting_clock_english_isAPMA = "   AM";
	public static final String setting_clock_english_isAPMP = "   PM";
	public static final String setting_clock_isAPM = "isAPM";
	public static final int setting_clock_default_sooner_time = 2;
	public static final String setting_clock_key_sooner_time = "sooner_time";
	/**
	 * Extra keys sent to the splash screen: type carries the image list and splish the page name,
	 * one of first, safe or new.
	 */
	public static final String image_name_type = "type";
	public static final String image_name_type_splish = "splish";
	public static final String image_name_first = "first";
	public static final String image_name_safe = "safe";
	public static final String image_name_new = "new";
	public static final int MEDIA_SELECT_TEMP_RING = 10000;
	public static final String MEDIA_RESLUT_AUDIO_STRING = "media_select_audio";

	public static final String MEDIA_AUDIO_XITONG = "系统铃声";
	public static final String MEDIA_AUDIO_YONGHU = "用户铃声";
	public static final String MEDIA_AUDIO_LUYIN = "录音文件";

	public static final String new_clock_type_key = "clock_type";
	public static final String new_clock_type_new = "1";
	public static final String new_clock_type_set = "2";
	public static final String new_clock_alarm_key = "alarm_class";
	public static final String new_clock_clockType_key = "clock_type_class";

	public static final String new_clock_default_key_id = "database_id";
	/**
	 * Id that SettingActivity passes to the delete-all action.
	 */
	public static final int new_clock_default_id = 100;
	public static final Boolean new_clock_default_enable = true;
	public static final String new_clock_default_title = "默认铃声";
	public static final String new_clock_default_sleep = "5分钟";
	/**
	 * Repeat days as a bit mask; 31 equals repeat_time_one_to_five.
	 */
	public static final int new_clock_default_repeat = 31;
	public static final Uri new_clock_default_uri = RingtoneManager
			.getDefaultUri(RingtoneManager.TYPE_ALARM);
	public static final String new_clock_default_message = "主人，该起床了";
	public static final Boolean new_clock_default_vibrat = true;
	public static final int new_clock_default_pet_id = 1000;
	public static final int repeat_time_only_one = 0;
	/**
	 * One bit per day: 0x10|0x8|0x4|0x2|0x1 = 16+8+4+2+1 = 31 for this mask, and adding 0x40 and
	 * 0x20 gives 127 for every day; bit 7 (128) lies outside both, so it can be tested on its own,
	 * while 0 sets no repeat bits.
	 */
	public static final int repeat_time_one_to_five = 0x1 << 4 | 0x1 << 3
			| 0x1 << 2 | 0x1 << 1 | 0x1;
	public static final int repeat_time_every_day = 0x1 << 6 | 0x1 << 5 | 0x1
			<< 4 | 0x1 << 3 | 0x1 << 2 | 0x1 << 1 | 0x1;
	public static final int repeat_time_month_one = 0x1 << 7;

	public static final String select_pet_type = "select_pet";
	/**
	 * The three request codes differ, so a returning result can be matched to the screen that
	 * produced it.
	 */
	public static final int requestCode_select_pet = 39001;
	public static final int requestCode_select_ring = 39002;
	public static final int requestCode_set_pet = 39003;

	public static final int change_clock_enabile = 3901;
	public static final int delete_clock_enabile = 3902;

	public static final String clock_first_come_key = "firstcome";
	public static final String clock_ring_number_key = "ringNum";

	public static final int pet_item_more_value = 0xbbd;
	public static final int pet_item_trance_temp_value = 1000;

}
