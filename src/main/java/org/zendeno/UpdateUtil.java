package org.zendeno;

public class UpdateUtil {
    /**
     * File name of the downloaded update in the public Downloads directory.
     */
    public static String appname = "ZendenoTV.apk";
}
