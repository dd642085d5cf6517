// Stand-in for the Umeng update SDK: there is no update server, so update() answers "no update"
// to the listener after it returns, on the main thread.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

    private static UmengUpdateListener updateListener;

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
    }

    public static void setUpdateAutoPopup(boolean autoPopup) {
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        updateListener = listener;
    }

    // No update is ever found, so no dialog is shown and no dialog button is pressed.
    public static void setDialogListener(UmengDialogButtonListener listener) {
    }

    public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
    }

    // The listener is read when the answer runs, since callers may set it after this call.
    public static void update(Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                UmengUpdateListener listener = updateListener;
                if (listener != null) {
                    listener.onUpdateReturned(UpdateStatus.No, null);
                }
            }
        });
    }
}
