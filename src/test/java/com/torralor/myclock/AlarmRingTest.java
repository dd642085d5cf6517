/*
 * Runs the app's alarm path end to end under Robolectric and checks the results in storage, alarm
 * scheduling, notifications, the media player, the vibrator, wake locks, toasts and the "ringNum"
 * preference. Each test stores alarms through CommonAlarmValue, then fire sends the PendingIntent
 * held by the shadow AlarmManager and drains the main looper so the receiver runs. The
 * notification and started-service intents that receiver leaves behind are then turned into a
 * running alert screen (alertIntent, openAlert) or klaxon service (ring). Order matters:
 * alertIntent and ring only work after fire, or after a direct intent, has produced those intents.
 */
package com.torralor.myclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torralor.myclock.activity.AlarmAlert;
import com.torralor.myclock.activity.AlarmAlertFullScreen;
import com.torralor.myclock.common.AlarmAlertWakeLock;
import com.torralor.myclock.common.domain.Alarm;
import com.torralor.myclock.common.domain.CommonAlarmValue;
import com.torralor.myclock.common.domain.DaysOfWeek;
import com.torralor.myclock.service.AlarmKlaxon;
import com.torralor.myclock.utils.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/** An alarm fires, rings, is snoozed, dismissed or times out; boot resets it. */
@RunWith(RobolectricTestRunner.class)
public class AlarmRingTest {
    /**
     * Sound URI given to every saved alarm; tests register media info or an exception under its
     * DataSource so the shadow player knows how to behave for it.
     */
    private static final Uri RING = Uri.parse("content://media/external/audio/media/7");
    // an hour long, so the looping ring never reaches its end while the clock moves ten minutes
    private static final MediaInfo HOUR_LONG = new MediaInfo(3600000, 0);
    private final Application app = RuntimeEnvironment.getApplication();
    private final AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * Filled by the create listener set in ring, so index 0 is the first MediaPlayer that
     * AlarmKlaxon created in the current test.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    /** Saves an alarm as the editor (NewClockActivity) does; days 0 = once. */
    private Alarm save(int id, int minutesFromNow, int days) {
        // The ring time is now plus minutesFromNow, and Calendar.add rolls the hour and day over:
        // at 10:59 with 2 it gives hour 11, minute 1.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, minutesFromNow);
        Alarm a = new Alarm();
        a._id = id;
        a.hour = c.get(Calendar.HOUR_OF_DAY);
        a.minute = c.get(Calendar.MINUTE);
        a.daysOfWeek = new DaysOfWeek(days);
        // alarmtime is set only for a one-shot alarm (days 0); repeating alarms keep 0 there.
        a.alarmtime = days != 0 ? 0 : CommonAlarmValue.calculateAlarmSFMTime(a).getTimeInMillis();
        a.enabled = true;
        a.message = "起床喂猫";
        a.petID = 2003;
        a.alert = RING;
        a.alertTitle = "ring";
        // firstTime is the next trigger instant computed from hour, minute and days; the tests
        // compare the shadow AlarmManager's trigger time against it.
        a.firstTime = CommonAlarmValue.calculateAlarmSFMTime(a).getTimeInMillis();
        // Snooze length in minutes; the snooze tests expect a trigger 5 × 60000 ms after the click
        // and a five-minute toast.
        a.sooner_time = 5;
        // Storing the alarm also schedules it, as the first test peeks a scheduled alarm straight
        // after save.
        CommonAlarmValue.addAlarm(app, a);
        return a;
    }

    /** Fires the next scheduled alert the way AlarmManager does: sends its PendingIntent. */
    private void fire() throws Exception {
        // getNextScheduledAlarm takes the alarm off the shadow's list, unlike
        // peekNextScheduledAlarm, so a later peek sees only what the receiver scheduled
        // afterwards.
        shadowOf(am).getNextScheduledAlarm().operation.send();
        // The broadcast sent by the PendingIntent is only delivered when the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The intent of the ringing notification's full-screen alert. */
    private Intent alertIntent(int id) {
        // Reads back the activity intent wrapped in the full-screen PendingIntent; it fails if no
        // notification with that id is posted.
        return shadowOf(shadowOf(nm).getNotification(id).fullScreenIntent).getSavedIntent();
    }

    private ActivityController<AlarmAlert> openAlert(Intent intent) {
        // setup takes the activity through create, start and resume, so its views and receivers
        // are live.
        return Robolectric.buildActivity(AlarmAlert.class, intent).setup();
    }

    private ServiceController<AlarmKlaxon> ring(Intent intent) {
        // The listener is set before the service is built so that the player created while
        // handling the start command gets recorded.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        return Robolectric.buildService(AlarmKlaxon.class, intent).create().startCommand(0, 1);
    }

    private Vibrator vibrator() {
        return (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Test
    public void oneShotAlarmFiresRingsVibratesNotifiesAndSwitchesOff() throws Exception {
        AlarmAlertWakeLock.releaseCpuLock(); // a fresh process holds none
        // With an hour of media registered, prepare succeeds and the player stays STARTED.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RING), HOUR_LONG);
        Alarm a = save(101, 2, 0);
        ScheduledAlarm scheduled = shadowOf(am).peekNextScheduledAlarm();
        // The alarm is scheduled at exactly the firstTime computed in save.
        assertEquals(a.firstTime, scheduled.triggerAtTime);
        fire();

        // A one-shot alarm is switched off in storage once it fires, and with no other enabled
        // alarm nothing is left scheduled.
        assertFalse(CommonAlarmValue.getAlarm(app, 101).enabled);
        assertNull(shadowOf(am).peekNextScheduledAlarm());
        // The latest wake lock is the one taken while the alarm fires; it must still be held so
        // the device stays awake until the klaxon stops.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());

        Intent play = shadowOf(app).getNextStartedService();
        assertEquals("com.torralor.myclock.alarm_alert", play.getAction());
        assertEquals(101, ((Alarm) play.getParcelableExtra("intent.extra.alarm"))._id);
        // Resolving through the package manager checks that the alarm_alert action reaches
        // AlarmKlaxon, not just that some intent was sent.
        assertEquals(AlarmKlaxon.class.getName(),
                app.getPackageManager().resolveService(play, 0).serviceInfo.name);
        ServiceController<AlarmKlaxon> service = ring(play);
        ShadowMediaPlayer player = shadowOf(players.get(0));
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertEquals(DataSource.toDataSource(app, RING), player.getDataSource());
        // Looping keeps the ring going until the service is stopped or times out.
        assertTrue(players.get(0).isLooping());
        assertTrue(shadowOf(vibrator()).isVibrating());

        Notification n = shadowOf(nm).getNotification(101);
        assertEquals("起床喂猫", n.tickerText.toString());
        Intent alert = shadowOf(n.fullScreenIntent).getSavedIntent();
        assertEquals(AlarmAlert.class.getName(), alert.getComponent().getClassName());
        assertEquals(101, ((Alarm) alert.getParcelableExtra("intent.extra.alarm"))._id);

        service.destroy(); // stopService: ring, vibration and wake lock end
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
        assertFalse(shadowOf(vibrator()).isVibrating());
        assertFalse(lock.isHeld());
    }

    @Test
    public void repeatingAlarmStaysOnAndLockedPhoneGetsFullScreenAlert() throws Exception {
        // Restricted input mode makes the phone look locked, which selects the full-screen alert
        // activity instead of AlarmAlert.
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RING), HOUR_LONG);
        // A nonzero days mask makes this alarm repeating, so it stays enabled after firing.
        Alarm a = save(102, 3, 127);
        a.vibrate = false; // edited in the editor: vibrate off
        // The edit is stored before firing so the fired alarm carries vibrate off through to the
        // klaxon.
        CommonAlarmValue.setAlarm(app, a);
        fire();

        Alarm stored = CommonAlarmValue.getAlarm(app, 102);
        assertTrue(stored.enabled);
        // A repeating alarm is rescheduled at its next occurrence, computed from the same hour,
        // minute and days.
        assertEquals(CommonAlarmValue.calculateAlarmSFMTime(a).getTimeInMillis(),
                shadowOf(am).getNextScheduledAlarm().triggerAtTime);
        Notification n = shadowOf(nm).getNotification(102);
        assertEquals(a.firstTime, n.when); // dated with its ring time
        Intent alert = shadowOf(n.fullScreenIntent).getSavedIntent();
        assertEquals(AlarmAlertFullScreen.class.getName(), alert.getComponent().getClassName());

        ring(shadowOf(app).getNextStartedService()); // rings without vibrating
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());
        assertFalse(shadowOf(vibrator()).isVibrating());
    }

    @Test
    public void alertScreenShowsPetAndMessageAndSnoozes() throws Exception {
        save(101, 2, 0);
        fire();
        Activity screen = openAlert(alertIntent(101)).get();
        assertEquals("起床喂猫", ((TextView) screen.findViewById(R.id.alertTitle)).getText().toString());
        ImageView pet = screen.findViewById(R.id.imageView_circle);
        // The circle image comes from the petID 2003 set in save.
        assertEquals(R.drawable.animal_10, shadowOf(pet.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, screen.findViewById(R.id.imageView_black).getVisibility());

        // Timestamps taken on both sides of the click let the check accept any snooze time between
        // them, plus the five snooze minutes.
        long before = System.currentTimeMillis();
        screen.findViewById(R.id.snooze).performClick();
        long after = System.currentTimeMillis();
        long at = shadowOf(am).getNextScheduledAlarm().triggerAtTime;
        assertTrue(at >= before + 5 * 60000 && at <= after + 5 * 60000);
        assertTrue(CommonAlarmValue.getAlarm(app, 101).sooner);
        Notification n = shadowOf(nm).getNotification(101);
        // The snoozed notification keeps the alarm's message with a snooze suffix, and tapping it
        // sends cancel_snooze.
        assertEquals("起床喂猫（已推迟）", n.tickerText.toString());
        assertEquals("com.torralor.myclock.cancel_snooze", shadowOf(n.contentIntent).getSavedIntent().getAction());
        assertEquals("5分钟后再次提醒", ShadowToast.getTextOfLatestToast());
        assertEquals("com.torralor.myclock.alarm_alert", shadowOf(app).getNextStoppedService().getAction());
        // ringNum starts at 0 in this test, so a snooze adds one answered alarm.
        assertEquals(1, SPUtil.getMyClockSetSP(app).getInt("ringNum", 0));
        assertTrue(screen.isFinishing());
    }

    /** Alarm 101 rings, one-shot alarm 102 is due later, and four alarms have been answered. */
    private Alarm ring101With102Next() throws Exception {
        save(101, 2, 0);
        // Alarm 102 is due 90 minutes later, so once 101 is off, its firstTime is the next trigger
        // time to expect.
        Alarm next = save(102, 90, 0);
        fire();
        // ringNum is preset to 4 after firing so the dismiss tests can tell a counted answer (5)
        // from an uncounted one (4).
        SPUtil.getMyClockSetSP(app).edit().putInt("ringNum", 4).commit();
        return next;
    }

    /** As dismiss(false) leaves it: notification gone, ringing stopped, next alarm set, screen closed. */
    private void assertDismissed(Activity screen, Alarm next, int ringNum) {
        assertNull(shadowOf(nm).getNotification(101));
        assertEquals("com.torralor.myclock.alarm_alert", shadowOf(app).getNextStoppedService().getAction());
        // Dismissing schedules the next enabled alarm, here the one passed in as next.
        assertEquals(next.firstTime, shadowOf(am).getNextScheduledAlarm().triggerAtTime);
        assertEquals(ringNum, SPUtil.getMyClockSetSP(app).getInt("ringNum", 0));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void alertScreenDismissStopsRingingAndSchedulesNextAlarm() throws Exception {
        Alarm next = ring101With102Next();
        Activity screen = openAlert(alertIntent(101)).get();
        screen.findViewById(R.id.dismiss).performClick();
        assertDismissed(screen, next, 5);
    }

    @Test
    public void volumeKeyReleasedOnAlertScreenDismissesAlarm() throws Exception {
        Alarm next = ring101With102Next();
        Activity screen = openAlert(alertIntent(101)).get();
        // A key press alone must not close the screen; only the release dismisses.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertFalse(screen.isFinishing());
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertDismissed(screen, next, 4); // the key doesn't count as an answered alarm
    }

    @Test
    public void alarmDeletedWhileRingingCannotSnoozeAndDismissStopsRing() throws Exception {
        save(101, 2, 127);
        fire();
        // The alarm is removed after firing but before the screen opens, so the screen only has
        // the alarm carried in the intent.
        CommonAlarmValue.deleteAlarm(app, 101);
        Activity screen = openAlert(alertIntent(101)).get();
        // The message still shows, taken from the intent's alarm, but with no stored alarm snooze
        // is disabled.
        assertEquals("起床喂猫", ((TextView) screen.findViewById(R.id.alertTitle)).getText().toString());
        assertFalse(screen.findViewById(R.id.snooze).isEnabled());
        screen.findViewById(R.id.dismiss).performClick();
        assertEquals("com.torralor.myclock.alarm_alert", shadowOf(app).getNextStoppedService().getAction());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void alertScreenAnswersSnoozeDismissAndOtherAlarmsKill() throws Exception {
        save(101, 2, 0);
        fire();
        Intent alert = alertIntent(101);
        ActivityController<AlarmAlert> first = openAlert(alert);
        // A killed broadcast for a different id (555, not 101) must leave this screen open.
        Alarm other = new Alarm();
        other._id = 555;
        app.sendBroadcast(new Intent("com.torralor.myclock.alarm_killed").putExtra("intent.extra.alarm", other));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(first.get().isFinishing());

        // The snooze broadcast carries no alarm; the open screen applies it to the alarm it is
        // showing.
        app.sendBroadcast(new Intent("com.torralor.myclock.alarm_snooze"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(first.get().isFinishing());
        assertEquals("5分钟后再次提醒", ShadowToast.getTextOfLatestToast());
        assertTrue(CommonAlarmValue.getAlarm(app, 101).sooner);
        // The first screen is torn down before the same alert intent is opened again for the
        // dismiss broadcast.
        first.pause().stop().destroy();

        Activity second = openAlert(alert).get();
        app.sendBroadcast(new Intent("com.torralor.myclock.alarm_dismiss"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(second.isFinishing());
        assertNull(shadowOf(nm).getNotification(101));
    }

    /** Alarm 101's snooze is gone: it is back at its regular time, unnotified, and scheduled there. */
    private void assertSnoozeCleared(Alarm regular) {
        Alarm stored = CommonAlarmValue.getAlarm(app, 101);
        assertFalse(stored.sooner);
        // firstTime is back at the regular value computed in save, and the shadow AlarmManager is
        // set for that same instant.
        assertEquals(regular.firstTime, stored.firstTime);
        assertNull(shadowOf(nm).getNotification(101));
        assertEquals(regular.firstTime, shadowOf(am).getNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void cancelSnoozeFromNotificationRestoresRegularTime() throws Exception {
        // A repeating alarm 30 minutes ahead, so after cancelling the snooze it stays enabled with
        // a regular time to return to.
        Alarm a = save(101, 30, 127);
        fire();
        openAlert(alertIntent(101)).get().findViewById(R.id.snooze).performClick();
        assertTrue(CommonAlarmValue.getAlarm(app, 101).sooner);

        // The snoozed notification's content intent carries the cancel_snooze action; sending it
        // and draining the looper runs the cancel.
        shadowOf(nm).getNotification(101).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertSnoozeCleared(a);
    }

    @Test
    public void ringingStopsAfterTenMinutesAndAlertCloses() throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RING), HOUR_LONG);
        save(101, 2, 0);
        fire();
        ServiceController<AlarmKlaxon> service = ring(shadowOf(app).getNextStartedService());
        Activity screen = openAlert(alertIntent(101)).get();
        // Nine minutes of virtual time are not enough: the service, notification and screen are
        // all still there.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(9));
        assertFalse(shadowOf(service.get()).isStoppedBySelf());
        assertNotNull(shadowOf(nm).getNotification(101));
        assertFalse(screen.isFinishing());

        // The tenth minute crosses the timeout, so the service stops itself and broadcasts
        // alarm_killed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        Intent killed = null;
        // Keeps the last alarm_killed broadcast sent, since other broadcasts are also recorded.
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("com.torralor.myclock.alarm_killed".equals(i.getAction())) killed = i;
        }
        assertNotNull(killed);
        assertEquals(101, ((Alarm) killed.getParcelableExtra("intent.extra.alarm"))._id);
        // The timeout extra reports the ten minutes after which ringing stopped.
        assertEquals(10, killed.getIntExtra("alarm_killed_timeout", -1));
        assertNull(shadowOf(nm).getNotification(101));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void unplayableRingFallsBackToFallbackring() throws Exception {
        // Setting the alarm's sound as a data source throws, forcing the klaxon onto its bundled
        // sound.
        ShadowMediaPlayer.addException(DataSource.toDataSource(app, RING), new IOException("sd card busy"));
        // Any other source gets an hour of media, so the fallback player can prepare and start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> HOUR_LONG);
        // Maps a file-descriptor source to a string built from its offset, so the test can rebuild
        // the same DataSource from the raw resource's start offset.
        DataSource.setFileDescriptorTransform((fd, offset) -> "raw@" + offset);
        Alarm a = save(101, 2, 0);
        // The klaxon is started directly with an alarm_alert intent; no firing is needed to test
        // playback.
        ring(new Intent("com.torralor.myclock.alarm_alert").putExtra("intent.extra.alarm", a));

        ShadowMediaPlayer player = shadowOf(players.get(0));
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        AssetFileDescriptor raw = app.getResources().openRawResourceFd(R.raw.fallbackring);
        assertEquals(DataSource.toDataSource("raw@" + raw.getStartOffset()), player.getDataSource());
        raw.close();
        assertTrue(players.get(0).isLooping());
    }

    @Test
    public void bootClearsSnoozesSwitchesOffExpiredOneShotAlarmsAndBringsMissedOnesForward() throws Exception {
        // Daily alarm 30 minutes ahead, fired and snoozed, so its stored sooner flag is set before
        // the broadcasts.
        Alarm daily = save(101, 30, 127);
        fire();
        openAlert(alertIntent(101)).get().findViewById(R.id.snooze).performClick();
        Calendar past = Calendar.getInstance();
        past.add(Calendar.HOUR_OF_DAY, -1);
        // No days are set, so this is a one-shot alarm whose firstTime is an hour in the past.
        Alarm expired = new Alarm(); // saved earlier, its time passed while the phone was off
        expired._id = 102;
        expired.enabled = true;
        expired.firstTime = past.getTimeInMillis();
        CommonAlarmValue.addAlarm(app, expired);
        Alarm missed = new Alarm(); // a daily alarm whose time passed while the phone was off
        missed._id = 103;
        missed.enabled = true;
        missed.hour = past.get(Calendar.HOUR_OF_DAY);
        missed.minute = past.get(Calendar.MINUTE);
        missed.daysOfWeek = new DaysOfWeek(127);
        // Repeating alarm whose firstTime lies an hour back, the time it should have rung.
        missed.firstTime = past.getTimeInMillis();
        CommonAlarmValue.addAlarm(app, missed);

        app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED)); // a time change keeps the snooze
        shadowOf(Looper.getMainLooper()).idle();
        // The expired one-shot is switched off, the snooze survives, and the missed alarm moves to
        // its next occurrence.
        assertFalse(CommonAlarmValue.getAlarm(app, 102).enabled);
        assertTrue(CommonAlarmValue.getAlarm(app, 101).sooner);
        assertEquals(CommonAlarmValue.calculateAlarmSFMTime(missed).getTimeInMillis(),
                CommonAlarmValue.getAlarm(app, 103).firstTime);

        // Boot, unlike a time change, clears the snooze and restores the daily alarm's regular
        // time.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertSnoozeCleared(daily);
    }

    @Test
    public void timeZoneChangeKeepsDailyAlarmAtItsLocalTime() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // The zone is fixed first so the 7:30 instant computed below is known.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
        try {
            Alarm a = new Alarm();
            a._id = 101;
            a.enabled = true;
            a.hour = 7;
            a.minute = 30;
            a.daysOfWeek = new DaysOfWeek(127);
            a.firstTime = CommonAlarmValue.calculateAlarmSFMTime(a).getTimeInMillis();
            CommonAlarmValue.addAlarm(app, a);

            // At GMT+08:00 7:30 is 23:30 UTC; read in GMT+07:00 that same instant is 6:30, so only
            // a recomputation after the zone change lands back on 7:30.
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+07:00"));
            app.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
            shadowOf(Looper.getMainLooper()).idle();
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(shadowOf(am).peekNextScheduledAlarm().triggerAtTime);
            // Minutes are not zero-padded, so 30 gives "7:30".
            assertEquals("7:30", at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE));
        } finally {
            // The default zone is process-wide, so it is restored for later tests even when an
            // assertion fails.
            TimeZone.setDefault(zone);
        }
    }
}
