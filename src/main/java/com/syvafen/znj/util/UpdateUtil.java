/*
 * Decides whether to update by comparing a local and a server version string segment by segment,
 * as dot-separated integers.
 */
package com.syvafen.znj.util;

import java.util.regex.Pattern;

/**
 * 升级更新Util
 */
public class UpdateUtil {

    /**
     * 是否进行更新(比较两个版本号)
     *
     * @param locVersion    当前版本号
     * @param serverVersion 服务器最新版本号
     * @return true 当前版本 < 最新版本 更新 false 当前版本 >= 最新版本 不更新
     */
    public static boolean isUpdate(String locVersion, String serverVersion) {
        boolean isUpdate = false;

        boolean bloc = false;
        boolean bser = false;
        // If either version is null, or does not match the pattern below, the result is false.
        if (locVersion != null && serverVersion != null) {

            locVersion = locVersion.trim();
            serverVersion = serverVersion.trim();
            // Requires a leading digit and, past one character, digits and dots ending in a digit,
            // so "1.2.3" passes and "1a" fails.
            Pattern ploc = Pattern.compile("^\\d([.\\d]*\\d$)*");

            bloc = ploc.matcher(locVersion).matches();
            bser = ploc.matcher(serverVersion).matches();
            if (bloc && bser) {
                String[] loc = locVersion.split("\\.");
                String[] ser = serverVersion.split("\\.");
                boolean read = true;
                int locLen = loc.length;
                int serLen = serverVersion.split("\\.").length;
                // Pads the shorter version with ".0" segments so both have the same length. For
                // example, "1.2" against "1.2.1" becomes "1.2.0" against "1.2.1".
                if (serLen > locLen) {
                    for (int i = 0; i < serLen - locLen; i++) {
                        locVersion += ".0";
                    }
                }
                if (serLen < locLen) {
                    for (int i = 0; i < locLen - serLen; i++) {
                        serverVersion += ".0";
                    }
                }
                loc = locVersion.split("\\.");
                ser = serverVersion.split("\\.");
                int loclength = loc.length;
                // The first differing segment decides, so in 1.2.0 against 1.2.1, 0 < 1 gives
                // true. Fully equal versions give false.
                for (int i = 0; i < loclength; i++) {
                    int a = Integer.valueOf(loc[i]);
                    int b = Integer.valueOf(ser[i]);
                    read = a != b;
                    if (read) {
                        isUpdate = b > a ? true : false; // v2大于v1时候返回值为true
                        break;
                    }
                }
            }
        }
        return isUpdate;
    }
}
