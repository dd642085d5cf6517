/*
 * Base for single-screen activities that fixes portrait orientation and runs a set setup order in
 * onCreate. The subclass sets its layout, the shared top bar is wired if isLoadTopTab allows, then
 * the subclass finds its views and attaches listeners. The activity is itself the click listener:
 * onClick offers each click to onClickTopBarEvent first and passes it to onClickEvent only when
 * that returns false. It also hands out dialog builders and a dimming popup window.
 */
package com.torralor.myclock.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torralor.myclock.R;
import com.torralor.myclock.common.view.MyAlertDialog;

abstract public class BaseSingleActivity extends Activity implements
		View.OnClickListener {
	private TextView topbar_cancle;
	protected TextView topbar_text;
	protected Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Application context rather than the activity, kept for subclasses; it lives as long as
		// the app process.
		context = getApplicationContext();
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initView() {
		// The layout must exist before loadTopTab and findViewById look up views, otherwise the
		// lookups return null.
		loadViewLayout();
		if (isLoadTopTab()) {
			loadTopTab();
		}
		findViewById();
		setListener();
	}

	protected abstract void loadViewLayout();

	protected abstract void findViewById();

	protected abstract void setListener();

	private void loadTopTab() {
		topbar_cancle = (TextView) findViewById(R.id.topbar_cancle);
		topbar_text = (TextView) findViewById(R.id.topbar_title);
		topbar_cancle.setOnClickListener(this);
	}

	/**
	 * Needs loadTopTab to have run, since topbar_text is only assigned there.
	 */
	protected void setTopbarTitle(int topStringID) {
		topbar_text.setText(topStringID);
	}

	/**
	 * Default true; a subclass returning false skips the top bar, leaving topbar_text null.
	 */
	protected Boolean isLoadTopTab() {
		return true;
	}

	@Override
	public void onClick(View view) {
		if (!onClickTopBarEvent(view)) {
			onClickEvent(view);
		}
	}

	/**
	 * Returns true only for the cancel button, which finishes the activity; any other id returns
	 * false so the subclass handles it.
	 */
	protected boolean onClickTopBarEvent(View view) {
		boolean isBar = true;
		switch (view.getId()) {
		case R.id.topbar_cancle:
			finish();
			break;
		default:
			isBar = false;
			break;
		}
		return isBar;
	}

	protected abstract void onClickEvent(View view);

	/**
	 * Each call returns a new builder of the app's own dialog type, bound to this activity.
	 */
	public AlertDialog.Builder getMySingleDialogBuilder() {
		return new MyAlertDialog.Builder(this);
	}

	public PopupWindow getMySinglePopupWindow(View contentview, View rootView,
			int popupWindowWidth, int popupWindowHeight) {
		// The popup is focusable and outside-touchable with a transparent background, so a touch
		// outside can dismiss it; the activity window is dimmed to alpha 0.6 from CommonValue and
		// the popup is shown at the bottom-left of rootView's window with no offset.
		PopupWindow popupwindow = new PopupWindow(contentview,
				popupWindowWidth, popupWindowHeight);
		popupwindow.setFocusable(true);
		popupwindow.setOutsideTouchable(true);
		popupwindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = CommonValue.popu_window_wai_alpha_new;
		getWindow().setAttributes(lp);
		int[] location = new int[2];
		rootView.getLocationInWindow(location);
		popupwindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
		return popupwindow;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		item.getItemId();
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding any items.
		return true;
	}
}
