// Stand-in for ShareSDK's Yixin callback activity: builds a YXMessage from the launching intent's
// extras, passes it to onReceiveMessageFromYX and finishes.
package cn.sharesdk.yixin.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public abstract class YixinHandlerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        onReceiveMessageFromYX(new YXMessage(intent.getStringExtra(YXMessage.EXTRA_TITLE),
                intent.getStringExtra(YXMessage.EXTRA_DESCRIPTION)));
        finish();
    }

    public abstract void onReceiveMessageFromYX(YXMessage message);
}
