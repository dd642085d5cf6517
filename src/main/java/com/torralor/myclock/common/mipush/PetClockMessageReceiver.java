/*
 * Records the latest push message and the results of successful push commands in instance fields.
 * onReceiveMessage stores the message content plus either its topic or its alias. onCommandResult
 * reads up to two command arguments and, only when the result code is 0, copies them into the
 * field matching the command name. A failed or unrecognised command leaves every field as it was.
 */
package com.torralor.myclock.common.mipush;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class PetClockMessageReceiver extends PushMessageReceiver {

    private long mResultCode = -1;
    private String mReason;
    private String mCommand;
    private String mMessage;
    private String mRegId;
    private String mStartTime;
    private String mEndTime;
    private String mAlias;
    private String mTopic;

    @Override
    public void onReceiveMessage(Context context, MiPushMessage message) {
    	 mMessage = message.getContent();
         // Topic takes priority: a message carrying both a topic and an alias updates only mTopic,
         // and the alias is stored only when the topic is empty.
         if (!TextUtils.isEmpty(message.getTopic())) {
             mTopic = message.getTopic();
         } else if (!TextUtils.isEmpty(message.getAlias())) {
             mAlias = message.getAlias();
         }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // The argument list may be null or short, so each missing position becomes null; e.g. a
        // register result with one argument gives cmdArg1 the id and cmdArg2 null.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        // result code 0 means the command succeeded
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
            }
        } else if (MiPushClient.COMMAND_SUBSCRIBE_TOPIC.equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
            }
        } else if (MiPushClient.COMMAND_UNSUBSCRIBE_TOPIC.equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
            }
        } else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0L) {
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;
            }
        }
    }

}
