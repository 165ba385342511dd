package org.zendeno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ListFragment;
import android.widget.ListView;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.rules.ExternalResource;
import org.zendeno.directory.UpnpDirectoryActivity;

/**
 * Test helper: Debian's minidlna serving src/test/resources/dlna as "Test Server" on the loopback
 * interface, port 8200, with its own database and log folder, started by hand and stopped by its
 * pid. Also the steps the UPnP tests share on the main screen; the app is told to use loopback.
 */
public class MiniDlna extends ExternalResource {
    private File dir;
    private Process process;

    @Override
    protected void before() throws Exception {
        System.setProperty("org.jupnp.network.useInterfaces", "lo");
        dir = Files.createTempDirectory("minidlna").toFile();
        String conf = "network_interface=lo\nport=8200\ninotify=no\nfriendly_name=Test Server\n"
                + "media_dir=V," + new File("src/test/resources/dlna").getAbsolutePath() + "\n"
                + "db_dir=" + dir + "\nlog_dir=" + dir + "\n";
        Files.write(new File(dir, "minidlna.conf").toPath(), conf.getBytes(StandardCharsets.UTF_8));
        start();
    }

    @Override
    protected void after() {
        try {
            stop();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public void start() throws Exception {
        process = new ProcessBuilder("minidlnad", "-d", "-R", "-f", dir + "/minidlna.conf", "-P", dir + "/minidlna.pid")
                .redirectErrorStream(true).redirectOutput(new File(dir, "out.log")).start();
        for (int i = 0; i < 100; i++) {
            try (Socket s = new Socket("127.0.0.1", 8200)) {
                return;
            } catch (IOException e) {
                Thread.sleep(100);
            }
        }
        throw new IllegalStateException("minidlna did not start");
    }

    public void stop() throws InterruptedException {
        process.destroy();
        process.waitFor();
    }

    /** Waits some seconds for the server to have been asked for a path by HTTP GET. */
    public boolean served(String path) throws Exception {
        for (int i = 0; i < 50; i++) {
            if (new String(Files.readAllBytes(new File(dir, "out.log").toPath()), StandardCharsets.UTF_8).contains("GET " + path + " ")) {
                return true;
            }
            Start.run(0.1);
            Thread.sleep(100);
        }
        return false;
    }

    /** Boots the app as a phone does and goes back to the main screen from the screens it opened. */
    public static UpnpDirectoryActivity mainScreen() throws Exception {
        Start.boot();
        Start.run(8);
        while (!(Start.top() instanceof UpnpDirectoryActivity)) {
            Start.top().onBackPressed();
            Start.run(1);
        }
        return (UpnpDirectoryActivity) Start.top();
    }

    public static ListView list(Activity a, int fragmentId) {
        return ((ListFragment) a.getFragmentManager().findFragmentById(fragmentId)).getListView();
    }

    public static List<String> rows(ListView lv) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            rows.add(String.valueOf(lv.getAdapter().getItem(i)));
        }
        return rows;
    }

    /** Waits up to 30 s, running the main looper, for the list to show just these rows. */
    public static void until(ListView lv, String... rows) throws InterruptedException {
        for (int i = 0; i < 300 && !rows(lv).equals(Arrays.asList(rows)); i++) {
            Start.run(0.1);
            Thread.sleep(100);
        }
        assertEquals(Arrays.asList(rows), rows(lv));
    }

    /** Waits for a row titled so and clicks it. */
    public static void click(ListView lv, String title) throws InterruptedException {
        for (int i = 0; i < 300 && !rows(lv).contains(title); i++) {
            Start.run(0.1);
            Thread.sleep(100);
        }
        int p = rows(lv).indexOf(title);
        assertTrue(title + " not in " + rows(lv), p >= 0);
        lv.performItemClick(lv.getAdapter().getView(p, null, lv), p, p);
        Start.run(0.1);
    }
}
