/*
 * Holds process-wide startup work and shared state. On creation it caches the device's IP address
 * and the application context, then runs initApp, which prepares DVBUtils, the database, the DVB
 * controller and the record folder. On Android 6.0 and later initApp runs here only when write
 * access to external storage is already granted; because it is public and static, it can be called
 * later. Screens report which one is active through setActivityStatus and read it back with
 * getStatus.
 */
package org.zendeno;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.File;

import org.zendeno.controller.DvbDongle.DvbController;
import org.zendeno.model.BaseConstant;
import org.zendeno.player.DBManager;

public class LiveApplication extends Application {
    private AndroidUtil mAndroidUtil;
    public static String localIpAddress;//本机ip地址
    public static final int STATUS_ADV = 0;
    public static final int STATUS_SEARCH_RESULT = 1;
    public static final int STATUS_PLAYER = 2;
    public static final int STATUS_NONE = 3;
    public static final int STATUS_UPNP = 4;

    /**
     * Starts as STATUS_NONE; setActivityStatus stores any int without checking it against the
     * STATUS_ constants.
     */
    private static int STATUS_ACTIVITY = STATUS_NONE;
    private static final int REQUEST_CODE = 1;
    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mAndroidUtil = new AndroidUtil();
        // Read once here; getIPAdress returns this cached value.
        localIpAddress = mAndroidUtil.getLocalIpAddress();
        appContext = this;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//Android6.0动态权限问题
            if (checkPermission()) {
                initApp();
            }
        } else {
            initApp();
        }
    }

    /**
     * Does nothing until onCreate has stored appContext. The order is DVBUtils IDs, then the
     * database, then the device controller, then the record path.
     */
    public static void initApp() {
        if (appContext != null) {
            DVBUtils.initIDs();
            DBManager.init(appContext);
            DvbController.getInstance().initDevice(appContext);
            //设置Record地址
            String pathRecord = Environment.getExternalStorageDirectory().getPath();
            File file = new File(pathRecord + "/" + BaseConstant.RECORD_TV_MKDIR_NAME);
            if (!file.exists()) {
                file.mkdirs();
            }
            DVBUtils.usbTsSetRecordPath(pathRecord + "/" + BaseConstant.RECORD_TV_MKDIR_NAME);
            AndroidUtil mAndroidUtil = new AndroidUtil();
            // When no RECORD_SAVE_PATH_KEY preference is stored, the path set just above is
            // replaced by one under getSDCardPath(); a stored value is not passed to DVBUtils
            // here.
            String path = mAndroidUtil.getSpInfo(appContext.getApplicationContext(), "RECORD_SAVE_PATH_KEY");
            if (path == null || path.equals("")) {
                DVBUtils.usbTsSetRecordPath(mAndroidUtil.getSDCardPath() + "/" + BaseConstant.RECORD_TV_MKDIR_NAME);
            }
        }
    }

    /**
     * 检测权限
     */
    @TargetApi(23)
    public boolean checkPermission() {
        // Below API 23 this is always true; it only checks for the permission and never asks the
        // user for it.
        boolean isOK = true;
        if (Build.VERSION.SDK_INT >= 23) {
            //检测是否有写的权限
            if (checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {//没有授权
                isOK = false;
            }
        }
        return isOK;
    }

    public static void setActivityStatus(int status){
        Log.d("mtg", "--setActivityStatus:"+status);
        STATUS_ACTIVITY = status;
    }

    public static String getIPAdress() {
        return localIpAddress;
    }

    public static int getStatus() {
        return STATUS_ACTIVITY;
    }

}
