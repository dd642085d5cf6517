package com.torralor.myclock.activity;

/**
 * 屏幕未锁时的闹钟提醒界面，与 AlarmAlertFullScreen 相同。
 */
public class AlarmAlert extends AlarmAlertFullScreen {
}
