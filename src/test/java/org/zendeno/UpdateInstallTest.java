/*
 * Tests the handling of the system's download-complete broadcast for an app update saved in the
 * public Downloads folder. Before each test an empty file named UpdateUtil.appname is created
 * there, and the installed package is given one signer. archive() can then make Robolectric's
 * package manager report that file as a package of this app, with the same signer and the chosen
 * metadata. Each test broadcasts ACTION_DOWNLOAD_COMPLETE, calls Start.run(0.5), and checks the
 * intents collected in Start.outside and whether the file remains.
 */
package org.zendeno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** DownloadReciver, on the system's download-complete broadcast, checks the update in Downloads. */
@RunWith(RobolectricTestRunner.class)
public class UpdateInstallTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The installed package and the archive share this one signer, so their signatures match. Only
     * the metadata and whether the archive is readable vary between tests.
     */
    private final Signature signer = new Signature("3082010a0282010100");
    private File apk;

    @Before
    public void download() throws Exception {
        // Start.outside is shared, so it is emptied first. Otherwise the get(0) and isEmpty checks
        // could see intents left by an earlier test.
        Start.outside.clear();
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        apk = new File(downloads, UpdateUtil.appname);
        apk.createNewFile();
        // the installed app's signer
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] {signer};
    }

    /** What the package manager reads from the downloaded archive. */
    private void archive(Bundle meta) {
        PackageInfo info = new PackageInfo();
        info.packageName = app.getPackageName();
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.metaData = meta;
        info.signatures = new Signature[] {signer};
        // The info is registered against this exact path. A test that skips archive() leaves the
        // path with no archive info.
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getPath(), info);
    }

    @Test
    public void opensTheInstallerForAnUpdateOfThisApp() {
        Bundle meta = new Bundle();
        meta.putInt("app_id", 1008);
        archive(meta);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        Start.run(0.5);
        // The first collected intent must be a VIEW of the downloaded file with the APK MIME type,
        // which is a request to install it.
        Intent installer = Start.outside.get(0);
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals(Uri.fromFile(apk), installer.getData());
        assertEquals("application/vnd.android.package-archive", installer.getType());
    }

    @Test
    public void deletesADownloadWithoutMetaData() {
        // With null metadata the archive still matches package and signer but carries no app_id.
        // The expected outcome is that the file is deleted and nothing is launched.
        archive(null);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        Start.run(0.5);
        assertFalse(apk.exists());
        assertTrue(Start.outside.isEmpty());
    }

    @Test
    public void leavesADownloadThatIsNoReadableArchive() {
        // the empty file in Downloads is no archive the package manager can read
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        Start.run(0.5);
        assertTrue(apk.exists());
        assertTrue(Start.outside.isEmpty());
    }
}
