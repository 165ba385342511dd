/*
 * Shows numbered channel names with a checkbox per row, keeping each row's checked state in a
 * static map keyed by position and shared by every instance of this class. setCheck records a mode
 * and a row and requests a redraw. getView applies the mode while binding each row, sets the
 * checkbox from the map, and logs every bind. The displayed name has any leading part up to the
 * first dot removed and is prefixed with the row's one-based number.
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

/**
 * tv channel list adapter
 *
 */
public class EditTvAdapter extends BaseAdapter {
    ViewHolder viewHolder = null;
    private ArrayList<ChanelCacheBean> data;

    public static final int CHECKTYPE_SELECTALL = 0x002;
    public static final int CHECKTYPE_CANCELCALL = 0x003;
    public static final int CHECKTYPE_SINGLE = 0x004;

    private int checkType;
    private int checkposition;
    /**
     * Shared by all instances of this class; a new adapter resets keys 0 to size-1 to false, and
     * keys beyond a shorter list keep their old values.
     */
    public static HashMap<Integer, Boolean> hashMap = new HashMap<Integer, Boolean>();

    public EditTvAdapter(ArrayList<ChanelCacheBean> mData) {
        this.data = mData;
        flagSet(false);
    }

    /**
     * Writes bool for positions 0 to size-1; with four rows it sets keys 0 to 3.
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
        Log.e("getview"," checkposition = " + checkposition + ",position = "+position);
        // The mode persists after setCheck, so while it is SELECTALL or CANCELCALL every bind
        // rewrites the whole map.
        if(checkType == CHECKTYPE_SELECTALL)
        {
            flagSet(true);
        }
        if(checkType == CHECKTYPE_CANCELCALL)
        {
            flagSet(false);
        }
        if (checkType == CHECKTYPE_SINGLE) {
            // Toggles only the row at checkposition, from its stored flag, on its first bind.
            if(checkposition == position) {
                // Clearing checkposition to -1 keeps a repeated bind of this row from toggling it
                // back.
                checkposition = -1;
                if (hashMap.get(position))
                {
                    hashMap.put(position, false);
                }
                else
                {
                    hashMap.put(position,true);
                }
            }
        }

        // Unboxing would throw for a position with no map entry; the constructor fills every
        // position of the list it was given.
        viewHolder.checkBox.setChecked(hashMap.get(position));

        String itName = data.get(position).getName();
        // Only the segment between the first and second dots is kept, trimmed. "3. News" gives
        // "News", "A.B.C" gives "B", ".x" gives "x". "abc." stays unchanged, because split drops
        // the trailing empty segment and leaves length 1.
        if(itName.contains(".")){
            String[] strs =  itName.split("\\.");
            if(strs.length > 1){
                itName = strs[1];
                itName = itName.trim();
            }
        }
        // position + 1 is added as an int before the string joins, so row 0 named "3. News" shows
        // "1.News".
        viewHolder.tvName.setText(position + 1 +"."+ itName);
        return convertView;
    }

    /**
     * check picks the mode, and position is used only in single mode. For example,
     * setCheck(CHECKTYPE_SINGLE, 1) flips row 1 on the next redraw; the call is logged.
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
