/*
 * Reacts to a finished download by checking the APK named UpdateUtil.appname in the public
 * Downloads folder before offering it for install. The archive's app_id metadata and signatures
 * are compared with those of the running app, and the installer opens only when both match. An
 * archive without metadata is deleted, and one that fails either check stays on disk untouched.
 */
package org.zendeno;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

public class DownloadReciver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
            File apkfile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), UpdateUtil.appname);
            if (apkfile.exists()) {
                try
                {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    // The receiver's context is not an Activity, so the install screen has to
                    // start in its own task.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    PackageManager pm = context.getPackageManager();
                    ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                    // Bundle.getInt gives 0 for a missing key, here and for the archive below, so
                    // two missing ids compare equal.
                    int localAppId = appInfo.metaData.getInt("app_id");
                    PackageInfo info = pm.getPackageArchiveInfo(apkfile.toString(), PackageManager.GET_ACTIVITIES | PackageManager.GET_SIGNATURES);
                    // An archive that can't be read (corrupt, or not yet complete) is left in place.
                    if (info == null) {
                        return;
                    }
                    Signature[] localSignatures = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
                    Bundle meta = info.applicationInfo.metaData;
                    if(meta != null){
                        int serverAppId = meta.getInt("app_id",0);
                        if(localAppId == serverAppId && hasSameSignatures(localSignatures, info.signatures)){
                            i.setDataAndType(Uri.parse( "file://"+apkfile .toString()), "application/vnd.android.package-archive");
                            context.startActivity(i);
                        }
                    }else{
                        // 下载包没有元数据，删除
                        apkfile.delete();
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Compares the two signature arrays as sets, so order and repeats do not matter: local {A, B}
     * against archive {B, A} gives true, while {A} against {A, B} gives false. A null or empty
     * array on either side always gives false.
     */
    private static boolean hasSameSignatures(Signature[] local, Signature[] archive) {
        if (local == null || archive == null || local.length == 0 || archive.length == 0) {
            return false;
        }
        return new HashSet<Signature>(Arrays.asList(local)).equals(new HashSet<Signature>(Arrays.asList(archive)));
    }


}
