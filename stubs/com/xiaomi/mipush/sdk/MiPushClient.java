// Stand-in for the Xiaomi push SDK: there is no push server, so registerPush answers the
// "register" command itself with result 0 and a registration id made from the app's id, key and
// package, sent to the app's receiver as a COMMAND_RESULT broadcast.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.UUID;

public class MiPushClient {

    public static final String COMMAND_REGISTER = "register";
    public static final String COMMAND_SUBSCRIBE_TOPIC = "subscribe-topic";
    public static final String COMMAND_UNSUBSCRIBE_TOPIC = "unsubscribe-topic";

    public static void registerPush(Context context, String appID, String appKey) {
        String packageName = context.getPackageName();
        String regId = UUID.nameUUIDFromBytes((packageName + "/" + appID + "/" + appKey)
                .getBytes(StandardCharsets.UTF_8)).toString();
        ArrayList<String> arguments = new ArrayList<String>();
        arguments.add(regId);
        Intent intent = new Intent(MiPushCommandMessage.ACTION);
        intent.setPackage(packageName);
        intent.putExtra(MiPushCommandMessage.EXTRA_COMMAND, COMMAND_REGISTER);
        intent.putExtra(MiPushCommandMessage.EXTRA_RESULT_CODE, 0L);
        intent.putStringArrayListExtra(MiPushCommandMessage.EXTRA_COMMAND_ARGUMENTS, arguments);
        context.sendBroadcast(intent, packageName + ".permission.MIPUSH_RECEIVE");
    }
}
