/*
 * An empty Fragment subclass with no views or behaviour of its own.
 */
package org.zendeno;

import android.app.Fragment;

public class DrawerFragment extends Fragment {
}
