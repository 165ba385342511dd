/*
 * Wraps Android system services in small helpers: the build's debug flag, the top activity of the
 * running task, hiding the soft keyboard, a local IPv4 address, a string from the default shared
 * preferences, and the external storage path with its free space. The methods share no state.
 * getSDAvailableSizeData builds on getSDCardPath.
 */
package org.zendeno;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;

public class AndroidUtil {

    /**
     * True switches SearchResultActivity and LiveDataBaseHelper to their fake data paths.
     */
    public static boolean isDebug() {
        return BuildConfig.DEBUG;
    }

    /**
     * Full class name of the top activity of the running task, or "" when none is known.
     */
    public static String getRunningActivityName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asking for at most one task returns the front one. The checks below cover a null list,
        // an empty list and a task without a top activity.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
            return "";
        }
        return tasks.get(0).topActivity.getClassName();
    }

    public static void hideSoftKey(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * The first IPv4 address that is not loopback, or null.
     */
    public String getLocalIpAddress() {
        try {
            // Interfaces and their addresses are walked in enumeration order, so that order
            // decides which address is returned. IPv6 and loopback addresses are passed over.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                for (Enumeration<InetAddress> addrs = en.nextElement().getInetAddresses(); addrs.hasMoreElements(); ) {
                    InetAddress addr = addrs.nextElement();
                    if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
                        return addr.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            // A SocketException while listing interfaces is printed, and the method falls through
            // to null.
            e.printStackTrace();
        }
        return null;
    }

    public String getSpInfo(Context context, String key) {
        // A key missing from the preferences yields "" rather than null.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }

    public String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    /**
     * Free space under getSDCardPath in MB, the unit of BaseConstant.RECORD_TV_SPACES_DATA.
     */
    public long getSDAvailableSizeData() {
        StatFs stat = new StatFs(getSDCardPath());
        // Integer division truncates, so 1,572,863 free bytes gives 1 MB.
        return stat.getAvailableBytes() / (1024 * 1024);
    }
}
