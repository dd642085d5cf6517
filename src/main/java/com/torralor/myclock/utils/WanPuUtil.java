/*
 * Thin static wrappers around the AppConnect library. One method passes the stored app ID and PID
 * to getInstance. The rest obtain the instance from a context alone in order to show offer lists,
 * a banner or an uninstall ad, or to close it.
 */
package com.torralor.myclock.utils;

import android.content.Context;
import android.widget.LinearLayout;

import cn.waps.AppConnect;

public class WanPuUtil {
    private static String APP_ID = "YOUR_WAPS_APP_ID";
    private static String APP_PID = "xiaomi";

    //初始化
    public static void initWanPu1(Context context) {
        // Only this method passes APP_ID and APP_PID; every other wrapper calls getInstance with
        // just a context.
        AppConnect.getInstance(APP_ID, APP_PID, context);
    }

    public static void initWanPu2(Context context) {
        AppConnect.getInstance(context);
    }


    //初始化卸载广告
    public static void initUninstallAd(Context context) {
        AppConnect.getInstance(context).initUninstallAd(context);
    }

    //使用更多功能
    public static void showALLOffers(Context context) {
        AppConnect.getInstance(context).showOffers(context);
    }

    //使用APP推荐功能
    public static void showAppOffers(Context context) {
        AppConnect.getInstance(context).showAppOffers(context);
    }

    //使用游戏推荐功能
    public static void showGameOffers(Context context) {
        AppConnect.getInstance(context).showGameOffers(context);
    }

    //使用banner广告
    public static void showBanner(Context context, LinearLayout adlayout) {
        AppConnect.getInstance(context).showBannerAd(context, adlayout);
    }

    //结束
    public static void initWanPuOver(Context context) {
        AppConnect.getInstance(context).close();
    }


}
