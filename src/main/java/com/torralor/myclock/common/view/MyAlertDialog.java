/*
 * A Builder that gives each dialog it creates the app's DialogAlertTheme style.
 */
package com.torralor.myclock.common.view;

import android.app.AlertDialog;
import android.content.Context;

import com.torralor.myclock.R;

public class MyAlertDialog {

	// 使用应用自己的对话框样式
	public static class Builder extends AlertDialog.Builder {
		public Builder(Context context) {
			super(context, R.style.DialogAlertTheme);
		}
	}
}
