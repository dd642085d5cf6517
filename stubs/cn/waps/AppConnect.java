// Stand-in for the WanPu (waps) offers and banner ad SDK: no offer wall or ad is shown.
package cn.waps;

import android.content.Context;
import android.widget.LinearLayout;

public class AppConnect {

    private static final AppConnect instance = new AppConnect();

    public static AppConnect getInstance(String appId, String appPid, Context context) {
        return instance;
    }

    public static AppConnect getInstance(Context context) {
        return instance;
    }

    public void initUninstallAd(Context context) {
    }

    public void showOffers(Context context) {
    }

    public void showAppOffers(Context context) {
    }

    public void showGameOffers(Context context) {
    }

    public void showBannerAd(Context context, LinearLayout adLayout) {
    }

    public void close() {
    }
}
