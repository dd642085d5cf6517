/*
 * Settings screen that turns each row tap into an action: toggling the 24-hour preference,
 * confirming alarm deletion, opening the splash pages, sharing, rating, checking for updates,
 * feedback and the about text. The base class drives setup in order: it calls loadViewLayout,
 * wires the top bar, then calls findViewById and setListener, so the layout must be set before any
 * view lookup. Every row shares this activity as click listener. Clicks the base class does not
 * claim as top-bar clicks arrive in onClickEvent, which switches on the view id. The 24-hour
 * choice is the only setting written, kept in the preferences from SPUtil under
 * CommonValue.setting_clock_is24.
 */
package com.torralor.myclock.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.umeng.update.UpdateStatus;
import com.torralor.myclock.R;
import com.torralor.myclock.common.BaseSingleActivity;
import com.torralor.myclock.common.CommonValue;
import com.torralor.myclock.common.MyApplication;
import com.torralor.myclock.common.domain.CommonAlarmValue;
import com.torralor.myclock.utils.NetStateUtil;
import com.torralor.myclock.utils.SPUtil;
import com.torralor.myclock.utils.ShareUtil;
import com.torralor.myclock.utils.WanPuUtil;

public class SettingActivity extends BaseSingleActivity {
	/**
	 * Clickable rows; each is registered with this activity as listener in setListener and routed
	 * by id in onClickEvent.
	 */
	private LinearLayout delete_all_clock_layout, setting_new_layout,
			setting_app_layout, setting_safe_layout, setting_share_layout,
			setting_rate_layout, setting_version_layout,
			setting_reback_layout, setting_about_layout;
	private RelativeLayout setting_24_layout;
	private CheckBox setting_24_checkBox;
	/**
	 * Settings preferences from SPUtil, assigned in findViewById and then read and written for the
	 * 24-hour flag.
	 */
	private SharedPreferences sp;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_setting);
		// Runs the network check before the views are found; onStart repeats it each time the
		// screen becomes visible.
		NetStateUtil.netStateGood(this);
	}

	@Override
	protected void findViewById() {
		// topbar_text is assigned by the base class before this method runs, so the title can be
		// set here.
		setTopbarTitle(R.string.top_bar_title_setting);
		TextView topbar_ok = (TextView) findViewById(R.id.topbar_ok);
		TextView topbar_cancle = (TextView) findViewById(R.id.topbar_cancle);
		// The cancel button is relabelled as the back action and still finishes the activity
		// through the base class; the OK button is hidden.
		topbar_cancle.setText(R.string.setting_reback);
		topbar_ok.setVisibility(View.GONE);
		sp = SPUtil.getMyClockSetSP(this);
		delete_all_clock_layout = (LinearLayout) findViewById(R.id.delete_all_clock_layout);
		setting_24_layout = (RelativeLayout) findViewById(R.id.setting_24_layout);
		setting_24_checkBox = (CheckBox) findViewById(R.id.setting_24_checkBox);
		setting_new_layout = (LinearLayout) findViewById(R.id.setting_new_layout);
		setting_app_layout = (LinearLayout) findViewById(R.id.setting_app_layout);
		setting_safe_layout = (LinearLayout) findViewById(R.id.setting_safe_layout);
		setting_share_layout = (LinearLayout) findViewById(R.id.setting_share_layout);
		setting_rate_layout = (LinearLayout) findViewById(R.id.setting_rate_layout);
		setting_version_layout = (LinearLayout) findViewById(R.id.setting_version_layout);
		setting_reback_layout = (LinearLayout) findViewById(R.id.setting_reback_layout);
		setting_about_layout = (LinearLayout) findViewById(R.id.setting_about_layout);
		// The box is set from the stored flag, defaulting to false when absent, before setListener
		// attaches the change listener, so this initial set does not write back to the
		// preferences.
		setting_24_checkBox.setChecked(sp.getBoolean(
				CommonValue.setting_clock_is24, false));
	}

	@Override
	protected void setListener() {
		delete_all_clock_layout.setOnClickListener(this);
		setting_24_layout.setOnClickListener(this);
		setting_new_layout.setOnClickListener(this);
		setting_app_layout.setOnClickListener(this);
		setting_safe_layout.setOnClickListener(this);
		setting_share_layout.setOnClickListener(this);
		setting_rate_layout.setOnClickListener(this);
		setting_version_layout.setOnClickListener(this);
		setting_reback_layout.setOnClickListener(this);
		setting_about_layout.setOnClickListener(this);
		setting_24_checkBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					// Persists every change, whether from a direct tap on the box or from the row
					// toggle, using commit, which writes synchronously before returning.
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							sp.edit()
									.putBoolean(CommonValue.setting_clock_is24,
											true).commit();
						} else {
							sp.edit()
									.putBoolean(CommonValue.setting_clock_is24,
											false).commit();
						}
					}
				});
	}

	@Override
	protected void onClickEvent(View view) {
		// Built for every click but only filled and started by the two splash-page cases.
		Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.delete_all_clock_layout:
			AlertDialog.Builder messageBuilder = this.getMySingleDialogBuilder();
			messageBuilder.setTitle(R.string.builder_title);
			messageBuilder.setMessage(R.string.setting_delete_all_clock);
			messageBuilder.setPositiveButton(R.string.builder_ok,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Only the confirm button deletes; it passes the fixed id
							// CommonValue.new_clock_default_id (100) to
							// CommonAlarmValue.deleteAlarm.
							CommonAlarmValue.deleteAlarm(SettingActivity.this,
									CommonValue.new_clock_default_id);
						}
					});
			messageBuilder.setNeutralButton(R.string.builder_cancle,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			messageBuilder.show();
			break;
		case R.id.setting_24_layout:
			// Tapping the row flips the box, which fires the change listener and so saves the new
			// value; for example a checked box becomes unchecked and is24 is stored as false.
			if (setting_24_checkBox.isChecked()) {
				setting_24_checkBox.setChecked(false);
			} else {
				setting_24_checkBox.setChecked(true);
			}
			break;
		case R.id.setting_new_layout:
			// Both splash rows open SplishActivity with the same two extras, an image list from
			// MyApplication under type and a page name under splish; only the values differ,
			// imgs_new with new here and imgs_safe with safe below.
			intent.putExtra(CommonValue.image_name_type,
					MyApplication.imgs_new);
			intent.putExtra(CommonValue.image_name_type_splish,
					CommonValue.image_name_new);
			intent.setClass(this, SplishActivity.class);
			startActivity(intent);
			break;
		case R.id.setting_app_layout:
			// The dialog appears only when both network checks fail; if either check reports good,
			// the offers are shown instead.
			if (!MyApplication.getInstance().isNetGood()
					&& !MyApplication.getInstance().isWIFINetGood()) {
				AlertDialog.Builder mBuilder = this.getMySingleDialogBuilder();
				mBuilder.setTitle(R.string.builder_title);
				mBuilder.setMessage(R.string.no_netapp_message);
				mBuilder.setPositiveButton(R.string.no_app_bt,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				mBuilder.show();
			} else {
				WanPuUtil.showAppOffers(this);
			}
			break;
		case R.id.setting_safe_layout:
			intent.putExtra(CommonValue.image_name_type,
					MyApplication.imgs_safe);
			intent.putExtra(CommonValue.image_name_type_splish,
					CommonValue.image_name_safe);
			intent.setClass(this, SplishActivity.class);
			startActivity(intent);
			break;
		case R.id.setting_share_layout:
			ShareUtil.showShare(this);
			break;
		case R.id.setting_rate_layout:
			AlertDialog.Builder raterBuilder = this.getMySingleDialogBuilder();
			raterBuilder.setTitle(R.string.setting_rate_dialog_title);
			raterBuilder.setMessage(R.string.rate_dialog_text);
			// The positive button is the decline choice and only dismisses, while the negative
			// button carries the rate action.
			raterBuilder.setPositiveButton(R.string.no,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			raterBuilder.setNegativeButton(R.string.rate,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The market URI names this app's own package; if no installed app
							// handles it, the exception is caught and logged and the dialog is
							// still dismissed.
							try {
								startActivity(new Intent(Intent.ACTION_VIEW, Uri
										.parse("market://details?id="
												+ getPackageName())));
							} catch (ActivityNotFoundException e) {
								e.printStackTrace(); // no app store on the phone
							}
							dialog.dismiss();
						}
					});
			raterBuilder.show();
			break;
		case R.id.setting_version_layout:
			// Allows the check on any network and turns off the automatic popup, so the listener
			// below decides what to show.
			UmengUpdateAgent.setUpdateOnlyWifi(false);
			UmengUpdateAgent.setUpdateAutoPopup(false);
			UmengUpdateAgent
					.setUpdateListener(new UmengUpdateListener() {
						public void onUpdateReturned(int updateStatus,
								UpdateResponse updateInfo) {
							// Three outcomes are handled: an available update opens the agent's
							// dialog, no update shows the installed version name, and a timeout
							// asks the user to check the network; other status values show
							// nothing.
							switch (updateStatus) {
							case UpdateStatus.Yes:
								UmengUpdateAgent.showUpdateDialog(
										SettingActivity.this, updateInfo);
								break;
							case UpdateStatus.No:
								PackageManager packageManager = getPackageManager();
								try {
									// Reads the version of the package named by
									// CommonValue.app_package_name with flags 0; if that package
									// is not found, the trace is logged and no dialog appears.
									PackageInfo pi = packageManager
											.getPackageInfo(
													CommonValue.app_package_name,
													0);
									String versionname = pi.versionName;
									showDialog(
											R.string.setting_version,
											"主人，当前是最新版本"
													+ versionname
													+ "，请放心使用!");
								} catch (PackageManager.NameNotFoundException e) {
									e.printStackTrace();
								}
								break;
							case UpdateStatus.Timeout:
								showDialog(R.string.setting_version, "连接超时，请检查网络");
								break;
							}
						}
					});
			// The listener must be set before this call, since with auto popup off the result
			// reaches the user only through it.
			UmengUpdateAgent.update(this);
			break;
		case R.id.setting_reback_layout:
			FeedbackAgent agent = new FeedbackAgent(this);
			agent.startFeedbackActivity();
			break;
		case R.id.setting_about_layout:
			showDialog(R.string.setting_about,
					"宠物闹钟的稳定，是我们坚决的使命！\n\n宠物闹钟QQ交流群：123456789");
			break;
		default:
			break;
		}
	}

	/**
	 * Shows a dialog with a title resource, a literal message and one OK button that only
	 * dismisses; the version and about rows use it.
	 */
	public void showDialog(int titleStringID, String messageString) {
		AlertDialog.Builder messageBuilder = this.getMySingleDialogBuilder();
		messageBuilder.setTitle(titleStringID);
		messageBuilder.setMessage(messageString);
		messageBuilder.setPositiveButton(R.string.builder_ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		messageBuilder.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume is paired with the call in onPause below, so the analytics agent sees when
		// this screen becomes visible and when it stops.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		NetStateUtil.netStateGood(this);
	}
}
