package org.zendeno.view;

import android.app.Activity;
import android.app.ListFragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Observable;
import java.util.Observer;

import org.zendeno.controller.data.LiveDataBaseHelper;
import org.zendeno.controller.upnp.IUpnpServiceController;
import org.zendeno.directory.UpnpDirectoryActivity;
import org.zendeno.model.upnp.IUpnpDevice;
import org.zendeno.model.upnp.didl.IDIDLContainer;
import org.zendeno.model.upnp.didl.IDIDLItem;
import org.zendeno.model.upnp.didl.IDIDLObject;
import org.zendeno.player.GPlayer;

/**
 * The folders and items of the selected media server. Entry 0 of contentList is the way up;
 * folders and items follow. A folder click enters it, an item click plays it in GPlayer from
 * currentPos.
 */
public class ContentDirectoryFragment extends ListFragment implements Observer {
    protected static final String TAG = "ContentDirFragment";

    public ArrayAdapter<DIDLObjectDisplay> contentList;
    /**
     * Position in contentList of the item playing.
     */
    public static int currentPos = 0;
    /**
     * Title of the folder shown, "" at the root.
     */
    public static String directoryName = "";
    /**
     * Folders entered from the root, the one shown last.
     */
    private final LinkedList<IDIDLContainer> tree = new LinkedList<>();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        contentList = new ArrayAdapter<DIDLObjectDisplay>(getActivity(), android.R.layout.simple_list_item_1);
        setListAdapter(contentList);
        UpnpDirectoryActivity.setContentDirectoryFragment(this);
        UpnpDirectoryActivity.upnpServiceController.addSelectedContentDirectoryObserver(this);
        refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UpnpDirectoryActivity.upnpServiceController.delSelectedContentDirectoryObserver(this);
    }

    /**
     * Another media server was selected: show its root.
     */
    @Override
    public void update(Observable observable, Object data) {
        tree.clear();
        directoryName = "";
        refresh();
    }

    /**
     * Browses the folder shown again; the list is replaced when the answer comes, and also goes
     * to LiveDataBaseHelper.
     */
    public void refresh() {
        IUpnpDevice device = UpnpDirectoryActivity.upnpServiceController.getSelectedContentDirectory();
        if (device == null) {
            contentList.clear();
            return;
        }
        UpnpDirectoryActivity.upnpServiceController.browse(device, tree.isEmpty() ? "0" : tree.getLast().getId(),
                new IUpnpServiceController.BrowseCallback() {
                    @Override
                    public void browsed(ArrayList<IDIDLObject> objects) {
                        final ArrayList<DIDLObjectDisplay> content = new ArrayList<>();
                        for (IDIDLObject o : objects) {
                            content.add(new DIDLObjectDisplay(o));
                        }
                        Activity activity = getActivity();
                        if (activity != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    contentList.clear();
                                    contentList.addAll(content);
                                    LiveDataBaseHelper.getInstance().setLocalSource(content);
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Shows the parent folder; true when already at the root.
     */
    public boolean goBack() {
        if (tree.isEmpty()) {
            return true;
        }
        tree.removeLast();
        directoryName = tree.isEmpty() ? "" : tree.getLast().getTitle();
        refresh();
        return false;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        if (position == 0) {
            goBack();
            return;
        }
        IDIDLObject didl = contentList.getItem(position).getDIDLObject();
        Log.d(TAG, "Clicked " + didl.getTitle());
        if (didl instanceof IDIDLContainer) {
            tree.add((IDIDLContainer) didl);
            directoryName = didl.getTitle();
            refresh();
        } else if (didl instanceof IDIDLItem) {
            currentPos = position;
            startActivity(new Intent(getActivity(), GPlayer.class));
        }
    }
}
