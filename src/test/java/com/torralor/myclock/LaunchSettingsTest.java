/*
 * Drives the launch screen, the intro pages, the alarm list, the settings screen, the push
 * receiver and a share callback screen, checking which screen each action opens, which dialog it
 * shows and what it writes to the settings preferences. Tests seed the preferences first, build
 * activities through their lifecycles, tap views, and read started intents and the latest dialog
 * through shadows. Dialog buttons act through posted messages, so each press is followed by an
 * idle of the main looper. Network state is swapped between lifecycle passes so the screens
 * re-check it when they resume.
 */
package com.torralor.myclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.torralor.myclock.activity.FirstPageActivity;
import com.torralor.myclock.activity.MainShowActivity;
import com.torralor.myclock.activity.SettingActivity;
import com.torralor.myclock.activity.SplishActivity;
import com.torralor.myclock.common.MyApplication;
import com.torralor.myclock.common.domain.Alarm;
import com.torralor.myclock.common.domain.CommonAlarmValue;
import com.torralor.myclock.common.mipush.PetClockMessageReceiver;
import com.torralor.myclock.utils.SPUtil;
import com.torralor.myclock.yxapi.YXEntryActivity;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LaunchSettingsTest {
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * The preference file the screens read and write; tests seed it with commit before building a
	 * screen and read it back after.
	 */
	private final SharedPreferences sp = SPUtil.getMyClockSetSP(app);

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** FirstPageActivity goes on from a background thread after its 500 ms pause: wait for it. */
	private static Intent launch(Context app) throws InterruptedException {
		// Builds the launch screen from the package's launcher intent, as the home screen starts
		// the app.
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity first = Robolectric.buildActivity(FirstPageActivity.class, launcher).setup().get();
		idle(); // the update stand-in answers "no update"
		// Nothing has been started before the pause ends.
		assertNull(shadowOf(first).getNextStartedActivity());
		// Polls up to 100 times at 50 ms, five seconds in all, for the background thread to finish
		// the screen.
		for (int i = 0; i < 100 && !first.isFinishing(); i++) {
			Thread.sleep(50);
		}
		assertTrue(first.isFinishing());
		return shadowOf(first).getNextStartedActivity();
	}

	private static int dotRes(ViewGroup dots, int i) {
		// The resource id the dot's background drawable was made from, so a focused dot can be
		// told from an unfocused one.
		return shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId();
	}

	private static AlertDialog latestDialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The dialog's buttons act through a posted message. */
	private static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		idle();
	}

	private static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	private void setNetwork(NetworkInfo info) {
		// A null info leaves the phone with no active network.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
	}

	private static NetworkInfo mobile(int subtype) {
		// A connected mobile network whose telephony subtype the caller picks, such as LTE or NR.
		return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
				subtype, true, NetworkInfo.State.CONNECTED);
	}

	private static NetworkInfo wifi() {
		return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
				0, true, NetworkInfo.State.CONNECTED);
	}

	// First launch writes the defaults, opens the new-feature pages, whose last page leads to the list;
	// a second launch keeps the user's settings and answered-alarm count and goes straight to the list.
	@Test
	public void firstLaunchShowsNewFeaturePagesThenListAndLaterLaunchesOpenList() throws Exception {
		// The first launch has written the defaults by the time it moves on: 24-hour on, the
		// first-come flag set and an answered-alarm count of zero.
		Intent next = launch(app);
		assertTrue(sp.getBoolean("is24", false));
		assertTrue(sp.getBoolean("firstcome", false));
		assertEquals(0, sp.getInt("ringNum", -1));
		assertEquals(SplishActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("first", next.getStringExtra("splish"));
		// Mode "first" with the new-feature images picks the pages and where the last page leads.
		assertTrue(Arrays.equals(MyApplication.imgs_new, next.getIntArrayExtra("type")));

		SplishActivity splish = Robolectric.buildActivity(SplishActivity.class, next).setup().get();
		ViewPager pager = splish.findViewById(R.id.viewPager);
		ViewGroup dots = splish.findViewById(R.id.viewGroup);
		View toMain = splish.findViewById(R.id.to_main);
		// Five pages and five dots; the first dot is focused and the button to the list stays
		// hidden until the last page.
		assertEquals(5, pager.getAdapter().getCount());
		assertEquals(5, dots.getChildCount());
		assertEquals(R.drawable.page_indicator_focused, dotRes(dots, 0));
		assertEquals(View.GONE, toMain.getVisibility());
		// Index 4 is the last of five pages, which moves the focused dot there and shows the
		// button.
		pager.setCurrentItem(4);
		assertEquals(R.drawable.page_indicator_unfocused, dotRes(dots, 0));
		assertEquals(R.drawable.page_indicator_focused, dotRes(dots, 4));
		assertEquals(View.VISIBLE, toMain.getVisibility());
		toMain.performClick();
		assertEquals(MainShowActivity.class.getName(), shadowOf(splish).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splish.isFinishing());

		// commit writes at once, so the next launch reads 12-hour mode and a count of 1.
		sp.edit().putBoolean("is24", false).putInt("ringNum", 1).commit(); // one alarm answered
		next = launch(app);
		assertEquals(MainShowActivity.class.getName(), next.getComponent().getClassName());
		// A later launch leaves the user's settings and count as they were instead of writing the
		// defaults again.
		assertFalse(sp.getBoolean("is24", true));
		assertEquals(1, sp.getInt("ringNum", 0));
		Robolectric.buildActivity(MainShowActivity.class, next).setup();
		// A count of 1 makes the list show its first-service prompt.
		assertEquals("主人，已为您首次成功服务", shadowOf(latestDialog()).getTitle().toString());
	}

	// From Settings, the safety set pages with dots, and its last page goes back instead of on.
	@Test
	public void safetyPagesFromSettingsGoBackFromLastPage() {
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// The safety row opens the intro pages in mode "safe" with the safety images.
		setting.findViewById(R.id.setting_safe_layout).performClick();
		Intent next = shadowOf(setting).getNextStartedActivity();
		assertEquals("safe", next.getStringExtra("splish"));
		assertTrue(Arrays.equals(MyApplication.imgs_safe, next.getIntArrayExtra("type")));

		SplishActivity splish = Robolectric.buildActivity(SplishActivity.class, next).setup().get();
		ViewPager pager = splish.findViewById(R.id.viewPager);
		ViewGroup dots = splish.findViewById(R.id.viewGroup);
		// Eight safety pages give eight dots; at index 3 the focus has moved but the button is
		// still hidden.
		assertEquals(8, dots.getChildCount());
		pager.setCurrentItem(3);
		assertEquals(R.drawable.page_indicator_focused, dotRes(dots, 3));
		assertEquals(View.GONE, splish.findViewById(R.id.to_main).getVisibility());
		pager.setCurrentItem(7);
		splish.findViewById(R.id.to_main).performClick();
		// On the last page of mode "safe" the button only finishes, returning to Settings.
		assertNull(shadowOf(splish).getNextStartedActivity());
		assertTrue(splish.isFinishing());
	}

	// The list's first-come dialog shows once (can't be cancelled) and leads to the safety pages.
	@Test
	public void firstComeDialogShowsOnceAndOpensSafetyPages() {
		// A count of zero keeps the rating prompt out of the way, so the latest dialog is the
		// first-come dialog.
		sp.edit().putBoolean("firstcome", true).putInt("ringNum", 0).commit();
		MainShowActivity main = Robolectric.buildActivity(MainShowActivity.class).setup().get();
		AlertDialog dialog = latestDialog();
		assertEquals(app.getString(R.string.first_come_message), message(dialog));
		// The dialog can't be dismissed with back; the user must pick a button.
		assertFalse(shadowOf(dialog).isCancelable());
		// The negative button opens the safety images in mode "first", not "safe".
		press(dialog, DialogInterface.BUTTON_NEGATIVE);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(SplishActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("first", next.getStringExtra("splish"));
		assertTrue(Arrays.equals(MyApplication.imgs_safe, next.getIntArrayExtra("type")));

		// Clears the recorded latest dialog so the null below proves the second start showed none.
		ShadowAlertDialog.reset();
		Robolectric.buildActivity(MainShowActivity.class).setup();
		assertNull(latestDialog());
	}

	@Test
	public void listBackAsksBeforeExit() {
		sp.edit().putInt("ringNum", 0).commit();
		MainShowActivity main = Robolectric.buildActivity(MainShowActivity.class).setup().get();
		// Back shows a confirm dialog instead of finishing at once.
		main.onBackPressed();
		AlertDialog dialog = latestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(app.getString(R.string.builder_out_message), message(dialog));
		// The negative button closes the dialog and leaves the list running.
		press(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(main.isFinishing());
	}

	// Rating prompt only on the milestone counts; its "rate" button sends the market link.
	@Test
	public void ratingPromptOnlyOnMilestoneCounts() {
		sp.edit().putInt("ringNum", 1).commit();
		Robolectric.buildActivity(MainShowActivity.class).setup();
		assertEquals("主人，已为您首次成功服务", shadowOf(latestDialog()).getTitle().toString());

		// Ten is also a milestone count, and its prompt names the count in its title.
		sp.edit().putInt("ringNum", 10).commit();
		MainShowActivity main = Robolectric.buildActivity(MainShowActivity.class).setup().get();
		assertEquals("主人，已为您成功服务10次", shadowOf(latestDialog()).getTitle().toString());
		// On this prompt the negative button is "rate", which opens the store page for the app's
		// package.
		press(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
		Intent market = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.torralor.myclock", market.getDataString());
		// A phone with no app store: "rate" closes the prompt and the list stays.
		shadowOf(main.getApplication()).checkActivities(true);
		main = Robolectric.buildActivity(MainShowActivity.class).setup().get();
		press(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
		// The prompt still closes and the list does not finish when the store page can't open.
		assertFalse(latestDialog().isShowing());
		assertFalse(main.isFinishing());

		// Counts before, between and after the milestones 1 and 10 show no prompt.
		for (int count : new int[] { 0, 2, 11 }) {
			// Reset on each round so a dialog from an earlier count can't pass the null check.
			ShadowAlertDialog.reset();
			sp.edit().putInt("ringNum", count).commit();
			Robolectric.buildActivity(MainShowActivity.class).setup();
			assertNull("ringNum " + count, latestDialog());
		}
	}

	private static TextView rowView(ActivityController<MainShowActivity> main, int id) {
		// Idles first so the list's posted data load has reached its adapter.
		idle();
		ListView list = main.get().findViewById(R.id.main_show_list);
		// Asks the adapter for a fresh row 0 view, with no view to reuse, so the text reflects the
		// current format setting.
		return (TextView) list.getAdapter().getView(0, null, list).findViewById(id);
	}

	// The 24-hour row and box are stored at once, and the list shows its times in the new format.
	@Test
	public void twentyFourHourSwitchChangesListTimes() {
		// One alarm at 15:05 with 24-hour mode on.
		sp.edit().putBoolean("is24", true).putInt("ringNum", 0).commit();
		Alarm alarm = new Alarm();
		alarm.hour = 15;
		alarm.minute = 5;
		CommonAlarmValue.addAlarm(app, alarm);
		ActivityController<MainShowActivity> main = Robolectric.buildActivity(MainShowActivity.class).setup();
		assertEquals("15:05", rowView(main, R.id.main_item_time_text).getText().toString());

		// The top-right button starts Settings; the list is paused and stopped as it would be
		// behind Settings, so restarting it later refreshes its rows.
		main.get().findViewById(R.id.topbar_open_right).performClick();
		Intent toSetting = shadowOf(main.get()).getNextStartedActivity();
		main.pause().stop();
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, toSetting).setup().get();
		CheckBox box = setting.findViewById(R.id.setting_24_checkBox);
		assertTrue(box.isChecked());
		// Tapping the row flips the box and stores the new value before Settings is left.
		setting.findViewById(R.id.setting_24_layout).performClick();
		assertFalse(box.isChecked());
		assertFalse(sp.getBoolean("is24", true));
		setting.findViewById(R.id.topbar_cancle).performClick();
		assertTrue(setting.isFinishing());
		main.restart().start().resume();
		// In 12-hour mode 15:05 shows as 3:05, with the afternoon marker in its own text view.
		assertEquals("3:05", rowView(main, R.id.main_item_time_text).getText().toString());
		assertEquals("   下午", rowView(main, R.id.main_item_apm_text).getText().toString());

		main.pause().stop();
		setting = Robolectric.buildActivity(SettingActivity.class, toSetting).setup().get();
		// Tapping the box itself also stores the value at once.
		setting.findViewById(R.id.setting_24_checkBox).performClick();
		assertTrue(sp.getBoolean("is24", false));
		main.restart().start().resume();
		assertEquals("15:05", rowView(main, R.id.main_item_time_text).getText().toString());
	}

	// The intros, share, rate, version check, feedback, about and back rows.
	@Test
	public void settingsRowsDoTheirWork() throws Exception {
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// The new-features row opens the intro pages in mode "new" with the new-feature images.
		setting.findViewById(R.id.setting_new_layout).performClick();
		Intent next = shadowOf(setting).getNextStartedActivity();
		assertEquals(SplishActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("new", next.getStringExtra("splish"));
		assertTrue(Arrays.equals(MyApplication.imgs_new, next.getIntArrayExtra("type")));

		setting.findViewById(R.id.setting_share_layout).performClick();
		// Share goes through a chooser wrapping a send intent whose text carries a store link with
		// the app's package name.
		Intent chooser = shadowOf(setting).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("宠物提醒/闹钟分享", send.getStringExtra(Intent.EXTRA_SUBJECT));
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.startsWith("还在使用系统闹钟吗") && text.contains("pkgname=com.torralor.myclock"));

		setting.findViewById(R.id.setting_rate_layout).performClick();
		// The rate row shows the rating prompt; its negative button opens the store page.
		press(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertEquals("market://details?id=com.torralor.myclock",
				shadowOf(setting).getNextStartedActivity().getDataString());
		shadowOf(setting.getApplication()).checkActivities(true); // no app store
		setting.findViewById(R.id.setting_rate_layout).performClick();
		press(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertFalse(latestDialog().isShowing());
		// Turned off again so later rows' startActivity calls don't throw.
		shadowOf(setting.getApplication()).checkActivities(false);

		setting.findViewById(R.id.setting_version_layout).performClick();
		// The version row posts its answer; the idle lets the dialog appear.
		idle();
		String versionName = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
		assertNotNull(versionName);
		// The dialog's message carries the installed versionName.
		assertEquals("主人，当前是最新版本" + versionName + "，请放心使用!", message(latestDialog()));

		// Neither the feedback row nor the about row starts a screen or finishes Settings; about
		// shows a dialog with its title.
		setting.findViewById(R.id.setting_reback_layout).performClick();
		setting.findViewById(R.id.setting_about_layout).performClick();
		assertEquals(app.getString(R.string.setting_about), shadowOf(latestDialog()).getTitle().toString());
		assertTrue(message(latestDialog()).contains("宠物闹钟"));
		assertNull(shadowOf(setting).getNextStartedActivity());
		assertFalse(setting.isFinishing());

		// The top bar's cancel button finishes Settings.
		setting.findViewById(R.id.topbar_cancle).performClick();
		assertTrue(setting.isFinishing());
	}

	// Recommended apps needs a network, and the network is checked again when the screen returns
	// (a phone that had Wi-Fi and then lost every network has none).
	@Test
	public void recommendedAppsShowsNoticeWithoutNetwork() {
		// Wi-Fi while Settings is created, then no network before it resumes again, so only a
		// check made on resume sees the change.
		setNetwork(wifi());
		ActivityController<SettingActivity> setting = Robolectric.buildActivity(SettingActivity.class).setup();
		setNetwork(null);
		setting.pause().stop().restart().start().resume();
		setting.get().findViewById(R.id.setting_app_layout).performClick();
		AlertDialog notice = latestDialog();
		assertEquals(app.getString(R.string.no_netapp_message), message(notice));
		// The positive button only dismisses the notice.
		press(notice, DialogInterface.BUTTON_POSITIVE);
		assertFalse(notice.isShowing());

		// LTE and a mobile type the code does not name (5G NR) both count as a network.
		for (int type : new int[] { TelephonyManager.NETWORK_TYPE_LTE, TelephonyManager.NETWORK_TYPE_NR }) {
			setNetwork(mobile(type));
			setting.pause().stop().restart().start().resume();
			setting.get().findViewById(R.id.setting_app_layout).performClick();
			assertSame("type " + type, notice, latestDialog());
		}
		// With a network the row starts no screen here.
		assertNull(shadowOf(setting.get()).getNextStartedActivity());
	}

	// The list's top-left dialog offers recommended apps (notice without network) and share.
	@Test
	public void listTopLeftOffersRecommendedAppsAndShare() {
		sp.edit().putInt("ringNum", 0).commit();
		// Same order as in the Settings test: network at create, none after, then a lifecycle pass
		// so the list checks again.
		setNetwork(wifi());
		ActivityController<MainShowActivity> main = Robolectric.buildActivity(MainShowActivity.class).setup();
		setNetwork(null);
		main.pause().stop().restart().start().resume();
		View left = main.get().findViewById(R.id.topbar_open_left);
		left.performClick();
		AlertDialog menu = latestDialog();
		assertEquals(app.getString(R.string.main_builder_title), shadowOf(menu).getTitle().toString());
		// The positive button is recommended apps, which without a network shows the no-network
		// notice.
		press(menu, DialogInterface.BUTTON_POSITIVE);
		assertEquals(app.getString(R.string.no_netapp_message), message(latestDialog()));

		left.performClick();
		// The negative button is share, which goes through the same chooser and send intent as the
		// Settings row.
		press(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
		Intent chooser = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

		setNetwork(mobile(TelephonyManager.NETWORK_TYPE_LTE));
		main.pause().stop().restart().start().resume();
		left.performClick();
		menu = latestDialog();
		press(menu, DialogInterface.BUTTON_POSITIVE);
		// With LTE the positive button shows no new dialog, so the menu is still the latest.
		assertSame(menu, latestDialog());
	}

	private static Object field(Object receiver, String name) throws Exception {
		// Reads a private field of the receiver by reflection, since the receiver keeps what it
		// gets only in fields.
		Field field = PetClockMessageReceiver.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(receiver);
	}

	private void sendPush(Intent intent) {
		// Sent with the permission named from the app's package, then idled so the receiver runs
		// before the test reads its fields.
		app.sendBroadcast(intent, app.getPackageName() + ".permission.MIPUSH_RECEIVE");
		idle();
	}

	/**
	 * A command-result broadcast: command name, result code and the command's arguments as a
	 * string list.
	 */
	private static Intent command(String command, long result, String... args) {
		return new Intent(MiPushCommandMessage.ACTION).putExtra(MiPushCommandMessage.EXTRA_COMMAND, command)
				.putExtra(MiPushCommandMessage.EXTRA_RESULT_CODE, result)
				.putStringArrayListExtra(MiPushCommandMessage.EXTRA_COMMAND_ARGUMENTS, new ArrayList<>(Arrays.asList(args)));
	}

	// The start's registration reaches the receiver, which keeps command results and messages
	// (it shows nothing, so its fields are read).
	@Test
	public void pushRegistrationCommandsAndMessagesAreKept() throws Exception {
		// Delivers whatever the app start broadcast; the loop keeps the last command broadcast
		// found.
		idle();
		Intent register = null;
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (MiPushCommandMessage.ACTION.equals(sent.getAction())) {
				register = sent;
			}
		}
		assertEquals("register", register.getStringExtra(MiPushCommandMessage.EXTRA_COMMAND));
		Object receiver = shadowOf(RuntimeEnvironment.getApplication())
				.getReceiversForIntent(new Intent(MiPushCommandMessage.ACTION)).get(0);
		assertTrue(receiver instanceof PetClockMessageReceiver);
		// The receiver stored the register command's first argument as its registration id.
		assertNotNull(field(receiver, "mRegId"));
		assertEquals(register.getStringArrayListExtra(MiPushCommandMessage.EXTRA_COMMAND_ARGUMENTS).get(0),
				field(receiver, "mRegId"));

		// Only a zero result code is stored, so the alias from the failed second call (result 1)
		// is dropped and "tom" stays.
		sendPush(command("set-alias", 0, "tom"));
		sendPush(command("set-alias", 1, "bob"));
		// accept-time keeps its two arguments as start and end time.
		sendPush(command("accept-time", 0, "08:00", "22:00"));
		assertEquals("tom", field(receiver, "mAlias"));
		assertEquals("08:00", field(receiver, "mStartTime"));
		assertEquals("22:00", field(receiver, "mEndTime"));

		sendPush(new Intent(MiPushMessage.ACTION).putExtra(MiPushMessage.EXTRA_CONTENT, "起床啦")
				.putExtra(MiPushMessage.EXTRA_TOPIC, "news").putExtra(MiPushMessage.EXTRA_ALIAS, "amy"));
		assertEquals("起床啦", field(receiver, "mMessage"));
		assertEquals("news", field(receiver, "mTopic"));
		assertEquals("tom", field(receiver, "mAlias"));
	}

	// The Yixin callback screen is reachable, takes the message and closes.
	@Test
	public void yixinCallbackTakesMessageAndCloses() {
		Intent intent = new Intent().setClassName(app, YXEntryActivity.class.getName())
				.putExtra("title", "宠物闹钟").putExtra("description", "分享成功");
		// The callback screen is declared where the package manager can resolve it by class name.
		assertNotNull(app.getPackageManager().resolveActivity(intent, 0));
		// It finishes during create, so only create is run.
		YXEntryActivity entry = Robolectric.buildActivity(YXEntryActivity.class, intent).create().get();
		assertTrue(entry.isFinishing());
	}
}
