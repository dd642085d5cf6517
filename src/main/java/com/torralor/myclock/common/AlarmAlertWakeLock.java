/*
 * Holds one static partial CPU wake lock that also wakes the device. A second acquire while the
 * lock is held does nothing, and release frees the lock and clears the field, so the next acquire
 * creates a fresh lock.
 */
package com.torralor.myclock.common;

import android.content.Context;
import android.os.PowerManager;

/**
 * 闹钟响铃期间保持 CPU 唤醒，响铃结束时由响铃服务释放。
 */
public class AlarmAlertWakeLock {
	private static PowerManager.WakeLock sCpuWakeLock;

	public static void acquireCpuWakeLock(Context context) {
		if (sCpuWakeLock != null) {
			return;
		}
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		sCpuWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK
				| PowerManager.ACQUIRE_CAUSES_WAKEUP
				| PowerManager.ON_AFTER_RELEASE, "myclock:AlarmAlertWakeLock");
		sCpuWakeLock.acquire();
	}

	public static void releaseCpuLock() {
		if (sCpuWakeLock != null) {
			sCpuWakeLock.release();
			sCpuWakeLock = null;
		}
	}
}
