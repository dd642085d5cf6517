package com.torralor.myclock.receiver;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;

import com.torralor.myclock.R;
import com.torralor.myclock.activity.AlarmAlert;
import com.torralor.myclock.activity.AlarmAlertFullScreen;
import com.torralor.myclock.common.AlarmAlertWakeLock;
import com.torralor.myclock.common.domain.Alarm;
import com.torralor.myclock.common.domain.CommonAlarmValue;
import com.torralor.myclock.utils.MM;

/**
 * 闹钟响铃执行
 *
 */
public class AlarmReceiver extends BroadcastReceiver {

    private static final int STALE_WINDOW = 30 * 60 * 1000;

    /**
     * 处理闹钟的广播，并从intent中取出闹钟的信息如响铃时间
     */
    @Override
    public void onReceive(final Context context, Intent intent) {
        if ("com.torralor.myclock.alarm_killed".equals(intent.getAction())) {
            // The alarm has been killed, update the notification
            MM.sysout("ALARM_KILLED");
            updateNotification(context, intent.getParcelableExtra(
                    "intent.extra.alarm"),
                    intent.getIntExtra("alarm_killed_timeout", -1));
            return;
        } else if ("com.torralor.myclock.cancel_snooze".equals(intent.getAction())) {
            MM.sysout("CANCEL_SNOOZE");
            CommonAlarmValue.saveSnoozeAlert(context, null, false, -1);
            return;
        } else if (!"com.torralor.myclock.alarm_alert".equals(intent.getAction())) {
            MM.sysout("ALARM_ALERT_ACTION");
            // Unknown intent, bail.
            return;
        }
        byte[] data = intent.getByteArrayExtra("intent.extra.alarm_raw");
        Alarm alarm = null;
        if (data != null) {
            MM.sysout("data : " + data.toString());
            Parcel in = Parcel.obtain();
            in.unmarshall(data, 0, data.length);
            in.setDataPosition(0);
            alarm = Alarm.CREATOR.createFromParcel(in);
            in.recycle();
            MM.sysout("alarm : " + alarm._id);
        }

        if (alarm == null) {
            MM.sysout("从系统的传递的intent中解析数据失败");
            CommonAlarmValue.setNextAlert(context);//重新设置下次闹钟
            return;
        }

        //在正式执行之前我们设置下次响铃的时间
        CommonAlarmValue.disableSnoozeAlertDB(context, alarm);
        if (!alarm.daysOfWeek.isRepeatSet()) {
            CommonAlarmValue.enableAlarm(context, alarm._id, false);
        } else {
            // Enable the next alert if there is one.
            CommonAlarmValue.setNextAlert(context);
        }

        long now = System.currentTimeMillis();

        if (now > alarm.firstTime + STALE_WINDOW) {
            // Ignore stale alarms
            MM.sysout("Ignoring stale alarm");
            return;
        }

        // Maintain a cpu wake lock while the alert starts.
        AlarmAlertWakeLock.acquireCpuWakeLock(context);

        // Close dialogs and window shade
        Intent closeDialogs = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.sendBroadcast(closeDialogs);

        // Decide which activity to start based on the state of the keyguard.
        Class c = AlarmAlert.class;
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (km.inKeyguardRestrictedInputMode()) {
            // Use the full screen activity for security.
            c = AlarmAlertFullScreen.class;
        }

        // Play the alarm alert and vibrate the device.
        Intent playAlarm = new Intent("com.torralor.myclock.alarm_alert");
        playAlarm.setPackage(context.getPackageName());
        playAlarm.putExtra("intent.extra.alarm", alarm);
        context.startService(playAlarm);//开启服务，执行响铃

        // Post a notification to launch the activity if the user returns
        // to the device in the meantime. Use the alarmId as the intentId so
        // that the later cancel call will match the pendingIntent.
        Intent notify = new Intent(context, AlarmAlert.class);
        notify.putExtra("intent.extra.alarm", alarm );
        PendingIntent pendingNotify = PendingIntent.getActivity(context, alarm._id, notify, 0);

        // Use the alarm's label or the default label as the ticker text and
        // main text of the notification.
        String label = alarm.getMessageOrDefault(context);
        Notification n = new Notification();
        n.icon = R.drawable.stat_notify_alarm;
        n.when = alarm.firstTime;
        n.tickerText = label;
        n.flags |= Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_ONGOING_EVENT;
        n.defaults |= Notification.DEFAULT_LIGHTS;
        n.setLatestEventInfo(context, label, context.getString(R.string.alarm_notify_text),
                pendingNotify);

        // Full screen intent that opens the alert activity.
            Intent alarmAlert = new Intent(context, c);
            alarmAlert.putExtra("intent.extra.alarm", alarm);
            alarmAlert.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            n.fullScreenIntent = PendingIntent.getActivity(context, alarm._id,
                    alarmAlert, 0);

        // Send the notification using the alarm id to easily identify the
        // correct notification.
        NotificationManager nm = getNotificationManager(context);
        nm.notify(alarm._id, n);
    }

    private NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void updateNotification(Context context, Alarm alarm, int timeout) {
        // The ringing timed out: remove this alarm's ringing notification.
        if (alarm != null) {
            getNotificationManager(context).cancel(alarm._id);
        }
    }
}
