/*
 * Shows a form for creating or editing one alarm. initDate fills the working fields either from an
 * Alarm in the intent (clock_type "2") or from defaults and the device clock (clock_type "1"),
 * then renders them. Row clicks, popups, dialogs and two picker activities then change those
 * fields, and shared preferences choose the time format. The top-bar OK button copies the fields
 * into an Alarm, schedules or inserts it through CommonAlarmValue, shows a toast with the ring
 * time and returns to MainShowActivity.
 */
package com.torralor.myclock.activity;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.umeng.analytics.MobclickAgent;
import com.torralor.myclock.R;
import com.torralor.myclock.common.BaseSingleActivity;
import com.torralor.myclock.common.CommonValue;
import com.torralor.myclock.common.CustomShapeImageView.CircleImageView;
import com.torralor.myclock.common.MyApplication;
import com.torralor.myclock.common.domain.Alarm;
import com.torralor.myclock.common.domain.Audio;
import com.torralor.myclock.common.domain.CommonAlarmValue;
import com.torralor.myclock.common.domain.DaysOfWeek;
import com.torralor.myclock.utils.DateUtils;
import com.torralor.myclock.utils.MM;
import com.torralor.myclock.utils.SPUtil;
import com.torralor.myclock.utils.ToastUtil;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * 用于新建或编辑闹钟使用的界面
 */
public class NewClockActivity extends BaseSingleActivity {
	/**
	 * 设置确定按钮
	 */
	private TextView topbar_ok;

	/**
	 * 主要布局 用于弹出PopupWindow
	 */
	private LinearLayout new_root_layout;
	/**
	 * 重复选择修改的PopupWindow
	 */
	private PopupWindow popupwindow_repeat;
	/**
	 * 延时时间修改的PopupWindow
	 */
	private PopupWindow popupwindow_sleep;

	/**
	 * 宠物选择按钮的布局
	 */
	private RelativeLayout new_pet_layout;
	/**
	 * 宠物选择按钮标题
	 */
	private TextView new_pet_ts_text;
	/**
	 * 宠物选择按钮对应的图片
	 */
	private CircleImageView new_pet_image;

	/**
	 * 时间调整按钮的布局
	 */
	private RelativeLayout new_time_layout;
	/**
	 * 时间调整按钮显示的时间
	 */
	private TextView new_time_time_text;
	/**
	 * 时间调整按钮标题
	 */
	private TextView new_time_ts_text;
	
	/**
	 * 重复调整按钮布局
	 */
	private RelativeLayout new_repeat_layout;
	/**
	 * 重复调整按钮显示的时间
	 */
	private TextView new_repeat_time_text;
	/**
	 * 重复调整按钮标题
	 */
	private TextView new_repeat_ts_text;

	/**
	 * 选择铃声按钮的布局
	 */
	private RelativeLayout new_ring_layout;
	/**
	 * 选择铃声按钮显示的文字
	 */
	private TextView new_ring_select_text;
	/**
	 * 选择铃声按钮标题
	 */
	private TextView new_ring_ts_text;
	
	/**
	 * 振动调整按钮布局
	 */
	private RelativeLayout new_vibrat_layout;
	/**
	 * 振动调整按钮显示文字
	 */
	private TextView new_vibrat_ts_text;
	/**
	 * 振动调整按钮的开关
	 */
	private CheckBox new_vibrat_checkBox;
	
	/**
	 * 小睡时间调整按钮布局
	 */
	private RelativeLayout new_sleep_layout;
	/**
	 * 小睡时间调整按钮显示文字
	 */
	private TextView new_sleep_time_text;
	/**
	 * 小睡时间调整按钮标题
	 */
	private TextView new_sleep_ts_text;
	
	/**
	 * 提醒信息布局
	 */
	private RelativeLayout new_message_layout;
	/**
	 * 输入提醒信息
	 */
	private EditText new_message_text;
	/**
	 * 提醒信息标题
	 */
	private TextView new_message_ts_text;

	/**
	 * 一星期中的每天是否重复
	 */
	DaysOfWeek mNewDaysOfWeek;
	/**
	 * Repeat days being edited. Presets and the custom dialog copy into this object with set
	 * rather than replacing it, and save assigns it to the alarm.
	 */
	DaysOfWeek mDaysOfWeek;
	
	/**
	 * The clock_type extra: "2" edits an existing alarm and "1" creates one. It is read again on
	 * save to choose between updating and inserting.
	 */
	private String new_clock_type;
	/**
	 * 当前选择的宠物Code
	 */
	private int currentPetID;
	
	/**
	 * Chosen hour, always 0-23 whatever the display format; the 12-hour text is derived from it.
	 */
	private int currentHour = 0;

	/**
	 * Chosen minute, 0-59; shown with a leading zero below 10.
	 */
	private int currentMinite = 0;
	/**
	 * 是否是24小时制：0-否，1-是
	 */
	private int current_time_frame=0;
	/**
	 * 上下午标志位：0-下午，1-上午，2-24小时制
	 */
	private int current_time_APM=0;
	
	/**
	 * 是否振动
	 */
	private Boolean currentVibrat = CommonValue.new_clock_default_vibrat;
	/**
	 * Ring location as a string, either a file path or a URI; save turns it into the alarm's Uri
	 * with Uri.parse.
	 */
	private String currentRingUrl;
	/**
	 * Ring name shown on the ring row and stored as alertTitle.
	 */
	private String currentRingTitle;
	/**
	 * Snooze as display text ending in the two characters 分钟, such as "5分钟"; save strips those two
	 * characters to get the number.
	 */
	private String currentSleep;
	/**
	 * Initial reminder text only; save reads the EditText, so typing needs no field update.
	 */
	private String currentMessage;
	
	/**
	 * The Alarm passed in for editing; it is only assigned when clock_type is "2".
	 */
	private Alarm setAlarm;
	
	/**
	 * Preferences holding is24 and isAPM, which pick the time format, and the database_id counter
	 * used when inserting.
	 */
	private SharedPreferences sp;

	@Override
	protected void loadViewLayout() {
		// Every id looked up in findViewById must exist in this layout, or those casts yield null
		// views.
		setContentView(R.layout.activity_newclock);
	}

	@Override
	protected void findViewById() {
		// Besides finding views, this method ends by calling initDate, which writes into these
		// views, so the lookups must come first.
		topbar_ok = (TextView) findViewById(R.id.topbar_ok);
		setTopbarTitle(R.string.top_bar_title_new_clock);

		new_root_layout = (LinearLayout) findViewById(R.id.new_root_layout);

		new_pet_layout = (RelativeLayout) findViewById(R.id.new_pet_layout);
		new_pet_ts_text = (TextView) findViewById(R.id.new_pet_ts_text);
		new_pet_image = (CircleImageView) findViewById(R.id.new_pet_image);

		new_time_layout = (RelativeLayout) findViewById(R.id.new_time_layout);
		new_time_time_text = (TextView) findViewById(R.id.new_time_time_text);
		new_time_ts_text = (TextView) findViewById(R.id.new_time_ts_text);
		
		new_repeat_layout = (RelativeLayout) findViewById(R.id.new_repeat_layout);
		new_repeat_time_text = (TextView) findViewById(R.id.new_repeat_time_text);
		new_repeat_ts_text = (TextView) findViewById(R.id.new_repeat_ts_text);
		
		new_ring_layout = (RelativeLayout) findViewById(R.id.new_ring_layout);
		new_ring_select_text = (TextView) findViewById(R.id.new_ring_select_text);
		new_ring_ts_text = (TextView) findViewById(R.id.new_ring_ts_text);
		
		new_vibrat_layout = (RelativeLayout) findViewById(R.id.new_vibrat_layout);
		new_vibrat_checkBox = (CheckBox) findViewById(R.id.new_vibrat_checkBox);
		new_vibrat_ts_text = (TextView) findViewById(R.id.new_vibrat_ts_text);
		
		new_sleep_layout = (RelativeLayout) findViewById(R.id.new_sleep_layout);
		new_sleep_time_text = (TextView) findViewById(R.id.new_sleep_time_text);
		new_sleep_ts_text = (TextView) findViewById(R.id.new_sleep_ts_text);
		
		new_message_layout = (RelativeLayout) findViewById(R.id.new_message_layout);
		new_message_text = (EditText) findViewById(R.id.new_message_text);
		new_message_ts_text = (TextView) findViewById(R.id.new_message_ts_text);

		initDate();
		
	}

	/**
	 * Loads the working fields from the intent and renders them. Branch "2" takes them from the
	 * Alarm under alarm_class; branch "1" uses defaults and the current time.
	 */
	private void initDate() {
		Intent intent = getIntent();
		new_clock_type = intent.getStringExtra("clock_type");
		
		// Fetched here because the time display below and later saves both read it.
		sp = SPUtil.getMyClockSetSP(NewClockActivity.this);
		
		if ("2".equals(new_clock_type)) {
			//修改老的闹钟
			
			setAlarm = intent.getParcelableExtra("alarm_class");
			
			// The alert is kept as text and parsed back into a Uri only when the alarm is saved.
			currentRingUrl = "" + setAlarm.alert;
			
			currentPetID = setAlarm.petID;
			
			currentRingTitle = setAlarm.alertTitle;
			
			// A stored sooner_time of 5 becomes "5分钟", the same form the snooze popup and save
			// expect.
			currentSleep = setAlarm.sooner_time + "分钟";
			
			currentMessage = setAlarm.message;
			
			currentVibrat = setAlarm.vibrate;
			
			// A new DaysOfWeek built from the coded value, so repeat edits change this copy and
			// reach setAlarm only when OK assigns it.
			mDaysOfWeek = new DaysOfWeek(setAlarm.daysOfWeek.getCoded());
			
			currentHour = setAlarm.hour;
			
			currentMinite = setAlarm.minute;
			
		} else if ("1".equals(new_clock_type)) {
			//添加新闹钟时设置默认值
			
			currentRingUrl = getSystemAlertPath();
			
			// The pet chosen by the caller, or the default pet when no pet_id extra is sent.
			currentPetID = intent.getIntExtra("pet_id", CommonValue.new_clock_default_pet_id);
			
			currentRingTitle = "默认铃声";
			
			currentSleep = "5分钟";
			
			currentMessage = "主人，该起床了";
			
			currentVibrat = CommonValue.new_clock_default_vibrat;
			
			mDaysOfWeek = new DaysOfWeek(CommonValue.new_clock_default_repeat);
			
			// A new alarm starts at the device's current hour and minute.
			Calendar c = Calendar.getInstance();
			
			currentHour = c.get(Calendar.HOUR_OF_DAY);
			
			currentMinite = c.get(Calendar.MINUTE);
			
		}
		
		// From here both branches are rendered the same way.
		new_repeat_time_text.setText(mDaysOfWeek.toString(NewClockActivity.this, true));
		new_sleep_time_text.setText(currentSleep);
		new_message_text.setText(currentMessage);

		// Save reads the checkbox rather than currentVibrat, so later toggles need no field
		// update.
		new_vibrat_checkBox.setChecked(currentVibrat);
		
		new_ring_select_text.setText(currentRingTitle);
		new_pet_image.setImageResource(MyApplication.getInstance().getPagePetItemImageIDByCode(currentPetID));

		// Minutes below 10 get a leading zero: 7 becomes "07".
		String tempMinite ;
		if (currentMinite < 10) {
			tempMinite = "0" + currentMinite;
		} else {
			tempMinite = "" + currentMinite;
		}
		// In 24-hour mode the hour is shown unchanged, so 19:05 shows as "19:05", and
		// current_time_APM is 2.
		if (sp.getBoolean("is24", false)) {
			//24小时制
			current_time_frame = 1;
			current_time_APM = 2;
			new_time_time_text.setText(currentHour + ":" + tempMinite);
		} else {
			//12小时制
			current_time_frame = 0;
			String tempAPMA,tempAPMP;
			// isAPM selects English AM/PM labels; otherwise the Chinese morning/afternoon labels
			// are used. The labels carry their own leading spaces.
			if (sp.getBoolean("isAPM", false)) {
				//切换AM/PM
				tempAPMA = "   AM";
				tempAPMP = "   PM";
			} else {
				//显示中文上午/下午
				tempAPMA = "   上午";
				tempAPMP = "   下午";
			}
			// Hours 12 to 23 count as afternoon (current_time_APM 0). The hour shows on a 12-hour
			// clock: 0 and 12 show as "12:MM", the others modulo 12.
			int hour12 = currentHour % 12 == 0 ? 12 : currentHour % 12;
			// 23:07 gives hour12 11 and shows "11:07" with the afternoon label and
			// current_time_APM 0; 9:05 shows "9:05" with the morning label and current_time_APM 1.
			if (currentHour >= 12) {
				current_time_APM = 0;
				new_time_time_text.setText(hour12 + ":" + tempMinite + tempAPMP);
			} else {
				current_time_APM = 1;
				new_time_time_text.setText(hour12 + ":" + tempMinite + tempAPMA);
			}
		}

	}

	private String getSystemAlertPath() {
		ContentResolver cv = getContentResolver();
		String defaultAlertPath = Settings.System.getString(cv,
				Settings.System.ALARM_ALERT);
		// An empty path, when the phone has no default alarm sound or its file is not found, is
		// stored as no ring, which an alarm reads back as the default alarm ringtone.
		String data = "";
		if (defaultAlertPath == null) {
			return data;
		}
		if (defaultAlertPath.startsWith("file:///")) {
			data = defaultAlertPath.substring("file://".length(),
					defaultAlertPath.length());
		} else {
			Uri parse = Uri.parse(defaultAlertPath);
			// Only the first row is used, and getColumnIndexOrThrow throws if the result has no
			// DATA column.
			Cursor cursor = cv.query(parse, null, null, null, null);
			if (cursor != null && cursor.moveToNext()) {
				data = cursor.getString(cursor
						.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
			}
			// The cursor is closed whether or not a row was found.
			if (cursor != null) {
				cursor.close();
			}
		}
		return data;
	}

	@Override
	protected void setListener() {
		// Each row registered here, and the popup radio buttons registered later, report to
		// onClickEvent with this activity as listener. The message row is not registered; its
		// EditText is edited in place.
		topbar_ok.setOnClickListener(this);
		new_pet_layout.setOnClickListener(this);
		new_time_layout.setOnClickListener(this);
		new_repeat_layout.setOnClickListener(this);
		new_ring_layout.setOnClickListener(this);
		new_vibrat_layout.setOnClickListener(this);
		new_sleep_layout.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View view) {
		// Dispatches on the clicked view's id. The intent and inflater are made up front for the
		// cases that start an activity or inflate a popup.
		Intent intent = new Intent();
		LayoutInflater inflater = LayoutInflater.from(NewClockActivity.this);
		switch (view.getId()) {
		case R.id.topbar_ok:
			if ("2".equals(new_clock_type)) {
				//老闹钟编辑并设置
				setAlarm.hour = currentHour;
				setAlarm.minute = currentMinite;
				setAlarm.time_frame = current_time_frame;
				setAlarm.time_APM = current_time_APM;
				setAlarm.daysOfWeek = mDaysOfWeek;
				// A repeating alarm stores alarmtime 0; a one-shot alarm stores the computed time
				// in milliseconds.
				setAlarm.alarmtime = mDaysOfWeek.isRepeatSet() ? 0 : CommonAlarmValue.calculateAlarmSFMTime(setAlarm).getTimeInMillis();
				setAlarm.enabled = CommonValue.new_clock_default_enable;
				setAlarm.vibrate = new_vibrat_checkBox.isChecked();
				setAlarm.message = new_message_text.getText().toString();
				setAlarm.petID = currentPetID;
				setAlarm.alert = Uri.parse(currentRingUrl);
				setAlarm.alertTitle = currentRingTitle;
				// firstTime is computed the same way whether or not the alarm repeats.
				setAlarm.firstTime = CommonAlarmValue.calculateAlarmSFMTime(setAlarm).getTimeInMillis();
				setAlarm.sooner = false;
				// With currentSleep "10分钟", the last two characters are dropped and "10" parses to
				// 10.
				setAlarm.sooner_time = Integer.parseInt(currentSleep.substring(0,currentSleep.length()-2));
				// The returned milliseconds are the ring time, which DateUtils formats for the
				// toast.
				long setAlarmLongMillis = CommonAlarmValue.setAlarm(NewClockActivity.this, setAlarm);
				String setTimeToRingString = DateUtils.setTimeToRingString(NewClockActivity.this,
						setAlarmLongMillis);
				ToastUtil.disPlayToast(NewClockActivity.this,
						getString(R.string.new_clock_save_toast_set,setTimeToRingString), false);
			} else {
				//新建闹钟并保存到数据库，再设置
				Alarm newAlarm = new Alarm();
				// Each new alarm takes its _id from the "database_id" preference, which starts at
				// 101 (100 is the delete-all id), and the counter is bumped only after addAlarm
				// runs. So two saves that both read the value before either write would get the same id.
				int current_id = sp.getInt("database_id", CommonValue.new_clock_default_id + 1);
				newAlarm._id = current_id;

				newAlarm.hour = currentHour;
				newAlarm.minute = currentMinite;
				newAlarm.time_frame = current_time_frame;
				newAlarm.time_APM = current_time_APM;
				newAlarm.daysOfWeek = mDaysOfWeek;
				// Same rule as the edit path: 0 for repeating alarms, the computed one-shot time
				// otherwise.
				newAlarm.alarmtime = mDaysOfWeek.isRepeatSet() ? 0 : CommonAlarmValue.calculateAlarmSFMTime(newAlarm).getTimeInMillis();
				newAlarm.enabled = CommonValue.new_clock_default_enable;
				newAlarm.vibrate = new_vibrat_checkBox.isChecked();
				newAlarm.message = new_message_text.getText().toString();
				newAlarm.petID = currentPetID;
				newAlarm.alert = Uri.parse(currentRingUrl);
				newAlarm.alertTitle = currentRingTitle;
				newAlarm.firstTime = CommonAlarmValue.calculateAlarmSFMTime(newAlarm).getTimeInMillis();
				newAlarm.sooner = false;
				newAlarm.sooner_time = Integer.parseInt(currentSleep.substring(0,currentSleep.length()-2));
				// A return of -1 marks a failed insert; any other value is the ring time used in
				// the toast below.
				long addAlarmLongMillis = CommonAlarmValue.addAlarm(NewClockActivity.this, newAlarm);
				if (-1 == addAlarmLongMillis) {
					MM.sysout("db 异常");
				}
				
				// The counter advances whether or not the insert worked, so the next new alarm
				// gets current_id + 1 either way.
				SharedPreferences.Editor edit = sp.edit();
				edit.putInt("database_id",current_id+1);
				// commit writes the preference synchronously, before the activity finishes below.
				edit.commit();

				// A failed insert shows no "alarm on" toast.
				if (-1 != addAlarmLongMillis) {
					String setTimeToRingString = DateUtils.setTimeToRingString(NewClockActivity.this,
							addAlarmLongMillis);
					ToastUtil.disPlayToast(NewClockActivity.this,
							getString(R.string.new_clock_save_toast_new,setTimeToRingString), false);
				}
			}
			// After either save path, MainShowActivity is started and the form closes. The shared
			// intent gets its target only here.
			intent.setClass(NewClockActivity.this, MainShowActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.new_pet_layout:
			intent.setClass(NewClockActivity.this, SelectPetActivity.class);
			// The current pet is sent so the picker can show it; the choice comes back in
			// onActivityResult under requestCode_set_pet.
			intent.putExtra("pet_id", currentPetID);
			intent.putExtra("select_pet", CommonValue.requestCode_set_pet);
			startActivityForResult(intent,
					CommonValue.requestCode_set_pet);
			break;
		case R.id.new_ring_layout:
			intent.setClass(NewClockActivity.this, SelectOneItemActivity.class);
			// The current ring is sent to the picker; the chosen Audio returns under
			// requestCode_select_ring.
			intent.putExtra("ring_url", currentRingUrl);
			startActivityForResult(intent,
					CommonValue.requestCode_select_ring);
			break;
		case R.id.new_time_layout:
			// The dialog opens at the current hour and minute, in 24-hour view when is24 is set.
			// onTimeSet repeats initDate's formatting for the chosen time.
			TimePickerDialog timePickerDialog = new TimePickerDialog(
					NewClockActivity.this,
					new TimePickerDialog.OnTimeSetListener() {

						@Override
						public void onTimeSet(TimePicker view, int hourOfDay,
								int minute) {
							// hourOfDay arrives as 0-23 in either view mode, so the stored hour
							// format never changes.
							currentHour = hourOfDay;
							currentMinite = minute;
							String tempMinite ;
							if (currentMinite < 10) {
								tempMinite = "0" + currentMinite;
							} else {
								tempMinite = "" + currentMinite;
							}
							if (sp.getBoolean("is24", false)) {
								//24小时制
								current_time_frame = 1;
								current_time_APM = 2;
								new_time_time_text.setText(currentHour + ":" + tempMinite);
							} else {
								//12小时制
								current_time_frame = 0;
								String tempAPMA,tempAPMP;
								if (sp.getBoolean("isAPM", false)) {
									//切换AM/PM
									tempAPMA = "   AM";
									tempAPMP = "   PM";
								} else {
									//显示中文上午/下午
									tempAPMA = "   上午";
									tempAPMP = "   下午";
								}
								// Same split as in initDate: hours 12 to 23 give current_time_APM
								// 0 and the afternoon label, so 15:05 shows as "3:05"; 0 and 12
								// show as "12", the other hours modulo 12.
								int hour12 = currentHour % 12 == 0 ? 12 : currentHour % 12;
								if (currentHour >= 12) {
									current_time_APM = 0;
									new_time_time_text.setText(hour12 + ":" + tempMinite + tempAPMP);
								} else {
									current_time_APM = 1;
									new_time_time_text.setText(hour12 + ":" + tempMinite + tempAPMA);
								}
							}
						}
					}, currentHour, currentMinite,sp.getBoolean("is24", false));
			timePickerDialog.show();
			break;
		case R.id.new_sleep_layout:
			// The popup is inflated anew on every click. Its radio buttons get this activity as
			// listener, so a choice comes back here as a radio_sleep_* case.
			View sleepInflateView = inflater.inflate(
					R.layout.layout_popu_sleep, null);
			// popupwindow_sleep holds the latest popup so those radio cases can dismiss it.
			popupwindow_sleep = getMySinglePopupWindow(sleepInflateView,new_root_layout,WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
			// However the popup closes, reBackWindowlight resets the window alpha.
			popupwindow_sleep
					.setOnDismissListener(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							reBackWindowlight(NewClockActivity.this);
						}
					});

			RadioButton radio_sleep_one = (RadioButton) sleepInflateView
					.findViewById(R.id.radio_sleep_one);
			radio_sleep_one.setOnClickListener(this);
			RadioButton radio_sleep_five = (RadioButton) sleepInflateView
					.findViewById(R.id.radio_sleep_five);
			radio_sleep_five.setOnClickListener(this);
			RadioButton radio_sleep_ten = (RadioButton) sleepInflateView
					.findViewById(R.id.radio_sleep_ten);
			radio_sleep_ten.setOnClickListener(this);
			RadioButton radio_sleep_yourself = (RadioButton) sleepInflateView
					.findViewById(R.id.radio_sleep_yourself);
			radio_sleep_yourself.setOnClickListener(this);
			MM.sysout("radio_sleep_one.getText().toString() : "
					+ radio_sleep_one.getText().toString());
			// The current value's radio is pre-checked by comparing currentSleep with the preset
			// strings; any other text, such as "37分钟", checks the custom option.
			if (currentSleep.equals(getResources().getString(R.string.radio_sleep_one))) {
				radio_sleep_one.setChecked(true);
			} else if (currentSleep.equals(getResources().getString(R.string.radio_sleep_five))) {
				radio_sleep_five.setChecked(true);
			} else if (currentSleep.equals(getResources().getString(R.string.radio_sleep_ten))) {
				radio_sleep_ten.setChecked(true);
			} else {
				radio_sleep_yourself.setChecked(true);
			}
			break;
		case R.id.new_vibrat_layout:
			// Tapping anywhere on the row flips the checkbox; save reads its state.
			if (new_vibrat_checkBox.isChecked()) {
				new_vibrat_checkBox.setChecked(false);
			} else {
				new_vibrat_checkBox.setChecked(true);
			}
			break;
		case R.id.new_repeat_layout:
			View repeatInflateView = inflater.inflate(
					R.layout.layout_popu_repeat, null);
			// Built like the snooze popup; its radio choices return here as the repeat cases
			// below.
			popupwindow_repeat = getMySinglePopupWindow(repeatInflateView,new_root_layout,WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
			popupwindow_repeat
					.setOnDismissListener(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							reBackWindowlight(NewClockActivity.this);
						}
					});

			RadioButton radio_only_one = (RadioButton) repeatInflateView
					.findViewById(R.id.radio_only_one);
			radio_only_one.setOnClickListener(this);
			RadioButton radio_every_day = (RadioButton) repeatInflateView
					.findViewById(R.id.radio_every_day);
			radio_every_day.setOnClickListener(this);
			RadioButton radio_one_to_five = (RadioButton) repeatInflateView
					.findViewById(R.id.radio_one_to_five);
			radio_one_to_five.setOnClickListener(this);
			RadioButton radio_yourself = (RadioButton) repeatInflateView
					.findViewById(R.id.radio_yourself);
			radio_yourself.setOnClickListener(this);

			// Presets match only on the exact coded value; any other set of days checks the custom
			// option.
			if (mDaysOfWeek.getCoded() == CommonValue.repeat_time_only_one) {
				radio_only_one.setChecked(true);
			} else if (mDaysOfWeek.getCoded() == CommonValue.repeat_time_every_day) {
				radio_every_day.setChecked(true);
			} else if (mDaysOfWeek.getCoded() == CommonValue.repeat_time_one_to_five) {
				radio_one_to_five.setChecked(true);
			} else {
				radio_yourself.setChecked(true);
			}
			break;
		case R.id.radio_only_one:
			new_repeat_time_text.setText(R.string.radio_only_one);
			// The preset is copied into mDaysOfWeek with set, and the label comes from the preset
			// string rather than from DaysOfWeek.
			mNewDaysOfWeek = new DaysOfWeek(CommonValue.repeat_time_only_one);
			mDaysOfWeek.set(mNewDaysOfWeek);
			popupwindow_repeat.dismiss();
			break;
		case R.id.radio_every_day:
			new_repeat_time_text.setText(R.string.radio_every_day);
			mNewDaysOfWeek = new DaysOfWeek(CommonValue.repeat_time_every_day);
			mDaysOfWeek.set(mNewDaysOfWeek);
			popupwindow_repeat.dismiss();
			break;
		case R.id.radio_one_to_five:
			new_repeat_time_text.setText(R.string.radio_one_to_five);
			mNewDaysOfWeek = new DaysOfWeek(CommonValue.repeat_time_one_to_five);
			mDaysOfWeek.set(mNewDaysOfWeek);
			popupwindow_repeat.dismiss();
			break;
		case R.id.radio_yourself:
			// The label from before the dialog is kept so Cancel can put it back.
			final String old_repeat_text = new_repeat_time_text.getText()
					.toString();
			popupwindow_repeat.dismiss();
			// The dialog edits mNewDaysOfWeek, a copy of the coded days, so ticks leave
			// mDaysOfWeek alone until OK.
			mNewDaysOfWeek = new DaysOfWeek(mDaysOfWeek.getCoded());
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.builder_title);
			// getWeekdays is indexed by the Calendar day constants, so the list is rebuilt
			// starting on Monday: index 0 is Monday and 6 is Sunday. That index is what onClick
			// passes to set.
			DateFormatSymbols dfs = new DateFormatSymbols();
			String[] weekdays = dfs.getWeekdays();
			CharSequence[] dayList = new CharSequence[7];
			dayList[0] = weekdays[Calendar.MONDAY];
			dayList[1] = weekdays[Calendar.TUESDAY];
			dayList[2] = weekdays[Calendar.WEDNESDAY];
			dayList[3] = weekdays[Calendar.THURSDAY];
			dayList[4] = weekdays[Calendar.FRIDAY];
			dayList[5] = weekdays[Calendar.SATURDAY];
			dayList[6] = weekdays[Calendar.SUNDAY];
			// The initial ticks come from mDaysOfWeek, which matches the copy being edited.
			builder.setMultiChoiceItems(
					dayList,
					mDaysOfWeek.getBooleanArray(),
					new DialogInterface.OnMultiChoiceClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which, boolean isChecked) {
							mNewDaysOfWeek.set(which, isChecked);
						}
					});

			builder.setPositiveButton(R.string.builder_ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							// OK copies the ticks into mDaysOfWeek and shows them as text.
							mDaysOfWeek.set(mNewDaysOfWeek);
							new_repeat_time_text.setText(mNewDaysOfWeek.toString(NewClockActivity.this, true));
						}
					});
			builder.setNeutralButton(R.string.builder_cancle,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							// Cancel only restores the label, since mDaysOfWeek was never changed.
							new_repeat_time_text.setText(old_repeat_text);
						}
					});
			builder.show();
			break;
		case R.id.radio_sleep_one:
			// Each preset sets both the label and currentSleep from the same resource string. That
			// string must end in the two characters that save strips.
			new_sleep_time_text.setText(R.string.radio_sleep_one);
			currentSleep = getString(R.string.radio_sleep_one);
			popupwindow_sleep.dismiss();
			break;
		case R.id.radio_sleep_five:
			new_sleep_time_text.setText(R.string.radio_sleep_five);
			currentSleep = getString(R.string.radio_sleep_five);
			popupwindow_sleep.dismiss();
			break;
		case R.id.radio_sleep_ten:
			new_sleep_time_text.setText(R.string.radio_sleep_ten);
			currentSleep = getString(R.string.radio_sleep_ten);
			popupwindow_sleep.dismiss();
			break;
		case R.id.radio_sleep_yourself:
			// Both dialog buttons may fall back to this label.
			final String old_sleep_text = new_sleep_time_text.getText()
					.toString();
			popupwindow_sleep.dismiss();
			AlertDialog.Builder sleepBuilder = getMySingleDialogBuilder();
			sleepBuilder.setTitle(R.string.new_set_sleep_time_builder_title);
			View sleepYourInflateView = inflater.inflate(
					R.layout.layout_popu_sleep_editext, null);
			sleepBuilder.setView(sleepYourInflateView);
			final EditText sleepEditText = (EditText) sleepYourInflateView
					.findViewById(R.id.message_name);
			sleepBuilder.setPositiveButton(R.string.builder_ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							// An empty entry leaves currentSleep as it was and shows it in a
							// toast.
							if ("".equals(sleepEditText.getText()
									.toString())) {
								ToastUtil.disPlayToast(NewClockActivity.this,
										getString(R.string.new_set_sleep_null)
												+ currentSleep, false);
							} else {
								// Values outside 1 to 100, such as 0 or 150, bring back the old
								// label; 20 becomes "20分钟". currentSleep then copies whatever the
								// label shows.
								int sleepTimeY = Integer.parseInt(sleepEditText.getText().toString());
								// 小睡时间只允许1到100分钟
								if (sleepTimeY > 100 || sleepTimeY < 1) {
									ToastUtil.disPlayToast(NewClockActivity.this,
											getString(R.string.new_set_sleep_error)
													+ currentSleep, false);
									new_sleep_time_text.setText(old_sleep_text);
								} else {
									new_sleep_time_text.setText(sleepEditText
											.getText().toString()
											+ "分钟");
								}
								currentSleep = new_sleep_time_text.getText()
										.toString();
							}
						}
					});
			sleepBuilder.setNeutralButton(R.string.builder_cancle,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							// Cancel sets currentSleep back to the label from before the dialog.
							dialog.dismiss();
							currentSleep = old_sleep_text;
						}
					});
			sleepBuilder.show();
			break;
		default:
			break;
		}
	}

	/**
	 * Resets the window alpha to popu_window_wai_alpha_old. It runs from each popup's dismiss
	 * listener.
	 */
	private void reBackWindowlight(Context context) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = CommonValue.popu_window_wai_alpha_old;
		getWindow().setAttributes(lp);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both cases check only that data is present, not resultCode; returning without data keeps
		// the current choice.
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case CommonValue.requestCode_set_pet:
			if (data != null) {
				// A missing pet_id extra reads as 0.
				currentPetID = data.getIntExtra("pet_id", 0);
				new_pet_image.setImageResource(MyApplication.getInstance().getPagePetItemImageIDByCode(currentPetID));
			}
			break;
		case CommonValue.requestCode_select_ring:
			if (data != null) {
				Audio audioRes = data
						.getParcelableExtra("media_select_audio");
				// The path becomes the ring that save parses into the alarm's Uri, and the title
				// is shown on the ring row.
				currentRingUrl = audioRes.getPath();
				currentRingTitle = audioRes.getTitle();
				new_ring_select_text.setText(audioRes.getTitle());
			}
			break;
		}
	}

	@Override
	protected void onResume() {
		// MobclickAgent.onResume here and onPause below are called as a pair, so the analytics
		// library can time this screen.
		super.onResume();
		// 使用统计
		MobclickAgent.onResume(this);
	}

	/**
	 * 切换到别的Activity时执行
	 */
	@Override
	protected void onPause() {
		// Pairs with the onResume call so the analytics session for this screen is closed.
		super.onPause();
		// 使用统计
		MobclickAgent.onPause(this);
	}
}
