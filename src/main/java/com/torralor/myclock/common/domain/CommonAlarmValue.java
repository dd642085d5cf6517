/*
 * Keeps the alarms table and the one scheduled system alarm in step. The public methods that
 * change alarms, apart from disableExpiredAlarms and disableSnoozeAlertDB, finish by calling
 * setNextAlert. That call picks the earliest pending row and schedules a single RTC_WAKEUP
 * broadcast to AlarmReceiver for it. Trigger times come from calculateAlarmSFMTime, which works
 * from the alarm's hour, minute and days of week relative to the current clock. They are stored in
 * the firstTime column, which calculateNextAlertClock compares. Snoozed rows carry sooner = 1 and
 * an explicit firstTime that stays until the snooze is cleared.
 */
package com.torralor.myclock.common.domain;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Parcel;
import android.provider.Settings;
import android.text.format.DateFormat;

import com.torralor.myclock.common.CommonValue;
import com.torralor.myclock.common.database.DatabaseConnection;
import com.torralor.myclock.common.database.DatabaseValue;
import com.torralor.myclock.receiver.AlarmReceiver;
import com.torralor.myclock.utils.MM;

import java.util.Calendar;
import java.util.List;

public class CommonAlarmValue {
	/**
	 * Day-and-time and time-only patterns, 12-hour and 24-hour; formatDayAndTime and formatTime
	 * choose between them with get24HourMode.
	 */
	private static final String DM12 = "E h:mm aa";
	private static final String DM24 = "E k:mm";
	private static final String M12 = "h:mm aa";
	public final static String M24 = "kk:mm";

	static final String PREF_SNOOZE_ID = "snooze_id";
	static final String PREF_SNOOZE_TIME = "snooze_time";

	public static final String ALARM_KILLED = "com.torralor.myclock.alarm_killed";
	public static final String CANCEL_SNOOZE = "com.torralor.myclock.cancel_snooze";
	public static final String ALARM_DISMISS_ACTION = "com.torralor.myclock.alarm_dismiss";
	public static final String ALARM_SNOOZE_ACTION = "com.torralor.myclock.alarm_snooze";
	public static final String ALARM_DONE_ACTION = "com.torralor.myclock.alarm_done";

	public static final String ALARM_INTENT_EXTRA = "intent.extra.alarm";
	public static final String ALARM_ID = "alarm_id";
	/**
	 * Extra holding the alarm as marshalled Parcel bytes, written by enableAlert so the receiver
	 * can rebuild the Alarm without a database read.
	 */
	public static final String ALARM_RAW_DATA = "intent.extra.alarm_raw";
	public static final String ALARM_KILLED_TIMEOUT = "alarm_killed_timeout";

	/**
	 * This string is used to indicate a silent alarm in the db.
	 */
	public static final String ALARM_ALERT_SILENT = "silent";

	/**
	 * Action of the broadcast sent to {@link AlarmReceiver} when the next
	 * alarm fires.
	 */
	public static final String ALARM_ALERT_ACTION = "com.torralor.myclock.alarm_alert";

	/**
	 * Inserts a new alarm and sets the next alert.
	 * 
	 * @return time the alarm will fire in milliseconds, -1 if the insert
	 *         failed.
	 */
	public static long addAlarm(Context context, Alarm alarm) {
		DatabaseConnection mClockDBConn = new DatabaseConnection(context);
		ContentValues values = createContentValues(alarm);
		// Stays -1 when the insert fails, so callers can tell failure from a real trigger time.
		long time = -1;
		// The values include alarm._id, so the row is stored under the caller's id rather than one
		// chosen by the database.
		long timeId = mClockDBConn.insert("alarms", values);

		if (timeId != -1) {
			// The returned time is recomputed from the current clock, not read back from the
			// stored firstTime.
			time = CommonAlarmValue.calculateAlarmSFMTime(alarm)
					.getTimeInMillis();
			setNextAlert(context);
		}
		return time;
	}

	/**
	 * Removes an existing alarm and sets the next alert. The id 100 removes
	 * all alarms.
	 */
	public static void deleteAlarm(Context context, int alarmId) {
		DatabaseConnection mClockDBConn = new DatabaseConnection(context);

		// -1 is treated as "no alarm", so nothing is deleted and the scheduled alert is left as it
		// was.
		if (alarmId == -1)
			return;

		if (alarmId == CommonValue.new_clock_default_id) {
			// A null where clause deletes every row of the table.
			mClockDBConn.delete("alarms", null, null);
			setNextAlert(context);
		} else {
			MM.sysout("alarmId : " + alarmId);
			MM.sysout("alarm._id : " + DatabaseValue.table_alarms_id + " = "
					+ alarmId);
			mClockDBConn.delete("alarms",
					DatabaseValue.table_alarms_id + " = " + alarmId, null);

			setNextAlert(context);
		}
	}

	/**
	 * Get alarm by id.
	 * 
	 * @return alarm object.
	 */
	public static Alarm getAlarm(Context context, int id) {

		DatabaseConnection mClockDBConn = new DatabaseConnection(context);
		mClockDBConn.openReadableDatabase();

		// The id is concatenated into the where clause, so it must be the numeric row id; only the
		// first matching row is read.
		Cursor cursor = mClockDBConn.queryToCursor("alarms",
				DatabaseValue.columns_table_alarms,
				DatabaseValue.table_alarms_id + " = " + id, null, null, null,
				null, null);
		Alarm alarm = null;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				// Stays null when no row matches, which enableAlarmInternal relies on to do
				// nothing.
				alarm = new Alarm(cursor);
			}
			cursor.close();
		}

		mClockDBConn.closeDatabase();

		return alarm;
	}

	/**
	 * Updates all fields of the stored alarm to their values in 'alarm' and
	 * sets the next alert.
	 * 
	 * @param context
	 *            application context
	 * @param alarm
	 *            alarm to update.
	 * @return time the alarm will fire in milliseconds.
	 */
	public static long setAlarm(Context context, Alarm alarm) {

		ContentValues values = createContentValues(alarm);
		DatabaseConnection mClockDBConn = new DatabaseConnection(context);
		// Every column, including sooner and firstTime, is overwritten with the values held in the
		// passed object.
		mClockDBConn.update("alarms",
				values, DatabaseValue.table_alarms_id + " = " + alarm._id, null);

		// Computed whether or not the update matched a row; for example, an alarm set for 07:00
		// gives tomorrow's 07:00 once it is past 07:00 today.
		long time = CommonAlarmValue.calculateAlarmSFMTime(alarm)
				.getTimeInMillis();

		CommonAlarmValue.setNextAlert(context);

		return time;
	}

	public static void enableAlarm(final Context context, final int id,
			boolean enabled) {
		// The broadcast here reflects only the requested state; setNextAlert then sends its own
		// broadcast for whether any alarm is still scheduled.
		CommonAlarmValue.setStatusBarIcon(context, enabled);
		// The row must be updated before setNextAlert, which reads the table to choose the next
		// alert.
		enableAlarmInternal(context, id, enabled);
		CommonAlarmValue.setNextAlert(context);
	}

	private static void enableAlarmInternal(final Context context, final int id,
			boolean enabled) {
		enableAlarmInternal(context, getAlarm(context, id), enabled);
	}

	private static void enableAlarmInternal(final Context context,
			final Alarm alarm, boolean enabled) {
		MM.sysout("enabledenabledenabledenabled : " + enabled);
		if (alarm == null) {
			return;
		}

		DatabaseConnection mClockDBConn = new DatabaseConnection(context);
		ContentValues values = new ContentValues();
		// Stored as 1 or 0 because the column is an integer.
		values.put(DatabaseValue.table_alarms_enabled, enabled ? 1 : 0);
		if (enabled) {
			long alarmtime = 0;
			// Only one-shot alarms get a concrete alarmtime; repeating alarms store 0 in that
			// column.
			if (!alarm.daysOfWeek.isRepeatSet()) {
				alarmtime = CommonAlarmValue.calculateAlarmSFMTime(alarm)
						.getTimeInMillis();
			}
			values.put(DatabaseValue.table_alarms_alarmtime, alarmtime);

		} else {
			// Disabling also removes the alarm's notification, which is posted under the alarm's
			// id, and clears any snooze.
			disableSnoozeAlert(context, alarm._id);
			values.put(DatabaseValue.table_alarms_sooner, 0);
		}
		// firstTime is recomputed in both branches, so a snoozed time is dropped and the row
		// points at its next regular time.
		values.put(DatabaseValue.table_alarms_firstTime,
				CommonAlarmValue.calculateAlarmSFMTime(alarm).getTimeInMillis());
		mClockDBConn.update("alarms", values,
				DatabaseValue.table_alarms_id + " = " + alarm._id, null);

	}

	public static void disableSnoozeAlert(final Context context, final int id) {

		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Uses the alarm id as the notification id; nothing in the database changes here.
		nm.cancel(id);
	}

	public static void disableSnoozeAlertDB(final Context context,
			final Alarm alarm) {
		DatabaseConnection mClockDBConn = new DatabaseConnection(context);
		ContentValues values = new ContentValues();
		// Clears the snooze flag and moves firstTime back to the regular schedule before removing
		// the notification; setNextAlert is not called.
		values.put(DatabaseValue.table_alarms_sooner, 0);
		values.put(DatabaseValue.table_alarms_firstTime,
				CommonAlarmValue.calculateAlarmSFMTime(alarm).getTimeInMillis());
		mClockDBConn.update("alarms", values,
				DatabaseValue.table_alarms_id + " = " + alarm._id, null);
		disableSnoozeAlert(context, alarm._id);

	}

	/**
	 * Turns off one-shot alarms whose firstTime has passed and brings every other enabled alarm
	 * that is not snoozed to its next regular time. The next alert is not set here.
	 */
	public static void disableExpiredAlarms(final Context context) {

		DatabaseConnection mClockDBConn = new DatabaseConnection(context);
		mClockDBConn.openReadableDatabase();

		Cursor cur = mClockDBConn.queryEnabledToCursor(
				"alarms",
				DatabaseValue.columns_table_alarms, DatabaseValue.WHERE_ENABLED);
		long now = System.currentTimeMillis();

		if (cur.moveToFirst()) {
			do {
				Alarm alarm = new Alarm(cur);
				// A one-shot alarm whose firstTime is already behind the clock is turned off;
				// repeating alarms never take this branch.
				if (!alarm.daysOfWeek.isRepeatSet()
						&& alarm.firstTime < now) {
					CommonAlarmValue.enableAlarmInternal(context, alarm, false);
				} else if (!alarm.sooner) {
					// Re-enabling a non-snoozed alarm recomputes its firstTime from now, so a
					// repeating alarm that just fired moves on to its next day; snoozed rows keep
					// their snooze time.
					CommonAlarmValue.enableAlarmInternal(context, alarm, true);
				}
			} while (cur.moveToNext());
		}
		cur.close();
		mClockDBConn.closeDatabase();
	}

	/**
	 * Saves the snooze state of an alarm, or clears every snooze when
	 * soonerTime is -1, then sets the next alert.
	 */
	public static void saveSnoozeAlert(final Context context,
			final Alarm alarm, Boolean sooner, long soonerTime) {

		MM.sysout("saveSnoozeAlert : ");

		// sooner is unboxed to boolean here, so it must not be null.
		soonerAlarmInternal(context, alarm, sooner, soonerTime);

		setNextAlert(context);
	}

	private static void soonerAlarmInternal(final Context context,
			final Alarm alarm, boolean enabled, long time) {

		DatabaseConnection mClockDBConn = new DatabaseConnection(context);
		// -1 is the signal to clear all snoozes; in that branch the alarm argument is not read.
		if (time == -1) {

			NotificationManager nm = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);

			List<Alarm> values = mClockDBConn.querySoonerToList(
					"alarms",
					DatabaseValue.columns_table_alarms,
					DatabaseValue.table_alarms_sooner + " = 1");
			// Each snoozed row gets sooner = 0, its regular next time in firstTime, and its
			// notification cancelled.
			for (int i = 0; i < values.size(); i++) {
				ContentValues value = new ContentValues();
				value.put(DatabaseValue.table_alarms_sooner, 0);
				value.put(DatabaseValue.table_alarms_firstTime,
						CommonAlarmValue.calculateAlarmSFMTime(values.get(i))
								.getTimeInMillis());
				mClockDBConn.update("alarms", value,
						DatabaseValue.table_alarms_id + " = "
								+ values.get(i)._id, null);
				nm.cancel(values.get(i)._id);
			}
		} else {
			ContentValues value = new ContentValues();
			value.put(DatabaseValue.table_alarms_sooner, enabled ? 1 : 0);
			// Outside the reset case, firstTime takes the given snooze time as is, which
			// calculateNextAlertClock then uses to schedule.
			value.put(DatabaseValue.table_alarms_firstTime, time);
			mClockDBConn.update("alarms", value,
					DatabaseValue.table_alarms_id + " = " + alarm._id, null);
		}
	}

	public static Calendar calculateAlarmSFMTime(Alarm alarm) {

		// start with now
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());

		int nowHour = c.get(Calendar.HOUR_OF_DAY);
		int nowMinute = c.get(Calendar.MINUTE);

		// An alarm at or before the current hour and minute moves to tomorrow. For example, at
		// 14:30 an alarm for 09:15 or for 14:30 lands on tomorrow, and one for 14:31 stays today.
		if (alarm.hour < nowHour
				|| alarm.hour == nowHour && alarm.minute <= nowMinute) {
			c.add(Calendar.DAY_OF_YEAR, 1);
		}
		c.set(Calendar.HOUR_OF_DAY, alarm.hour);
		c.set(Calendar.MINUTE, alarm.minute);
		// Seconds and milliseconds are zeroed so the trigger falls exactly on the minute.
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		// Any positive result is added as whole days on top of the date already chosen; zero or
		// less leaves that date.
		int addDays = alarm.daysOfWeek.getNextAlarm(c);
		if (addDays > 0)
			c.add(Calendar.DAY_OF_WEEK, addDays);
		MM.sysout("c : " + c.getTimeInMillis());
		return c;
	}

	/**
	 * Tells the StatusBar whether the alarm is enabled or disabled
	 */
	public static void setStatusBarIcon(Context context, boolean enabled) {
		// Only the extra "alarmSet" varies, so a receiver sees the latest state only.
		Intent alarmChanged = new Intent("android.intent.action.ALARM_CHANGED");
		alarmChanged.putExtra("alarmSet", enabled);
		context.sendBroadcast(alarmChanged);
	}

	/**
	 * Schedules the enabled alarm that fires next, or cancels the alert when
	 * there is none.
	 */
	public static void setNextAlert(Context context) {
		Alarm alarm = calculateNextAlertClock(context);
		if (alarm != null) {
			MM.sysout("alarm != null : " + (alarm != null));
			// Schedules at the stored firstTime, not a newly computed time, so the table must
			// already hold the correct value.
			enableAlert(context, alarm, alarm.firstTime);
		} else {
			MM.sysout("disableAlert " + (alarm != null));
			disableAlert(context);
		}
	}

	/**
	 * Sets alert in AlarmManger and StatusBar. This is what actually launches
	 * the alert when the alarm triggers.
	 * 
	 * @param alarm
	 *            Alarm.
	 * @param atTimeInMillis
	 *            milliseconds since epoch
	 */
	private static void enableAlert(Context context, final Alarm alarm,
			final long atTimeInMillis) {
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);

		MM.sysout("** setAlert id " + alarm._id + " atTime " + atTimeInMillis);

		Intent intent = new Intent(context, AlarmReceiver.class);
		intent.setAction(ALARM_ALERT_ACTION);

		MM.sysout("alarm : " + alarm.firstTime);
		// The Alarm is flattened to a byte array through a Parcel, and the Parcel is rewound and
		// recycled once its bytes are copied.
		Parcel out = Parcel.obtain();
		alarm.writeToParcel(out, 0);
		out.setDataPosition(0);

		intent.putExtra(ALARM_RAW_DATA, out.marshall());
		out.recycle();
		// Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending alert, so at most
		// one alarm is scheduled at a time.
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		am.set(AlarmManager.RTC_WAKEUP, atTimeInMillis, sender);

		setStatusBarIcon(context, true);
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(atTimeInMillis);
		// For example, a trigger on a Monday at 7:05 gives "Mon 7:05" in 24-hour mode and "Mon
		// 7:05 AM" otherwise.
		String timeString = formatDayAndTime(context, c);

		MM.sysout("timeString : " + timeString);

		saveNextAlarm(context, timeString);
	}

	/**
	 * Disables alert in AlarmManger and StatusBar.
	 */
	static void disableAlert(Context context) {
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		// Must match the intent scheduled in enableAlert, including the
		// component, or the pending alarm is not cancelled.
		Intent intent = new Intent(context, AlarmReceiver.class);
		intent.setAction(ALARM_ALERT_ACTION);
		PendingIntent sender = PendingIntent
				.getBroadcast(
						context,
						0,
						intent,
						PendingIntent.FLAG_CANCEL_CURRENT);
		am.cancel(sender);
		setStatusBarIcon(context, false);
		// An empty string marks that no alarm is pending.
		saveNextAlarm(context, "");
	}

	static void saveNextAlarm(final Context context, String timeString) {
		// Publishes the formatted string in system settings, where other system components can
		// show the next alarm.
		Settings.System.putString(context.getContentResolver(),
				Settings.System.NEXT_ALARM_FORMATTED, timeString);
	}

	/**
	 * Returns the enabled or snoozed alarm with the earliest trigger time that has not
	 * passed yet, or null if there is none.
	 */
	public static Alarm calculateNextAlertClock(final Context context) {

		MM.sysout("calculateNextAlertClock");
		Alarm eAlarm = null;
		DatabaseConnection mClockDBConn = new DatabaseConnection(context);
		Cursor dbCursor = null;

		// Starts at Long.MAX_VALUE so the first row that is not past always becomes the candidate.
		long min = Long.MAX_VALUE;
		long now = System.currentTimeMillis();

		mClockDBConn.openReadableDatabase();

		// Rows are included if they are enabled or snoozed, so a snoozed alarm is still scheduled
		// even when its enabled flag is 0.
		dbCursor = mClockDBConn.queryEnabledToCursor(
				"alarms",
				DatabaseValue.columns_table_alarms,
				DatabaseValue.WHERE_ENABLED + " OR " + DatabaseValue.table_alarms_sooner + " = 1", DatabaseValue.SORT_ORDER_NEXT_CLOCK);

		if (dbCursor != null) {

			if (dbCursor.moveToFirst()) {
				do {
					Alarm dbAlarm = new Alarm(dbCursor);

					// Alarms whose stored firstTime is already past are skipped until
					// disableExpiredAlarms or a snooze reset brings them forward.
					if (now > dbAlarm.firstTime) {
						continue;
					}

					// Strict less-than keeps the earlier row on ties. For example, with now = 60
					// and firstTimes 50, 100 and 200, the 50 is skipped and 100 is chosen.
					if (dbAlarm.firstTime < min) {
						eAlarm = dbAlarm;
						min = eAlarm.firstTime;
					}

				} while (dbCursor.moveToNext());

			}
			dbCursor.close();
			mClockDBConn.closeDatabase();
		} else {
			MM.sysout("next corsor = null");
		}

		return eAlarm;
	}

	public static String formatTime(final Context context, int hour,
			int minutes, DaysOfWeek daysOfWeek) {
		return "hhhh";
	}

	public static String formatTime(final Context context, Calendar c) {
		boolean mstate = get24HourMode(context);
		String form = mstate ? M24 : M12;

		// A null calendar gives an empty string; otherwise the result is, for example, "07:05" in
		// 24-hour mode or "7:05 AM" in 12-hour mode.
		return (c == null) ? "" : (String) DateFormat.format(form, c);
	}

	/**
	 * Formats day and time according to system preferences
	 * 
	 * @param context
	 * @param c
	 * @return Day and time string
	 */
	private static String formatDayAndTime(final Context context, Calendar c) {
		String form = get24HourMode(context) ? DM24 : DM12;
		return (c == null) ? "" : (String) DateFormat.format(form, c);
	}

	public static boolean get24HourMode(final Context context) {

		// Follows the device's 12-hour or 24-hour setting, so the same alarm can be shown
		// differently after the user changes it.
		return DateFormat.is24HourFormat(context);
	}

	private static ContentValues createContentValues(Alarm alarm) {

		// The initial capacity equals the column count, because every column is put below.
		ContentValues values = new ContentValues(
				DatabaseValue.columns_table_alarms.length);
		values.put(DatabaseValue.table_alarms_id, alarm._id);
		values.put(DatabaseValue.table_alarms_year, alarm.year);
		values.put(DatabaseValue.table_alarms_month, alarm.month);
		values.put(DatabaseValue.table_alarms_day, alarm.day);
		values.put(DatabaseValue.table_alarms_hour, alarm.hour);
		values.put(DatabaseValue.table_alarms_minute, alarm.minute);
		values.put(DatabaseValue.table_alarms_daysofweek,
				alarm.daysOfWeek.getCoded());
		values.put(DatabaseValue.table_alarms_alarmtime, alarm.alarmtime);
		values.put(DatabaseValue.table_alarms_enabled, alarm.enabled ? 1 : 0);
		values.put(DatabaseValue.table_alarms_vibrate, alarm.vibrate ? 1 : 0);
		values.put(DatabaseValue.table_alarms_message, alarm.message);
		values.put(DatabaseValue.table_alarms_type, alarm.type);
		// A null alert is stored as ALARM_ALERT_SILENT, so the column is never null for rows
		// written through here.
		values.put(DatabaseValue.table_alarms_alert,
				(alarm.alert == null) ? ALARM_ALERT_SILENT
						: alarm.alert.toString());
		values.put(DatabaseValue.table_alarms_alertTitle, alarm.alertTitle);
		// Booleans are written as 1 or 0 to match the integer columns queried elsewhere, such as
		// "sooner = 1".
		values.put(DatabaseValue.table_alarms_sooner, alarm.sooner ? 1 : 0);
		values.put(DatabaseValue.table_alarms_firstTime, alarm.firstTime);
		values.put(DatabaseValue.table_alarms_pet_id, alarm.petID);
		values.put(DatabaseValue.table_alarms_time_frame, alarm.time_frame);
		values.put(DatabaseValue.table_alarms_time_APM, alarm.time_APM);
		values.put(DatabaseValue.table_alarms_sooner_time, alarm.sooner_time);

		return values;
	}
}
