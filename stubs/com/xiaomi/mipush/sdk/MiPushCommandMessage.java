// Stand-in for the Xiaomi push SDK: the result of a push command (result code 0 = success), read
// from a broadcast with action ACTION; the result code extra is a long, the arguments a string list.
package com.xiaomi.mipush.sdk;

import java.util.List;

public class MiPushCommandMessage {

    public static final String ACTION = "com.xiaomi.mipush.COMMAND_RESULT";
    public static final String EXTRA_COMMAND = "command";
    public static final String EXTRA_RESULT_CODE = "result_code";
    public static final String EXTRA_COMMAND_ARGUMENTS = "command_arguments";

    private final String command;
    private final long resultCode;
    private final List<String> commandArguments;

    public MiPushCommandMessage(String command, long resultCode, List<String> commandArguments) {
        this.command = command;
        this.resultCode = resultCode;
        this.commandArguments = commandArguments;
    }

    public String getCommand() {
        return command;
    }

    public long getResultCode() {
        return resultCode;
    }

    public List<String> getCommandArguments() {
        return commandArguments;
    }
}
