/*
 * Shows an alarm full screen over the lock screen and lets the user snooze or dismiss it by
 * button, by releasing a volume, camera or focus key, or by broadcast. onCreate loads the alarm
 * from the launch intent, preferring the stored copy, then sets window flags, builds the layout
 * and registers mReceiver, which onDestroy unregisters. Snoozing posts an ongoing notification
 * keyed by the alarm id; tapping it broadcasts a cancel-snooze action to AlarmReceiver. Dismissing
 * cancels that same notification id and asks CommonAlarmValue for the next alert. Both paths stop
 * the alert service and finish the activity.
 */
package com.torralor.myclock.activity;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.torralor.myclock.R;
import com.torralor.myclock.common.CustomShapeImageView.CircleImageView;
import com.torralor.myclock.common.MyApplication;
import com.torralor.myclock.common.domain.Alarm;
import com.torralor.myclock.common.domain.CommonAlarmValue;
import com.torralor.myclock.receiver.AlarmReceiver;
import com.torralor.myclock.utils.MM;
import com.torralor.myclock.utils.SPUtil;
import com.torralor.myclock.utils.WanPuUtil;

import java.util.Calendar;

public class AlarmAlertFullScreen extends Activity {
	/**
	 * The alarm on screen; onCreate replaces it with the stored copy and onNewIntent with the new
	 * intent's alarm, and every snooze, dismiss and receiver path reads it.
	 */
	protected Alarm mAlarm;
	/**
	 * Decides what releasing a volume, camera or focus key does: 1 snoozes, 2 dismisses, and any
	 * other value does nothing but still consumes the key.
	 */
	private int mVolumeBehavior;
	protected static final String SCREEN_OFF = "screen_off";
	private static final String DEFAULT_VOLUME_BEHAVIOR = "2";
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		sp = SPUtil.getMyClockSetSP(this);
		final Intent intent = getIntent();
		mAlarm = intent.getParcelableExtra("intent.extra.alarm");
		// The stored copy is reloaded so edits made since scheduling are used; an alarm deleted
		// since keeps the parcelled copy. A missing extra fails here with a null dereference.
		Alarm stored = CommonAlarmValue.getAlarm(this, mAlarm._id);
		if (stored != null) {
			mAlarm = stored;
		}
		// The default 2 makes a released volume, camera or focus key dismiss the alarm in
		// dispatchKeyEvent (1 would snooze it).
		mVolumeBehavior = Integer.parseInt(DEFAULT_VOLUME_BEHAVIOR);

		final Window win = getWindow();
		// Must come before setContentView in updateLayout, because requesting a window feature
		// after the content is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Shows the window above the lock screen and asks the system to dismiss the keyguard.
		win.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
	        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
		   );
		
		// Turn on the screen unless launched with the screen-off flag.
		if (!getIntent().getBooleanExtra(SCREEN_OFF, false)) {
			win.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
				WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
		}

		updateLayout();
		// Registered until onDestroy, so a snooze or dismiss broadcast acts on this screen for as
		// long as it exists.
		IntentFilter filter = new IntentFilter("com.torralor.myclock.alarm_killed");
		filter.addAction("com.torralor.myclock.alarm_snooze");
		filter.addAction("com.torralor.myclock.alarm_dismiss");
		registerReceiver(mReceiver, filter);
	}

	private void updateLayout() {
		setContentView(LayoutInflater.from(this).inflate(R.layout.alarm_alert, null));
		final Button snooze = (Button) findViewById(R.id.snooze);
		snooze.requestFocus();
		snooze.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				snooze();
				// Both buttons bump the same counter, so it counts every answered alert, snoozed
				// or dismissed; FirstPageActivity sets it to 0 on the first launch only.
				int ring = sp.getInt("ringNum", 0);
				sp.edit()
				.putInt("ringNum",ring + 1).commit();
			}
		});
		
		final Button dismissButton = (Button) findViewById(R.id.dismiss);
		dismissButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss(false);
				int ring = sp.getInt("ringNum", 0);
				sp.edit()
				.putInt("ringNum",ring + 1).commit();
			}
		});
		setTitle();
	}

	
	
	/*
	 * Format the AlarmAlert title.
	 */
	private void setTitle() {
		String label = mAlarm.getMessageOrDefault(this);
		final TextView alertTitle = (TextView) findViewById(R.id.alertTitle);
		
		LinearLayout alert_pet_layout = (LinearLayout) findViewById(R.id.alert_pet_layout);
		WanPuUtil.showBanner(this, alert_pet_layout);
		
		// Besides the label, the alert shows the alarm's pet picture, looked up from petID through
		// the application, and hides the dark overlay image.
		CircleImageView imageView_circle = (CircleImageView) findViewById(R.id.imageView_circle);
		ImageView imageView_black = (ImageView) findViewById(R.id.imageView_black);
		imageView_black.setVisibility(View.GONE);
		int petResID = MyApplication.getInstance().getPagePetItemImageIDByCode(mAlarm.petID);
		imageView_circle.setImageResource(petResID);
		alertTitle.setText(label);
	}

	// Attempt to snooze this alert.
	private void snooze() {
		// Do not snooze if the snooze button is disabled.
		if (!findViewById(R.id.snooze).isEnabled()) {
			MM.sysout("闹钟不可以推迟了，点击是取消");
			// A disabled snooze button means onResume found the alarm deleted, so a snooze from a
			// button, key or broadcast becomes a plain dismiss.
			dismiss(false);
			return ;
		}
		// Example: sooner_time 10 gives 1000 × 60 × 10 = 600000 ms, so the snooze fires ten
		// minutes from now.
		int snoozeMinutes = mAlarm.sooner_time;

		final long snoozeTime = System.currentTimeMillis()
				+ (1000 * 60 * snoozeMinutes);
		CommonAlarmValue.saveSnoozeAlert(AlarmAlertFullScreen.this, mAlarm, true, snoozeTime);

		final Calendar c = Calendar.getInstance();
		c.setTimeInMillis(snoozeTime);
		String alarmTimeString = CommonAlarmValue.formatTime(this, c);
		String label = mAlarm.getMessageOrDefault(this);
		label = getString(R.string.alarm_notify_snooze_label, label);
		// Intent to cancel snooze
		Intent cancelSnoozeIntent = new Intent(this, AlarmReceiver.class);
		cancelSnoozeIntent.setAction("com.torralor.myclock.cancel_snooze");
		cancelSnoozeIntent.putExtra("alarm_id", mAlarm._id);
		// The alarm id serves as both the PendingIntent request code and the notification id, so
		// each alarm gets its own cancel intent and notification, and dismiss can cancel by the
		// same id.
		PendingIntent broadcast =PendingIntent.getBroadcast(this, mAlarm._id,
				cancelSnoozeIntent, 0);
		NotificationManager nm = getNotificationManager();
		Notification n = new Notification(R.drawable.ic_launcher, label, 0);
		n.setLatestEventInfo(
				this,
				label,
				getString(R.string.alarm_notify_snooze_text, alarmTimeString),
				broadcast);
		// Ongoing, so it cannot be swiped away, and auto-cancel, so it is removed when tapped,
		// which sends the cancel-snooze broadcast.
		n.flags |= Notification.FLAG_ONGOING_EVENT | Notification.FLAG_AUTO_CANCEL;
		nm.notify(mAlarm._id, n);
		String displayTime = getString(R.string.alarm_alert_snooze_set,
				snoozeMinutes);
		Toast.makeText(this, displayTime, Toast.LENGTH_LONG).show();

		// Stops the ringing service by action; setPackage limits the match to this app.
		stopService(new Intent("com.torralor.myclock.alarm_alert").setPackage(getPackageName()));
		finish();
	}

	private NotificationManager getNotificationManager() {
		return (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}

	// Dismiss the alarm.
	private void dismiss(boolean killed) {
		if (!killed) {
			// Unless the alarm was killed, clear the notification and stop
			// the alert service.
			NotificationManager nm = getNotificationManager();
			nm.cancel(mAlarm._id);
			MM.sysout("mAlarm._id : "+mAlarm._id);
			stopService(new Intent("com.torralor.myclock.alarm_alert").setPackage(getPackageName()));
		}
		// Runs on both paths, a killed alarm included, so the status-bar icon is always cleared
		// and the next alert is scheduled.
		CommonAlarmValue.setStatusBarIcon(this, false);	
		CommonAlarmValue.setNextAlert(AlarmAlertFullScreen.this);
		MM.sysout("mAlarm._id : "+mAlarm._id);
		finish();
	}

	/**
	 * this is called when a second alarm is triggered while a previous alert
	 * window is still active.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		MM.sysout("AlarmAlert.OnNewIntent()");

		// Unlike onCreate, this takes the parcelled alarm without reloading the stored copy and
		// redraws only the title area; the buttons then act on whatever alarm mAlarm now holds.
		mAlarm = intent.getParcelableExtra("intent.extra.alarm");
		setTitle();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		MM.sysout("onDestroy()");
		// Stop listening for the snooze, dismiss, or error broadcasts
		unregisterReceiver(mReceiver);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Both the down and up events of the listed keys are consumed, so the system does not
		// change the volume or open the camera here; only the up event acts.
		boolean handled = true;
		boolean up = event.getAction() == KeyEvent.ACTION_UP;
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case KeyEvent.KEYCODE_CAMERA:
		case KeyEvent.KEYCODE_FOCUS:
			// A volume or camera key has been pressed by the user.
			if (up) {
				switch (mVolumeBehavior) {
				case 1:
					snooze();
					break;

				case 2:
					dismiss(false);
					break;
				}
			}
			break;
		default:
			handled = super.dispatchKeyEvent(event);
			break;
		}
		return handled;
	}

	@Override
	public void onBackPressed() {
		// Don't allow back to dismiss.
	}
	
	/**
	 * Snooze and dismiss act on whatever alarm is shown. The killed action dismisses only when the
	 * broadcast's alarm id matches, and passes true so the notification and service are left as
	 * they are.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (action.equals("com.torralor.myclock.alarm_snooze")) {
				snooze();
			} else if (action.equals("com.torralor.myclock.alarm_dismiss")) {
				dismiss(false);
			} else {
				Alarm alarm = intent.getParcelableExtra("intent.extra.alarm");
				if (alarm != null && mAlarm._id == alarm._id) {
					dismiss(true);
				}
			}
		}
	};
	
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

		// 闹钟已被删除时禁止推迟
		Alarm alarm = CommonAlarmValue.getAlarm(AlarmAlertFullScreen.this, mAlarm._id);
		// The stored alarm is gone, so the button is disabled, which snooze() treats as a request
		// to dismiss.
		if (alarm == null) {
			final Button snooze = (Button) findViewById(R.id.snooze);
			snooze.setEnabled(false);
		}
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	
	
}
