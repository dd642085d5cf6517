/*
 * Classifies the active connection and stores the result as two flags on the application
 * singleton: whether any network is usable, and whether it is Wi-Fi. netStateGood counts a Wi-Fi
 * connection as usable only when the Wi-Fi radio reports enabled. It sorts a mobile connection
 * into 2G, 3G or 4G by its subtype, and any unknown subtype counts as 2G. Both flags are then
 * written from those results. The other two helpers open the system wireless settings screen or
 * the date settings screen, using a settings action on newer releases and a named settings
 * component on older ones.
 */
package com.torralor.myclock.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.torralor.myclock.common.MyApplication;

/**
 * 网络状态的感知
 *
 */
public class NetStateUtil {

    /**
     * 判断网络状态是否良好
     *
     * @param context
     */
    public static void netStateGood(Context context) {
        // The type and subtype of this active network drive all of the classification below.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService
                (Context.CONNECTIVITY_SERVICE);//得到网络管理者实例
        NetworkInfo netInfo = cm.getActiveNetworkInfo();//获取当前网络的状态
        // When there is no active network, both flags are set to false and the method returns
        // early, skipping the classification.
        if (netInfo == null) {
            Log.i("TAG", "网络状态为: null ,没有网络连接");
            //表示网络不可用,没有网络连接
            MyApplication.getInstance().setNetGood(false);
            MyApplication.getInstance().setWIFINetGood(false);
            return;
        }


        // All four flags start false, and at most one of them is set below. A connection that is
        // neither Wi-Fi nor mobile leaves all four false, so both stored flags end up false.
        boolean is2G = false;
        boolean is3G = false;
        boolean is4G = false;
        boolean isWIFI = false;

        // For Wi-Fi, the radio state decides, not the connection itself. Only WIFI_STATE_ENABLED
        // counts, so the enabling, disabling, disabled and unknown states all leave isWIFI false.
        if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            //是WIFI
            WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            int wifiState = mWifiManager.getWifiState();
            switch (wifiState) {
                case WifiManager.WIFI_STATE_DISABLED:
                    Log.i("TAG", "网络状态为: WIFI ,不可用的状态");
                    //不可用的状态
                    isWIFI = false;
                    break;
                case WifiManager.WIFI_STATE_DISABLING:
                    isWIFI = false;
                    Log.i("TAG", "网络状态为: WIFI ,正在变为不可用的状态");
                    //正在变为不可用的状态
                    break;
                case WifiManager.WIFI_STATE_ENABLED:
                    isWIFI = true;
                    Log.i("TAG", "网络状态为: WIFI ,是可以使用的");
                    //是可以使用的
                    break;
                case WifiManager.WIFI_STATE_ENABLING:
                    isWIFI = false;
                    Log.i("TAG", "网络状态为: WIFI ,正在变为可用的状态");
                    //正在变为可用的状态
                    break;
                case WifiManager.WIFI_STATE_UNKNOWN:
                    isWIFI = false;
                    Log.i("TAG", "网络状态为: WIFI ,错误的状态");
                    //错误的状态
                    break;

            }

        } else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {//是手机自带流量

            // Subtypes map to generations. 1xRTT, CDMA, EDGE, EVDO revisions 0 and A, and GPRS
            // give 2G. LTE gives 4G. The other listed subtypes, including iDEN and EVDO revision
            // B, give 3G.
            switch (netInfo.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    is2G = true;
                    Log.i("TAG", "网络状态为: 手机 ,1xRTT");
                    break;
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    is2G = true;
                    Log.i("TAG", "网络状态为: 手机 ,CDMA");
                    break;
                case TelephonyManager.NETWORK_TYPE_EDGE:
                    is2G = true;
                    Log.i("TAG", "网络状态为: 手机 ,EDGE");
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    is2G = true;
                    Log.i("TAG", "网络状态为: 手机 ,EVDO revision 0");
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    is2G = true;
                    Log.i("TAG", "网络状态为: 手机 ,EVDO revision A");
                    break;
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    is2G = true;
                    Log.i("TAG", "网络状态为: 手机 ,GPRS");
                    break;
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                    is3G = true;
                    Log.i("TAG", "网络状态为: 手机 ,HSDPA");
                    break;
                case TelephonyManager.NETWORK_TYPE_HSPA:
                    is3G = true;
                    Log.i("TAG", "网络状态为: 手机 ,HSPA");
                    break;
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    is3G = true;
                    Log.i("TAG", "网络状态为: 手机 ,HSPA+");
                    break;
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                    is3G = true;
                    Log.i("TAG", "网络状态为: 手机 ,HSUPA");
                    break;
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    is3G = true;
                    Log.i("TAG", "网络状态为: 手机 ,iDen");
                    break;
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    is3G = true;
                    Log.i("TAG", "网络状态为: 手机 ,eHRPD");
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    is3G = true;
                    Log.i("TAG", "网络状态为: 手机 ,EVDO revision B");
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    is4G = true;
                    Log.i("TAG", "网络状态为: 手机 ,LTE");
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    is3G = true;
                    Log.i("TAG", "网络状态为: 手机 ,UMTS");
                    break;
                // Unknown and unlisted subtypes fall through to 2G, so every mobile connection
                // ends up counted as usable.
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                default:
                    is2G = true;
                    Log.i("TAG", "网络状态为: 手机 ,unknown");
                    break;
            }
        }

        // Any one generation or Wi-Fi makes the network usable. For example, an LTE connection
        // gives is4G true and so isAvailable true, while Wi-Fi in the enabling state gives false.
        boolean isAvailable = (is2G || is3G || is4G || isWIFI);//综合手机网络和wifi的状态判断是否网络是有效状态

        Log.i("TAG", "网络状态为:" + isAvailable);
        Log.i("TAG", "网络类型为:is2G : " + is2G);
        Log.i("TAG", "网络类型为:is3G : " + is3G);
        Log.i("TAG", "网络类型为:is4G : " + is4G);
        Log.i("TAG", "网络类型为:isWIFI : " + isWIFI);
        //这里我们为了简单就是判断一下网络能否使用
        if (isAvailable) {
            //网络可用
            MyApplication.getInstance().setNetGood(true);
        } else {
            MyApplication.getInstance().setNetGood(false);
        }

        // The Wi-Fi flag is written separately from the usable flag, so a mobile connection yields
        // usable true with Wi-Fi false.
        if (isWIFI) {
            MyApplication.getInstance().setWIFINetGood(true);
        } else {
            MyApplication.getInstance().setWIFINetGood(false);
        }

    }

    /**
     * 进入手机网络设置页面
     *
     * @param context
     */

    public static void setPhoneNet(Context context) {
        Intent intent;

        // Releases newer than GINGERBREAD_MR1 use the public settings action. Older ones address
        // the wireless settings activity of the settings package directly by component name, with
        // a VIEW action.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        } else {
            intent = new Intent();
            ComponentName comp = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
            intent.setComponent(comp);
            intent.setAction("android.intent.action.VIEW");
        }
        context.startActivity(intent);
    }

    /**
     * 进入手机时间设置页面
     *
     * @param context
     */

    public static void setPhoneTime(Context context) {
        Intent intent;

        // This uses the same version split as setPhoneNet, but opens the date and time settings
        // instead.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            intent = new Intent(Settings.ACTION_DATE_SETTINGS);
        } else {
            intent = new Intent();
            ComponentName comp = new ComponentName("com.android.settings", "com.android.settings.DateTimeSettings");
            intent.setComponent(comp);
            intent.setAction("android.intent.action.VIEW");
        }
        context.startActivity(intent);
    }


}
