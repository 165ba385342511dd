package org.zendeno;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Without a dongle the welcome screen closes itself after 6 s and the main screen is back. */
@RunWith(RobolectricTestRunner.class)
public class NoDongleTest {
    @Test
    public void welcomeScreenClosesWithoutDongle() throws Exception {
        System.setProperty("air", NoDongleTest.class.getResource("/air-nodongle.txt").getPath());
        Start.boot();
        Start.run(5);
        assertEquals("WelcomeActivity", Start.top().getClass().getSimpleName());
        assertEquals("UpnpDirectoryActivity", Start.run(2).getClass().getSimpleName());
        assertEquals(Arrays.asList("UpnpDirectoryActivity", "WelcomeActivity"), Start.opened);
    }
}
