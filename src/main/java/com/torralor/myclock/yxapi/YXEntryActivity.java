/*
 * Activity receiving Yixin callbacks through the ShareSDK handler base class.
 */
package com.torralor.myclock.yxapi;

import cn.sharesdk.yixin.utils.YXMessage;
import cn.sharesdk.yixin.utils.YixinHandlerActivity;

public class YXEntryActivity extends YixinHandlerActivity {
    /**
     * The empty body means incoming Yixin messages are received but ignored.
     */
    @Override
    public void onReceiveMessageFromYX(YXMessage message) {

    }
}
