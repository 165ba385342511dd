/*
 * Shows channel names with a checkbox per row. Each row's checked state is kept in a static map
 * from row position to Boolean, shared by every instance of this class. A caller picks a mode and
 * a row with setCheck, which asks the list to redraw. getView then applies that mode while binding
 * each row and sets the checkbox from the map.
 */
package org.zendeno.player;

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
 * deleted channel list adapter
 *
 */
public class DeletedChannelAdapter extends BaseAdapter {
    ViewHolder viewHolder = null;
    private ArrayList<ChanelCacheBean> data;

    public static final int CHECKTYPE_SELECTALL = 0x002;
    public static final int CHECKTYPE_CANCELCALL = 0x003;
    public static final int CHECKTYPE_SINGLE = 0x004;

    private int checkType;
    private int checkposition;
    /**
     * Being static, the map outlives any one adapter. A new adapter resets keys 0 to size-1 to
     * false, and keys past a shorter list keep their old values.
     */
    public static HashMap<Integer, Boolean> hashMap = new HashMap<Integer, Boolean>();

    public DeletedChannelAdapter(ArrayList<ChanelCacheBean> mData) {
        this.data = mData;
        flagSet(false);
    }

    /**
     * Writes bool for positions 0 to size-1; with three rows it sets keys 0, 1 and 2.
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

        // A view is inflated only when none is recycled, and its two child views are cached in a
        // holder kept as the view's tag.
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

        // The mode set by setCheck stays in force, so while it is SELECTALL or CANCELCALL every
        // bind rewrites the whole map.
        if(checkType == CHECKTYPE_SELECTALL)
        {
            flagSet(true);
        }
        if(checkType == CHECKTYPE_CANCELCALL)
        {
            flagSet(false);
        }
        // Flips the stored flag of the row named in setCheck, on its first bind only.
        if (checkType == CHECKTYPE_SINGLE) {
            if(checkposition == position) {
                // Clearing checkposition to -1 stops a second bind of the same row, or a later
                // redraw, from toggling it back.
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

        // Unboxing would throw for a position with no map entry; flagSet in the constructor fills
        // every position of the list it was given.
        viewHolder.checkBox.setChecked(hashMap.get(position));

        String itName ;
        itName = data.get(position).getName();

        viewHolder.tvName.setText(itName);

        return convertView;
    }

    /**
     * check picks the mode, and position matters only in single mode. For example,
     * setCheck(CHECKTYPE_SINGLE, 2) turns row 2 from unchecked to checked on the next redraw.
     */
    public void setCheck(int check,int position) {
        this.checkType = check;
        this.checkposition = position;
        notifyDataSetChanged();
    }

    class ViewHolder {
        private TextView tvName;
        private CheckBox checkBox;
    }



}
