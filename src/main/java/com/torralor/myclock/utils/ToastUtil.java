/*
 * Shows a short toast with the message, centring it when isCenter is true and otherwise keeping
 * the platform's default position.
 */
package com.torralor.myclock.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {
    public static void disPlayToast(Context context, String msg, Boolean isCenter) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        if (isCenter) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.show();
    }
}
