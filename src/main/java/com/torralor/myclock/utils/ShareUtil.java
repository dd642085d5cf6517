/*
 * Opens the ShareSDK one-key share dialog for the app. It initialises the SDK first, then fills a
 * OnekeyShare with a fixed title, text, image, links and comment, plus a site name taken from
 * app_name.
 */
package com.torralor.myclock.utils;

import android.content.Context;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.torralor.myclock.R;

public class ShareUtil {

    public static void showShare(Context context) {
        // The SDK is initialised on every call before the share object is built, so callers need
        // no separate setup step.
        ShareSDK.initSDK(context);
        OnekeyShare oks = new OnekeyShare();

        // 关闭sso授权
        oks.disableSSOWhenAuthorize();

        // 分享时Notification的图标和文字
        oks.setNotification(R.drawable.ic_launcher_x, context.getString(R.string.app_name));
        // title标题
        oks.setTitle("宠物提醒/闹钟分享");

        // titleUrl是标题的网络链接
        oks.setTitleUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.torralor.myclock");
        // text是分享文本
        oks.setText("还在使用系统闹钟吗？你就弱爆了，现在随意的选择自己喜欢的宠物给自己一个爱的提醒。查看地址：http://a.app.qq.com/o/simple.jsp?pkgname=com.torralor.myclock");

        // The image is given by URL only; no local image path is set.
        oks.setImageUrl("http://pp.myapp.com/ma_pic2/0/shot_11334094_19595662_1_1417072026/550");


        // url是分享内容的链接
        oks.setUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.torralor.myclock");
        // comment是我对这条分享的评论
        oks.setComment("很赞的一个宠物闹钟");
        // site是分享此内容的网站名称
        oks.setSite(context.getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.torralor.myclock");

        // 通过OneKeyShare实例来启动分享GUI
        oks.show(context);

    }
}
