/*
 * A list fragment declaring an ArrayAdapter field for DIDLObjectDisplay items.
 */
package org.zendeno.view;

import android.app.ListFragment;
import android.widget.ArrayAdapter;

public class PlaylistFragment extends ListFragment {
    private ArrayAdapter<DIDLObjectDisplay> contentList;
}
