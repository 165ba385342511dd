/*
 * Drives the main screen against the MiniDlna rule's media server. The test picks the server,
 * browses into folders, and comes back out through both the ".." entry and the Back key; then it
 * stops and restarts the server and presses Refresh. until is used to wait for a list to show the
 * given labels.
 */
package org.zendeno;

import static org.junit.Assert.assertEquals;
import static org.zendeno.MiniDlna.click;
import static org.zendeno.MiniDlna.list;
import static org.zendeno.MiniDlna.until;

import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.zendeno.directory.UpnpDirectoryActivity;

/** A media server on the network is listed, picked, browsed, and listed again on Refresh. */
@RunWith(RobolectricTestRunner.class)
public class UpnpBrowseTest {
    @Rule
    public final MiniDlna server = new MiniDlna();

    @Test
    public void browseServer() throws Exception {
        UpnpDirectoryActivity main = MiniDlna.mainScreen();
        ListView servers = list(main, R.id.content_directory_device_fragment);
        ListView content = list(main, R.id.content_directory_fragment);
        // The root listing starts with the server's own name ahead of its three folders.
        String[] root = {"Test Server", "Browse Folders", "Music", "Pictures", "Video"};

        click(servers, "Test Server");
        until(content, root);
        click(content, "Browse Folders");
        until(content, "..", "LiveChannel");
        click(content, "LiveChannel");
        until(content, "..", "Channel 1", "Channel 2");
        // Back inside a folder goes up one level, like the ".." entry. At the root it instead
        // shows the upnp_backfinsh toast.
        main.onBackPressed();
        until(content, "..", "LiveChannel");
        click(content, "..");
        until(content, root);
        main.onBackPressed();
        assertEquals(main.getString(R.string.upnp_backfinsh), ShadowToast.getTextOfLatestToast());

        // until with no labels expects the device list to empty once the server stops. After the
        // restart, Refresh alone lists the server again and reloads its root content, with no new
        // click.
        server.stop();
        until(servers);
        server.start();
        main.findViewById(R.id.title_refresh).performClick();
        until(servers, "Test Server");
        until(content, root);
    }
}
