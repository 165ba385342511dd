/*
 * Lists channel names with a checkbox per row, and keeps each row's checked state in a static map
 * keyed by position that every instance of this class shares. setCheck stores a mode and a row,
 * then requests a redraw. getView applies that mode as each row is bound: select-all or cancel-all
 * rewrite every flag, and single mode toggles one row once. The checkbox then shows the map's
 * value for that row.
 */
package org.zendeno.player;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.zendeno.R;

public class EditChannelsAdapter extends BaseAdapter {
    ViewHolder viewHolder = null;
    private ArrayList<ChanelCacheBean> data;

    public static final int CHECKTYPE_SELECTALL = 0x002;
    public static final int CHECKTYPE_CANCELCALL = 0x003;
    public static final int CHECKTYPE_SINGLE = 0x004;

    private int checkType;
    private int checkposition;
    /**
     * The map is separate from the other adapters' maps but shared by all instances of this class.
     * A new adapter resets keys 0 to size-1 to false, and keys beyond a shorter list keep their
     * old values.
     */
    public static HashMap<Integer, Boolean> hashMap = new HashMap<Integer, Boolean>();

    public EditChannelsAdapter(ArrayList<ChanelCacheBean> mData) {
        this.data = mData;
        flagSet(false);
    }

    /**
     * Writes bool for positions 0 to size-1; for a five-row list it sets keys 0 to 4.
     */
    void flagSet(boolean bool) {
        for (int i = 0; i < data.size(); i++) {
            hashMap.put(i, bool);
        }
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // No item or id is exposed: getItem always returns null and getItemId always returns 0.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A view is inflated only when no recycled one is passed in, and its two child views are
        // cached in a holder stored as the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.edit_list_item, null);

            viewHolder = new ViewHolder();

            viewHolder.tvName = (TextView) convertView
                    .findViewById(R.id.item_text);
            viewHolder.checkBox = (CheckBox) convertView
                    .findViewById(R.id.ib_select);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The mode set by setCheck stays active, so each later bind repeats the bulk set.
        if(checkType == CHECKTYPE_SELECTALL)
        {
            flagSet(true);
        }
        if(checkType == CHECKTYPE_CANCELCALL)
        {
            flagSet(false);
        }
        if (checkType == CHECKTYPE_SINGLE) {
            // Flips the stored flag only for the row named in setCheck, on its first bind. Other
            // rows keep their stored flag.
            if(checkposition == position) {
                // Clearing checkposition to -1 stops a repeated bind of this row, in the same pass
                // or a later redraw, from undoing the toggle.
                checkposition = -1;
                if (hashMap.get(position))
                {
                    hashMap.put(position,false);
                }
                else
                {
                    hashMap.put(position,true);
                }
            }
        }

        // Unboxing would throw for a position with no map entry; the constructor's flagSet fills
        // every position of the list it was given.
        viewHolder.checkBox.setChecked(hashMap.get(position));

        String itName = data.get(position).getName();
        viewHolder.tvName.setText(itName);
        return convertView;
    }

    /**
     * check picks the mode, and position matters only for CHECKTYPE_SINGLE. For example,
     * setCheck(CHECKTYPE_SINGLE, 0) on a checked row 0 clears it on the next redraw; the call is
     * also logged.
     */
    public void setCheck(int check,int position) {
        this.checkType = check;
        this.checkposition = position;
        Log.e("setCheck","checkType = "+checkType+", checkposition = " +position);
        notifyDataSetChanged();
    }

    class ViewHolder {
        private TextView tvName;
        private CheckBox checkBox;
    }



}
