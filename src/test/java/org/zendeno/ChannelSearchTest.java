package org.zendeno;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.zendeno.dvb.ChannelParam;

/** The signal bars follow the locked frequency; a manual scan lists only that multiplex, an empty one nothing; each tuner type locks and scans. */
@RunWith(RobolectricTestRunner.class)
public class ChannelSearchTest {
    @Test
    public void manualScanListsOnlyThatMultiplex() throws Exception {
        Activity search = openSearch();
        search.findViewById(R.id.set_scanmode_right).performClick(); // full -> manual
        Activity results = scan(search, "522000", "64%", "19dB");
        assertEquals(Arrays.asList("Test Sport"), names(results, R.id.tv_list));
        assertEquals(Collections.emptyList(), names(results, R.id.radio_list));

        results.onBackPressed();
        results = scan(Start.run(0.3), "600000", "0%", "0dB");
        assertEquals(Collections.emptyList(), names(results, R.id.tv_list));
        assertEquals(Collections.emptyList(), names(results, R.id.radio_list));

        // the cable tuner is in slot 2: its QAM arrows step the modulation
        results.onBackPressed();
        search = Start.run(0.3);
        search.findViewById(R.id.set_tunertype_right).performClick();
        TextView qam = search.findViewById(R.id.set_qam_value);
        assertEquals("QAM64", qam.getText().toString());
        search.findViewById(R.id.set_qam_right).performClick();
        assertEquals("QAM128", qam.getText().toString());

        // slots 3 and 4 hold terrestrial tuners of type 7: the screen opens again on the one
        // picked, locks on its band, scans and shows the frequency scanned
        search.findViewById(R.id.set_tunertype_right).performClick();
        search.onBackPressed();
        Start.run(0.5).findViewById(R.id.title_search).performClick();
        search = Start.run(0.5);
        assertEquals(2, DVBUtils.usbTsGetTunerIndex());
        search.findViewById(R.id.set_scanmode_right).performClick(); // full -> manual
        results = scan(search, "473000", "75%", "24dB");
        assertEquals(Arrays.asList("Terra One"), names(results, R.id.tv_list));
        assertEquals("473000", ((TextView) results.findViewById(R.id.frequency)).getText().toString());
    }

    /** Boots the app with the test air, leaves the tuner/country screen and presses Search on the main screen. */
    static Activity openSearch() throws Exception {
        System.setProperty("air", ChannelSearchTest.class.getResource("/air-test.txt").getPath());
        Start.boot();
        Start.run(5).onBackPressed();
        Start.run(0.5).findViewById(R.id.title_search).performClick();
        return Start.run(0.5);
    }

    /** Types a frequency, checks the signal bars' texts, presses Start and returns the results screen once done. */
    static Activity scan(Activity search, String kHz, String strength, String snr) {
        ((EditText) search.findViewById(R.id.set_frequency_value)).setText(kHz);
        Start.run(0.5);
        assertEquals(strength, ((TextView) search.findViewById(R.id.strSignalStrengthVal)).getText().toString());
        assertEquals(snr, ((TextView) search.findViewById(R.id.strSNRValue)).getText().toString());
        search.findViewById(R.id.bn_manual_start).performClick();
        return Start.run(2.5);
    }

    static List<String> names(Activity a, int listId) {
        ListAdapter adapter = ((ListView) a.findViewById(listId)).getAdapter();
        List<ChannelParam> channels = new ArrayList<ChannelParam>();
        for (int i = 0; i < adapter.getCount(); i++) {
            channels.add((ChannelParam) adapter.getItem(i));
        }
        return names(channels);
    }

    static List<String> names(List<ChannelParam> channels) {
        List<String> names = new ArrayList<String>();
        for (ChannelParam c : channels) {
            names.add(c.getName());
        }
        return names;
    }
}
