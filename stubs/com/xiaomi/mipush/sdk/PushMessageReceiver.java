// Stand-in for the Xiaomi push SDK: the receiver that turns the push broadcasts into
// MiPushMessage / MiPushCommandMessage and hands them to the two callbacks.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (MiPushMessage.ACTION.equals(action)) {
            onReceiveMessage(context, new MiPushMessage(
                    intent.getStringExtra(MiPushMessage.EXTRA_CONTENT),
                    intent.getStringExtra(MiPushMessage.EXTRA_TOPIC),
                    intent.getStringExtra(MiPushMessage.EXTRA_ALIAS)));
        } else if (MiPushCommandMessage.ACTION.equals(action)) {
            // A missing result code reads as a failure.
            onCommandResult(context, new MiPushCommandMessage(
                    intent.getStringExtra(MiPushCommandMessage.EXTRA_COMMAND),
                    intent.getLongExtra(MiPushCommandMessage.EXTRA_RESULT_CODE, -1L),
                    intent.getStringArrayListExtra(MiPushCommandMessage.EXTRA_COMMAND_ARGUMENTS)));
        }
    }

    public abstract void onReceiveMessage(Context context, MiPushMessage message);

    public abstract void onCommandResult(Context context, MiPushCommandMessage message);
}
