/*
 * Checks the programme guide opened from the live player's menu after a first scan of
 * air_live.txt: it shows three rows in the channel list, one event on air and two day tabs. The
 * air is then rewritten with a third day for Alpha, and tuning the next channel shows a third day
 * tab.
 */
package org.zendeno;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import org.zendeno.liveplayer.LiveVideoPlayerN;

/** The programme guide in the live player's menu. */
@RunWith(RobolectricTestRunner.class)
public class EpgTest {


    @Test
    public void showsTheWeekAndRefreshes() throws Exception {
        LiveVideoPlayerN player = LivePlayerTest.watch();
        PlayerMenuTest.tap(player);
        player.findViewById(R.id.menu_menu).performClick();
        Start.run(0.5);
        assertEquals(View.VISIBLE, player.findViewById(R.id.video_epg).getVisibility());
        assertEquals(3, ((ListView) player.findViewById(R.id.list_pro)).getCount());
        ListView events = player.findViewById(R.id.list_program);
        assertEquals(1, events.getCount());
        assertEquals("00:00-00:00 Alpha Day", events.getItemAtPosition(0));
        // Two days of events on air show the week_2 tab while week_3 stays gone.
        assertEquals(View.VISIBLE, player.findViewById(R.id.week_2).getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.week_3).getVisibility());

        // a third day of Alpha is on air; tuning its multiplex brings the weekly EPG
        Path air = Files.createTempFile("air", ".txt");
        String text = new String(Files.readAllBytes(Paths.get("src/test/resources/air_live.txt")), StandardCharsets.UTF_8);
        // A third-day epg line is inserted right after the Alpha Tomorrow text. The edit goes into
        // a temporary copy, so the shared resource stays unchanged for other tests.
        Files.write(air, text.replace("Alpha Tomorrow", "Alpha Tomorrow\nepg 2 00:00 1440 Alpha Later").getBytes(StandardCharsets.UTF_8));
        System.setProperty("air", air.toString());
        // Tuning another channel makes the app read the new air, which now carries the extra day.
        player.playNext();
        Start.run(1);
        assertEquals(View.VISIBLE, player.findViewById(R.id.week_3).getVisibility());
    }
}
