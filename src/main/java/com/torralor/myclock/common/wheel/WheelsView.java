/*
 * Shows a dialog of scroll wheels for picking either a date (year, month, day) or a time (hour,
 * minute) and writes the choice to a TextView and an optional callback. showSelectTime inflates
 * the layout, stores the wheels in fields, hides the AM/PM area in 24-hour mode and fills the
 * wheels through setMediasettingWheelViewTimeAdapter. That method parses the initial value through
 * getStartTimesNYRSFM into the start_* fields and adds listeners that rebuild the day wheel when
 * the year or month changes. On confirm, getSelectTime joins the current wheel values. Because the
 * wheels live in fields, a second showSelectTime call replaces the wheels the first dialog's
 * confirm handler reads.
 */
package com.torralor.myclock.common.wheel;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torralor.myclock.R;
import com.torralor.myclock.common.view.MyAlertDialog;
import com.torralor.myclock.utils.DateUtils;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

//抽象出来的滚轮选择事件类
public class WheelsView {

	// 滚轮相关的数据
	private WheelView yearWheel; // 年份的滚轮
	private WheelView monthWheel; // 月份
	private WheelView dayWheel; // 日
	private WheelView hourWheel; // 一天中的第几个小时
	private WheelView minuteWheel; // 第几分
	private WheelView secondWheel; // 第几秒
	private LinearLayout APM_layout; // 上下午滚轮包裹的线性布局
	private Button APM_bt; //上下午

	// 滚轮完成后文本显示的等级,目前分为date级别和time级别
	private int timeShowLevelDay = 1;
	/**
	 * timeLevel 1 selects the date wheels and 2 the time wheels; any other value makes none of
	 * them visible here and getSelectTime returns an empty string.
	 */
	private int timeShowLevelHour = 2;
	private String timeResult = "";
	/**
	 * Kept in a field so the year and month listeners can reuse the initially parsed day when they
	 * rebuild the day wheel.
	 */
	private int curDay = 0;

	// 开始时间值
	private int start_year;
	private int start_month;
	private int start_day;
	private int start_hour;
	private int start_minute;
	private int start_second;

	/**
	 * 实现滚轮事件完成后的回调
	 */
	public interface TimeSelectorCallback {
		public void selected(String timeResult);
		public void apmValue(String apmValue);
	}

	public void showSelectTime(final Context context, final TextView tv_time,
			final int timeLevel, String nyr, String sfm, final TimeSelectorCallback callback,final Boolean is24) {
		final MyAlertDialog.Builder builder = new MyAlertDialog.Builder(context);
		builder.setTitle("滑动选择时间");
		builder.setCancelable(false);
		View popu_layout_view_media_select_time = LayoutInflater.from(context)
				.inflate(R.layout.layout_popu_select_time, null);
		builder.setView(popu_layout_view_media_select_time);
		yearWheel = (WheelView) popu_layout_view_media_select_time
				.findViewById(R.id.yearwheel);
		monthWheel = (WheelView) popu_layout_view_media_select_time
				.findViewById(R.id.monthwheel);
		dayWheel = (WheelView) popu_layout_view_media_select_time
				.findViewById(R.id.daywheel);
		hourWheel = (WheelView) popu_layout_view_media_select_time
				.findViewById(R.id.hourwheel);
		minuteWheel = (WheelView) popu_layout_view_media_select_time
				.findViewById(R.id.minutewheel);
		secondWheel = (WheelView) popu_layout_view_media_select_time
				.findViewById(R.id.secondwheel);
		APM_layout = (LinearLayout) popu_layout_view_media_select_time.findViewById(R.id.APM_layout);
		APM_bt = (Button) popu_layout_view_media_select_time.findViewById(R.id.APM_bt);
		
		if(is24){
			APM_layout.setVisibility(View.GONE);
		}else{
			APM_layout.setVisibility(View.VISIBLE);
		}

		// Must run after every wheel has been looked up above, because it sets adapters and
		// listeners on those fields.
		setMediasettingWheelViewTimeAdapter(context, timeLevel, nyr, sfm,is24);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The result is read from the wheels only at confirm time, so it reflects whatever
				// they show when the button is pressed.
				timeResult = getSelectTime(timeLevel); // 获取选中的日期或时间
				tv_time.setText(timeResult);
				if(callback!=null){
					callback.selected(timeResult);
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create();
		builder.show();
	}

	/**
	 * 日期时间滚轮view设置适配器值
	 * 
	 * @param context
	 */
	private void setMediasettingWheelViewTimeAdapter(final Context context,
			final int timeLevel, String nyr, String sfm,final Boolean is24) {
		if (timeShowLevelDay == timeLevel) {
			yearWheel.setVisibility(View.VISIBLE);
			monthWheel.setVisibility(View.VISIBLE);
			dayWheel.setVisibility(View.VISIBLE);
		} else if (timeShowLevelHour == timeLevel) {
			hourWheel.setVisibility(View.VISIBLE);
			minuteWheel.setVisibility(View.VISIBLE);
		}
		
		WheelValueUtil.initWheelValue(is24);

		// Values for the level not being edited stay 0; the hidden wheels still get adapters, e.g.
		// at date level the hour, minute and second wheels start at index 0.
		int curYear = 0;
		int curMonth = 0;
		int curHour = 0;
		int curMinute = 0;
		int curSecond = 0;
		if (timeShowLevelDay == timeLevel) { // 如果外界传递的参数各不为空时则默认展示该时间在滚轮上
			getStartTimesNYRSFM(nyr, null);
			curYear = start_year;
			curMonth = start_month;
			curDay = start_day;
		} else if (timeShowLevelHour == timeLevel) {
			getStartTimesNYRSFM(null, sfm);
			curHour = start_hour;
			curMinute = start_minute;
			curSecond = start_second;
		}

		// The year index is the year minus 1970, and the year listener adds 1970 back; e.g. 2021
		// becomes index 51. Month and day indexes are likewise one less than their values.
		WheelValueUtil.setWheelTimeAdapter(yearWheel,
				WheelValueUtil.getYearContent(), curYear - 1970, true,
				context.getString(R.string.wheel_label_year));
		WheelValueUtil.setWheelTimeAdapter(monthWheel,
				WheelValueUtil.getMonthContent(), curMonth - 1, true,
				context.getString(R.string.wheel_label_month));
		WheelValueUtil.setWheelTimeAdapter(dayWheel, 
				WheelValueUtil.getDayContent(curYear,
						curMonth), curDay - 1, true,
				context.getString(R.string.wheel_label_day));
		WheelValueUtil.setWheelTimeAdapter(hourWheel,
				WheelValueUtil.getHourContent(is24), curHour, true,
				context.getString(R.string.wheel_label_hour));
		WheelValueUtil.setWheelTimeAdapter(minuteWheel,
				WheelValueUtil.getMinuteContent(), curMinute, true,
				context.getString(R.string.wheel_label_minute));
		WheelValueUtil.setWheelTimeAdapter(secondWheel,
				WheelValueUtil.getSecondContent(), curSecond, true,
				context.getString(R.string.wheel_label_second));

		// 年发生变化，动态设置对应的天数
		yearWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// The year wheel's index is turned back into a year, and the month is parsed from
				// the month wheel's text, so that text must be numeric. The day selection resets
				// to the initially parsed day, not the one last chosen.
				WheelValueUtil.setWheelTimeAdapter(dayWheel,
						WheelValueUtil.getDayContent(newValue + 1970,
						Integer.parseInt(monthWheel.getCurrentItemValue())),
						WheelsView.this.curDay - 1, true,
						context.getString(R.string.wheel_label_day));
			}
		});
		// 月份发生变化，动态设置对应的天数
		monthWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Here the year comes from the year wheel's text, and the new month index plus 1
				// gives the month.
				WheelValueUtil.setWheelTimeAdapter(dayWheel,
						WheelValueUtil.getDayContent(
						Integer.parseInt(yearWheel.getCurrentItemValue()),
						newValue + 1), WheelsView.this.curDay - 1, true,
						context.getString(R.string.wheel_label_day));
			}
		});
		
	}

	/**
	 * 获取开始时间
	 * 
	 * @param ksrq
	 *            开始时间：年月日
	 * @param kssj
	 *            开始时间：时分秒
	 */
	private void getStartTimesNYRSFM(String ksrq, String kssj) {
		try {
			Calendar calendar = Calendar.getInstance();
			Date ks_NYRDate = null;
			if (ksrq != null) {
				ks_NYRDate = DateUtils.parseDate(ksrq);
				calendar.setTime(ks_NYRDate);
				start_year = calendar.get(Calendar.YEAR);
				// Calendar.MONTH counts from 0, so March reads as 2 and is stored as 3 to match
				// the wheel labels.
				start_month = calendar.get(Calendar.MONTH) + 1;
				start_day = calendar.get(Calendar.DAY_OF_MONTH);
			}

			Date ks_SFMDate = null;
			if (kssj != null) {
				ks_SFMDate = DateUtils.parseTime(kssj);
				calendar.setTime(ks_SFMDate);
				// HOUR_OF_DAY gives 0 to 23, which becomes the hour wheel's index directly.
				start_hour = calendar.get(Calendar.HOUR_OF_DAY);
				start_minute = calendar.get(Calendar.MINUTE);
				start_second = calendar.get(Calendar.SECOND);
			}
		} catch (ParseException e) {
			// On a parse failure, the start_* fields keep their earlier values: 0 on the first
			// call, or whatever a previous call set.
			e.printStackTrace();
		}
	}

	/**
	 * 获取滚轮选中的日期或时间
	 * 
	 * @param timeLevel
	 * @return
	 */
	private String getSelectTime(int timeLevel) {
		StringBuffer sb = new StringBuffer();
		if (timeLevel == timeShowLevelDay) {
			sb.append(yearWheel.getCurrentItemValue())
					.append("-")
					.append(monthWheel.getCurrentItemValue())
					.append("-")
					.append(dayWheel.getCurrentItemValue());
		} else if (timeLevel == timeShowLevelHour) {
			// Strips one leading zero from the hour but keeps the minute as shown; e.g. wheels
			// showing 09 and 05 give "9:05".
			String hour = hourWheel.getCurrentItemValue().startsWith("0") ? hourWheel.getCurrentItemValue().substring(1) : hourWheel.getCurrentItemValue();
			sb.append(hour).append(":").append(minuteWheel.getCurrentItemValue());
		}
		return sb.toString();
	}

}
