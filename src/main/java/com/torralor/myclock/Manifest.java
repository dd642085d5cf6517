/*
 * Holds the app's custom push-receive permission name as a string constant.
 */
package com.torralor.myclock;

public final class Manifest {
    public static final class permission {
        public static final String MIPUSH_RECEIVE = "com.torralor.myclock.permission.MIPUSH_RECEIVE";
    }
}
