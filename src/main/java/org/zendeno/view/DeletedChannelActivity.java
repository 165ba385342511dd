/*
 * Shows the channels the database marks as deleted and lets the user tick some or all of them and
 * restore them. onCreate loads the deleted list into the adapter, binds the views, hides the two
 * buttons behind a tip when the list is empty, and then attaches the listeners. The ticked
 * channels are kept in optChannels, a subset of deletedChannels, and each change is mirrored into
 * the adapter through setCheck. Recovering writes live status 0 for the ticked channels, and it
 * asks the live player to reload its channels when any alive channels exist.
 */
package org.zendeno.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;

import org.zendeno.R;
import org.zendeno.controller.DvbDongle.DvbController;
import org.zendeno.dvb.ChannelParam;
import org.zendeno.liveplayer.LiveChannelUtil;
import org.zendeno.player.ChanelCacheBean;
import org.zendeno.player.DBManager;
import org.zendeno.player.DeletedChannelAdapter;

public class DeletedChannelActivity extends Activity implements View.OnClickListener , AdapterView.OnItemClickListener {
    private ArrayList<ChannelParam> allChannelList = new ArrayList<ChannelParam>();// 已存入的频道
    private ListView lvDeletedChannel;
    private Button btnRecover;
    private Button btnSelectAll;
    private TextView tvTips;
    private DeletedChannelAdapter adapter;
    private ArrayList<ChanelCacheBean> deletedChannels;
    private ArrayList<String> uuids;
    private ArrayList<ChanelCacheBean> optChannels;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deleted_channel);
        // initValue must run before initView, because it creates the adapter that initView
        // attaches to the list.
        initValue();
        initView();
        // This check needs initView first, because the buttons and the tip are looked up there.
        if(deletedChannels.size()<1){
            btnRecover.setVisibility(View.GONE);
            btnSelectAll.setVisibility(View.GONE);
            tvTips.setVisibility(View.VISIBLE);
        }
        setListener();
    }
    private void initValue() {
        ChannelParam[] totalChannel = DvbController
                .getInstance().getAllProgram();
        allChannelList.addAll(Arrays.asList(totalChannel));
        optChannels=new ArrayList<>();
        deletedChannels=new ArrayList<ChanelCacheBean>();
        uuids=new ArrayList<String>();
        // This replaces the empty list made just above, so deletedChannels is the list that the
        // database returns.
        deletedChannels = DBManager
                .getDeleteChanelCacheBean();
        adapter=new DeletedChannelAdapter(deletedChannels);
    }
    private void initView() {
        lvDeletedChannel = (ListView)findViewById(R.id.lv_deleted_channel);
        btnRecover = (Button)findViewById(R.id.btn_recover);
        btnSelectAll = (Button)findViewById(R.id.btn_select_all);
        tvTips = (TextView)findViewById(R.id.tv_tips);
        lvDeletedChannel.setAdapter(adapter);
    }
    private void setListener() {
        btnRecover.setOnClickListener(this);
        btnSelectAll.setOnClickListener(this);
        lvDeletedChannel.setOnItemClickListener(this);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // When the list lacks focus, this case has no break and runs into the LEFT case, which
            // checks focus again and does nothing. Either arrow moves focus from the list to
            // Recover, or to Select all when Recover is hidden.
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if(lvDeletedChannel.hasFocus()){
                    if (btnRecover.getVisibility() == View.VISIBLE){
                        btnRecover.requestFocus();
                    }else if(btnSelectAll.getVisibility() == View.VISIBLE){
                        btnSelectAll.requestFocus();
                    }
                    break;
                }
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if(lvDeletedChannel.hasFocus()){
                    if (btnRecover.getVisibility() == View.VISIBLE){
                        btnRecover.requestFocus();
                    }else if(btnSelectAll.getVisibility() == View.VISIBLE){
                        btnSelectAll.requestFocus();
                    }
                }
                break;
            default:
                break;
        }
        // Default key handling still runs after the focus move.
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_recover:
                if(optChannels.size()>0){
                    // The ticked channels are removed from the same list that the row positions
                    // index.
                    deletedChannels.removeAll(optChannels);
                    DBManager.updateChannelsLiveStatus(optChannels, 0);
                    // The ticked channels are unchecked by index from 0 to the ticked count minus
                    // one, before the clear below. For example, 3 ticked channels reset rows 0, 1
                    // and 2.
                    for (int i = 0; i < optChannels .size(); i++) {
                        adapter.setCheck(DeletedChannelAdapter.CHECKTYPE_CANCELCALL,i);

                    }
                    optChannels.clear();
                    ArrayList<ChanelCacheBean>  allAlive = DBManager.getAliveChanelCacheBean();
                    // The player reload flag is set only when the database now holds at least one
                    // alive channel.
                    if(allAlive!=null&&allAlive.size()!=0){
                        LiveChannelUtil.reloadChannelbeforePlay = true;
                    }
                    break;
                }else{
                    Toast.makeText(this, getResources().getString(R.string.recover_channel_tip), Toast.LENGTH_SHORT).show();
                    break;
                }

            case R.id.btn_select_all:
                // This toggles the whole list. With 5 deleted channels and 2 ticked, all 5 become
                // ticked. With 5 ticked, all are cleared. An empty list gives 0 equal to 0 and
                // takes the clear branch with nothing to loop over.
                if(deletedChannels.size()>optChannels.size()){
                    optChannels.clear();
                    optChannels.addAll(deletedChannels);

                    for (int i = 0; i < deletedChannels.size(); i++) {
                        adapter.setCheck(DeletedChannelAdapter.CHECKTYPE_SELECTALL,i);
                    }
                    break;
                }else if(deletedChannels.size()==optChannels.size()){
                    for (int i = 0; i < deletedChannels.size(); i++) {
                        adapter.setCheck(DeletedChannelAdapter.CHECKTYPE_CANCELCALL,i);
                    }
                    optChannels.clear();
                }
                break;
        }
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch(parent.getId()){
            case R.id.lv_deleted_channel:
                // The click position indexes deletedChannels directly, so the rows must stay in
                // the order of this list. Ticking uses contains and remove, so a second click on a
                // row unticks it.
                ChanelCacheBean item = deletedChannels.get(position);
                if (optChannels.contains(item)){
                    optChannels.remove(item);
                }else{
                    optChannels.add(item);
                }
                adapter.setCheck(DeletedChannelAdapter.CHECKTYPE_SINGLE,position);
                break;
        }
    }
}
