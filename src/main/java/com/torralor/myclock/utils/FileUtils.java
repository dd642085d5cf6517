package com.torralor.myclock.utils;

public class FileUtils {

    /**
     * 文件大小写成文字: 不到 1KB 为 "xB", 不到 1MB 为 "x.xKB", 其它为 "x.xMB".
     */
    public static String convertFileSize(long size) {
        long kb = 1024;
        long mb = kb * 1024;
        if (size < kb) {
            return size + "B";
        } else if (size < mb) {
            return String.format("%.1fKB", (float) size / kb);
        } else {
            return String.format("%.1fMB", (float) size / mb);
        }
    }
}
