/*
 * Boots the app with the air-test.txt air and checks that, with no channels stored, it goes from
 * the main screen through the welcome screen to the tuner/country screen, which opens on the
 * terrestrial tuner type.
 */
package org.zendeno;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The welcome screen waits for the dongle, which has no channels yet: the tuner/country screen follows. */
@RunWith(RobolectricTestRunner.class)
public class DeviceDetectionTest {
    @Test
    public void readyDongleWithoutChannelsOpensTunerCountryScreen() throws Exception {
        System.setProperty("air", DeviceDetectionTest.class.getResource("/air-test.txt").getPath());
        Start.boot();
        Activity top = Start.run(5);
        assertEquals(Arrays.asList("UpnpDirectoryActivity", "WelcomeActivity", "TunerCountryActivity"), Start.opened);
        // Entry 3 of the tuner-type array is the terrestrial label the screen must show.
        String terrestrial = top.getResources().getStringArray(R.array.spinner_tuner_type_entries)[3];
        assertEquals(terrestrial, ((TextView) top.findViewById(R.id.set_tunertype_value)).getText().toString());
    }
}
