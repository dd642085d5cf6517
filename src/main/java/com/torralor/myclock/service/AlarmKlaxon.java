/*
 * Plays a ringing alarm as a started service. Each start command carries an alarm in the intent.
 * Any alarm already ringing is reported killed, then play silences the previous sound and loops
 * the new ring on the alarm stream: the alarm's own ring, the default alarm ring, or a bundled
 * fallback. It also vibrates if asked and arms a ten-minute timeout. On timeout, the killer
 * broadcasts the kill with the minutes rung and stops the service; onDestroy then stops the sound
 * and releases the CPU wake lock.
 */
package com.torralor.myclock.service;

import android.app.Service;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.os.Vibrator;

import com.torralor.myclock.R;
import com.torralor.myclock.common.AlarmAlertWakeLock;
import com.torralor.myclock.common.domain.Alarm;
import com.torralor.myclock.common.domain.CommonAlarmValue;
import com.torralor.myclock.utils.MM;

/**
 * 闹钟响铃服务：播放铃声并振动，超时后发出 alarm_killed 广播并停止。
 */
public class AlarmKlaxon extends Service {

    // 响铃十分钟后自动停止
    private static final int ALARM_TIMEOUT_SECONDS = 10 * 60;

    /**
     * The first value is the delay before vibrating and the second the time on. With repeat index
     * 0, the cycle of 500 ms off and 500 ms on continues until cancel.
     */
    private static final long[] sVibratePattern = new long[]{500, 500};

    private boolean mPlaying = false;
    private Vibrator mVibrator;
    private MediaPlayer mMediaPlayer;
    private Alarm mCurrentAlarm;
    /**
     * The elapsed-realtime clock is unaffected by wall-clock changes; sendKillBroadcast uses this
     * value to compute the minutes rung.
     */
    private long mStartTime;

    private final Handler mHandler = new Handler();

    private final Runnable mKiller = new Runnable() {
        @Override
        public void run() {
            MM.sysout("闹钟响铃超时，停止");
            // stopSelf leads to onDestroy, which does the actual stop and releases the wake lock.
            sendKillBroadcast(mCurrentAlarm);
            stopSelf();
        }
    };

    @Override
    public void onCreate() {
        mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
    }

    @Override
    public void onDestroy() {
        stop();
        AlarmAlertWakeLock.releaseCpuLock();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // No intent, tell the system not to restart us.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        final Alarm alarm = intent.getParcelableExtra(CommonAlarmValue.ALARM_INTENT_EXTRA);
        if (alarm == null) {
            MM.sysout("AlarmKlaxon failed to parse the alarm from the intent");
            stopSelf();
            return START_NOT_STICKY;
        }
        // 新的闹钟替换正在响的闹钟
        if (mCurrentAlarm != null) {
            sendKillBroadcast(mCurrentAlarm);
        }
        play(alarm);
        mCurrentAlarm = alarm;
        // START_STICKY lets the system restart the service if it is killed; the restart then takes
        // the null-intent path above.
        return START_STICKY;
    }

    private void sendKillBroadcast(Alarm alarm) {
        // Minutes since play began, rounded: 600000 ms at the timeout gives 10, and 90000 ms gives
        // 2, since 1.5 rounds up.
        int minutes = (int) Math.round((SystemClock.elapsedRealtime() - mStartTime) / (1000.0 * 60));
        Intent alarmKilled = new Intent(CommonAlarmValue.ALARM_KILLED);
        alarmKilled.putExtra(CommonAlarmValue.ALARM_INTENT_EXTRA, alarm);
        alarmKilled.putExtra(CommonAlarmValue.ALARM_KILLED_TIMEOUT, minutes);
        sendBroadcast(alarmKilled);
    }

    private void play(Alarm alarm) {
        // stop() checks to see if we are already playing.
        stop();

        // 静音闹钟不播放铃声
        if (!alarm.silent) {
            Uri alert = alarm.alert;
            if (alert == null) {
                // An alarm without its own ring uses the system default alarm ring.
                alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
            }
            mMediaPlayer = new MediaPlayer();
            try {
                mMediaPlayer.setDataSource(this, alert);
                startAlarm(mMediaPlayer);
            } catch (Exception ex) {
                MM.sysout("铃声无法播放，使用备用铃声");
                // The alert may be on the sd card which could be busy right now. Use the
                // fallback ringtone.
                try {
                    // reset returns the player to idle, so a second data source can be set.
                    mMediaPlayer.reset();
                    AssetFileDescriptor afd = getResources().openRawResourceFd(R.raw.fallbackring);
                    mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                    // The descriptor is closed once the player has been given its file descriptor,
                    // offset and length.
                    afd.close();
                    startAlarm(mMediaPlayer);
                } catch (Exception ex2) {
                    MM.sysout("备用铃声也无法播放");
                    // Both sources failed, so the player is dropped; only vibration, if set, and
                    // the timeout remain.
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                }
            }
        }

        if (alarm.vibrate) {
            mVibrator.vibrate(sVibratePattern, 0);
        } else {
            mVibrator.cancel();
        }

        // 600 seconds times 1000 is 600000 ms.
        mHandler.postDelayed(mKiller, ALARM_TIMEOUT_SECONDS * 1000);
        // mPlaying becomes true even when no sound could start, so stop still cancels the
        // vibration later.
        mPlaying = true;
        mStartTime = SystemClock.elapsedRealtime();
    }

    private void startAlarm(MediaPlayer player) throws java.io.IOException {
        player.setAudioStreamType(AudioManager.STREAM_ALARM);
        player.setLooping(true);
        // prepare runs synchronously and throws IOException for an unreadable source, which sends
        // play to the fallback ring.
        player.prepare();
        player.start();
    }

    /**
     * 停止铃声和振动，取消超时
     */
    private void stop() {
        if (mPlaying) {
            mPlaying = false;
            // Stop audio playing
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
            // Stop vibrator
            mVibrator.cancel();
        }
        // The timeout is removed outside the mPlaying check, so it is cleared even when nothing
        // was playing.
        mHandler.removeCallbacks(mKiller);
    }
}
