/*
 * Opens RecordVideoActivty through Start by its package-relative name and lets the looper run one
 * virtual second, then checks the AppCompat action bar and the first child of the content root.
 */
package org.zendeno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** RecordVideoActivty, opened by name, is an AppCompat screen showing its layout. */
@RunWith(RobolectricTestRunner.class)
public class RecordVideoTest {
    @Test
    public void showsItsLayoutUnderAnAppCompatActionBar() {
        AppCompatActivity screen = (AppCompatActivity) Start.open(".view.RecordVideoActivty");
        Start.run(1);
        assertTrue(screen.getSupportActionBar().isShowing());
        ViewGroup content = screen.findViewById(android.R.id.content);
        // The class is compared with equals, not instanceof, so a FrameLayout subclass as first
        // child fails.
        assertEquals(FrameLayout.class, content.getChildAt(0).getClass());
    }
}
