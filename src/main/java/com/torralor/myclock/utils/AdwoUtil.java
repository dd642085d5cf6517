/*
 * Builds one Adwo banner ad view, attaches a listener that only logs each ad event through
 * MM.sysout, then appends the view to the given LinearLayout.
 */
package com.torralor.myclock.utils;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.five.adwoad.AdListener;
import com.five.adwoad.AdwoAdView;
import com.five.adwoad.ErrorCode;

public class AdwoUtil {
	/**
	 * Publisher id, passed as the second argument to the AdwoAdView constructor.
	 */
	private static String Adwo_PID = "YOUR_ADWO_PID";

	/**
	 * Each call creates and adds a new banner, so repeated calls stack several ads in main.
	 */
	public static void initAdwo(Context context,LinearLayout main){


			RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
					//广告的宽高在此设定
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

			lp1.addRule(RelativeLayout.CENTER_HORIZONTAL); // ↑广告居中

			//广告横幅宽度是否填补满全屏
			AdwoAdView.setBannerMatchScreenWidth(true);

			//第一参数：上下文Context
			//第二参数：ADWOPID申请得到
			//第三参数：指明是否为测试广告，发布的时候设置为false
			//第四参数：表明该广告嵌入下伸缩比例的控制
			AdwoAdView adView = new AdwoAdView(context, Adwo_PID, false, 40);
			// A failed load is only logged; the view stays in place with no retry.
			adView.setListener(new AdListener() {
				@Override
				public void onReceiveAd(AdwoAdView view) {
					MM.sysout("onReceiveAd"); 
				}

				@Override
				public void onPresentScreen() {
					MM.sysout("onPresentScreen");
				}

				@Override
				public void onFailedToReceiveAd(AdwoAdView view, ErrorCode errorCode) {
					MM.sysout("onFailedToReceiveAd");
				}

				@Override
				public void onDismissScreen() {
					MM.sysout("onDismissScreen");
				}
			});

			// Added last, after the listener is set.
			main.addView(adView, lp1);
	}

}
