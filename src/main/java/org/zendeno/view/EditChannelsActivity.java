/*
 * Lets the user reorder and delete channels held as ChanelCacheBean objects. intValue builds the
 * working list chanelCacheBeans, from the USB program list or from DBManager's alive channels, and
 * keeps a copy in backupChanelCacheBeans. Row clicks toggle beans in optedChanelCacheBeans. In
 * move mode a second pick opens a confirm dialog that moves the pair and saves the order. In
 * delete mode the Delete button drops the picks and queues them in toDeleteChanelCacheBeans. Back
 * compares the list with the copy and asks before passing queued deletions to DBManager.
 */
package org.zendeno.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;

import org.zendeno.DVBUtils;
import org.zendeno.R;
import org.zendeno.controller.DvbDongle.DvbController;
import org.zendeno.dvb.ChannelParam;
import org.zendeno.liveplayer.LiveChannelUtil;
import org.zendeno.player.ChanelCacheBean;
import org.zendeno.player.DBManager;
import org.zendeno.player.EditChannelsAdapter;

public class EditChannelsActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private ListView tvList;
    private EditChannelsAdapter adapter;
    private TextView tvTips;
    private ArrayList<ChanelCacheBean> aliveDBChannelCacheBeans;
    private ArrayList<ChanelCacheBean> optedChanelCacheBeans;
    private Button btnMove, btnDeleteTV, btnSelectAll, btnCancel, btnDelete;
    private LinearLayout layoutOpt, layoutOptDelete;


    private ArrayList<ChanelCacheBean> saveChanelCacheBeans;
    /**
     * These beans are already gone from the list. They reach DBManager.updateChannelsLiveStatus
     * with 1 only on Cancel or on the back dialog's OK.
     */
    private ArrayList<ChanelCacheBean> toDeleteChanelCacheBeans;
    private ArrayList<ChanelCacheBean> oldDeletedDBChanelCacheBeans;
    private ArrayList<ChanelCacheBean> chanelCacheBeans;
    /**
     * Filled at the end of intValue. onBackPressed compares against it, and clearCheck and the
     * Delete button use its size as the row count.
     */
    private ArrayList<ChanelCacheBean> backupChanelCacheBeans;
    private ArrayList<ChannelParam> allLiveParams;

    private ArrayList<String> uuids;
    private final int opt_move = 1;
    private final int opt_delete = 2;
    private final int flag_move = 3;
    private final int flag_back = 4;
    /**
     * Holds opt_move or opt_delete. It starts as opt_move and is switched by the Move, Delete TV
     * and Cancel buttons.
     */
    private int opt;
    /**
     * Being static, a program list read by an earlier instance is still used here when no USB
     * device is reported now.
     */
    public static ChannelParam[] mAllChannelsInFlash;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_channels);
        intView();
        intValue();
        tvList.setAdapter(adapter);
        setListener();
    }


    @Override
    public void onBackPressed() {
        // ArrayList.equals compares elements in order, so any move or deletion since startup makes
        // the save dialog appear.
        if (!backupChanelCacheBeans.equals(chanelCacheBeans)) {
            showTip(flag_back);
        } else
            finish();
    }

    private void intValue() {
        opt = opt_move;
        chanelCacheBeans = new ArrayList<>();
        backupChanelCacheBeans = new ArrayList<>();
        optedChanelCacheBeans = new ArrayList<>();
        saveChanelCacheBeans = new ArrayList<>();
        toDeleteChanelCacheBeans = new ArrayList<>();
        aliveDBChannelCacheBeans = new ArrayList<>();
        oldDeletedDBChanelCacheBeans = new ArrayList<>();
        allLiveParams = new ArrayList<>();
        uuids = new ArrayList<>();
        // This replaces the empty list created just above with DBManager's alive channels.
        aliveDBChannelCacheBeans = DBManager.getAliveChanelCacheBean();
        Log.e("mtg","aliveCacheChannelList Size="+aliveDBChannelCacheBeans.size());

        // When a positive count is reported, the program list is read only if bUsbTsDeviceInitok
        // equals 1. Otherwise a toast shows and all list building below is skipped.
        if(DVBUtils.getInstance().usbTsIsUSBExisted()>0)
        {
            if(DVBUtils.bUsbTsDeviceInitok!=1)
            {
                Toast.makeText(this,R.string.tip_initusb,Toast.LENGTH_SHORT).show();
                return;
            }

            mAllChannelsInFlash = DvbController.getInstance().getAllProgram();
        }

        // allLiveParams keeps the programs either way. They become list rows, marked alive 0, only
        // when the DB has no alive channels.
        if (mAllChannelsInFlash != null && mAllChannelsInFlash.length > 0) {
            allLiveParams.clear();
            allLiveParams.addAll(Arrays.asList(mAllChannelsInFlash));
            if (aliveDBChannelCacheBeans == null ||
                    aliveDBChannelCacheBeans.size() == 0) {
                for (int i = 0; i < mAllChannelsInFlash.length; i++) {
                    chanelCacheBeans.add(DBManager.channelParam2ChanelCacheBean(mAllChannelsInFlash[i]));
                    // get(i) reaches the bean just added because chanelCacheBeans is empty before
                    // this loop.
                    chanelCacheBeans.get(i).setAlive(0);
                }
            }
        } else {
            // With no programs, the tip shows and Move and Delete TV are hidden, though DB
            // channels may still fill the list below.
            tvTips.setVisibility(View.VISIBLE);
            btnMove.setVisibility(View.INVISIBLE);
            btnDeleteTV.setVisibility(View.INVISIBLE);
        }

        // DB channels are added only when present, so the list holds either the flash programs or
        // the DB channels, never both.
        if (aliveDBChannelCacheBeans == null ||
                aliveDBChannelCacheBeans.size() == 0) {

        } else
            chanelCacheBeans.addAll(aliveDBChannelCacheBeans);
        // This is a shallow copy of the starting order, taken before any user edit.
        backupChanelCacheBeans.addAll(chanelCacheBeans);
        adapter = new EditChannelsAdapter(chanelCacheBeans);
    }

    private void intView() {
        tvTips = (TextView) findViewById(R.id.tv_nochannnel_tips);
        tvList = (ListView) findViewById(R.id.lv_edit_tv);
        btnMove = (Button) findViewById(R.id.btn_move);
        btnDeleteTV = (Button) findViewById(R.id.btn_deletetv);
        btnSelectAll = (Button) findViewById(R.id.btn_select_all);
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnDelete = (Button) findViewById(R.id.btn_delete);
        layoutOpt = (LinearLayout) findViewById(R.id.layout_opt);
        layoutOptDelete = (LinearLayout) findViewById(R.id.layout_opt_delete);
        btnMove.setFocusableInTouchMode(true);
        btnMove.requestFocus();
    }

    private void setListener() {
        tvList.setOnItemClickListener(this);
        btnMove.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        btnDeleteTV.setOnClickListener(this);
        btnSelectAll.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (adapterView.getId() == R.id.lv_edit_tv) {
            // Each click toggles the bean's membership, so clicking a picked row again unpicks it.
            if (optedChanelCacheBeans.contains(chanelCacheBeans.get(position))) {
                optedChanelCacheBeans.remove(chanelCacheBeans.get(position));
            } else {
                optedChanelCacheBeans.add(chanelCacheBeans.get(position));
            }

            // In move mode the second pick opens the confirm dialog. Both choices there empty the
            // selection, so a third pick stays rare.
            if (optedChanelCacheBeans.size() == 2 && opt_move == opt) {

                showTip(flag_move);
            }

            // In move mode the row mark is updated only while at most two rows are picked. In
            // delete mode every click updates it.
            if (optedChanelCacheBeans.size() <= 2 || opt_move != opt) {
                adapter.setCheck(EditChannelsAdapter.CHECKTYPE_SINGLE, position);
            }
        }
    }

    private void showTip(final int flag) {
        String message = "";
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Only flag_move and flag_back get a message. The dialog cannot be dismissed without
        // pressing one of its buttons.
        if (flag == flag_move) {
            message = getResources().getString(R.string.move_channel_tip);
        }
        if (flag == flag_back) {
            message = getResources().getString(R.string.save_channel_tip);
        }
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(getResources().getString(R.string.dialog_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (flag == flag_move) {
                            ChanelCacheBean ccb1 = optedChanelCacheBeans.get(0);
                            ChanelCacheBean ccb2 = optedChanelCacheBeans.get(1);
                            // index2 is taken before the removal, so ccb1 lands at ccb2's old
                            // index. For example, [A,B,C,D] picking A then C gives [B,C,A,D], and
                            // picking C then A gives [C,A,B,D].
                            int index2 = chanelCacheBeans.indexOf(ccb2);
                            chanelCacheBeans.remove(ccb1);
                            chanelCacheBeans.add(index2, ccb1);
                            for (int i = 0; i < chanelCacheBeans.size(); i++) {
                                adapter.setCheck(EditChannelsAdapter.CHECKTYPE_CANCELCALL, i);
                            }
                            optedChanelCacheBeans.clear();
                            saveChanelCacheBeans.clear();
                            // The saved list is the full current order plus the beans DBManager
                            // reports as deleted, so those stay stored when the order is
                            // rewritten.
                            saveChanelCacheBeans.addAll(chanelCacheBeans);
                            oldDeletedDBChanelCacheBeans.clear();
                            oldDeletedDBChanelCacheBeans = DBManager.getDeleteChanelCacheBean();
                            if (oldDeletedDBChanelCacheBeans != null &&
                                    oldDeletedDBChanelCacheBeans.size() > 0) {
                                saveChanelCacheBeans.addAll(oldDeletedDBChanelCacheBeans);
                            }
                            DBManager.saveChanel(saveChanelCacheBeans);
                        }
                        if (flag == flag_back) {
                            boolean isSuccess = true;
                            if (backupChanelCacheBeans.size() == chanelCacheBeans.size()) {
                            } else {

                            }
                            // isSuccess turns false only if queued deletions exist and the DB
                            // update returns false. In that case the activity stays open.
                            if (toDeleteChanelCacheBeans.size() > 0)
                                isSuccess = DBManager.updateChannelsLiveStatus(toDeleteChanelCacheBeans, 1);

                            // This blocks the click callback for two seconds before logging and
                            // setting the reload flag.
                            SystemClock.sleep(2000);
                            Log.e("EditChannelsActivity", "new channellist Size=" + DBManager.getAliveChanelCacheBean());
                            LiveChannelUtil.reloadChannelbeforePlay = true;
                            if (isSuccess)
                                finish();
                        }
                    }
                });
        builder.setNegativeButton(getResources().getString(R.string.dialog_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Leaving here skips the queued deletions. A move confirmed earlier was
                        // already saved through DBManager.
                        if (flag == flag_back) {
                            finish();
                        }
                        if (flag == flag_move) {
                            // Cancelling a move only clears the marks and the picks, and the list
                            // order stays as it was.
                            clearCheck();
                            optedChanelCacheBeans.clear();
                        }
                    }
                });
        builder.setInverseBackgroundForced(true);
        TextView tv = new TextView(this);
        tv.setText(getResources().getString(R.string.dialog_title));
        tv.setTextSize(22.0f);
        tv.setPadding(30, 20, 10, 10);
        tv.setTextColor(Color.parseColor("#000000"));
        builder.setCustomTitle(tv);
        AlertDialog dialog = builder.create();
        dialog.show();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the list has focus, left or right moves focus to Move if shown, else to Select All.
        // The event is still passed to super.
        if (tvList.hasFocus()) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ||
                    keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                if (btnMove.getVisibility() == View.VISIBLE) {
                    btnMove.requestFocus();
                } else if (btnSelectAll.getVisibility() == View.VISIBLE) {
                    btnSelectAll.requestFocus();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Uses the snapshot size so rows past the current count after deletions are reset too.
     */
    private void clearCheck() {
        for (int i = 0; i < backupChanelCacheBeans.size(); i++) {
            adapter.setCheck(EditChannelsAdapter.CHECKTYPE_CANCELCALL, i);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_deletetv:
                // Entering delete mode starts with no picks and swaps the button rows.
                opt = opt_delete;
                optedChanelCacheBeans.clear();
                clearCheck();
                layoutOptDelete.setVisibility(View.VISIBLE);
                layoutOpt.setVisibility(View.INVISIBLE);
                break;
            case R.id.btn_cancel:
                // Queued deletions are written here as well before the mode returns to move. The
                // rows already removed from the list are not put back.
                if (toDeleteChanelCacheBeans.size() > 0) {
                    DBManager.updateChannelsLiveStatus(toDeleteChanelCacheBeans, 1);
                    toDeleteChanelCacheBeans.clear();
                }
                clearCheck();
                layoutOptDelete.setVisibility(View.INVISIBLE);
                layoutOpt.setVisibility(View.VISIBLE);
                btnMove.requestFocus();
                optedChanelCacheBeans.clear();
                opt = opt_move;
                break;
            case R.id.btn_delete:
                // With no picks, only a toast shows and nothing changes.
                if (optedChanelCacheBeans.size() == 0) {
                    Toast.makeText(this, "Please select channels first!", Toast.LENGTH_SHORT).show();

                } else {
                    // Each pick leaves the working list and is queued. The DB is not touched until
                    // Cancel or the back dialog.
                    for (int i = 0; i < optedChanelCacheBeans.size(); i++) {
                        chanelCacheBeans.remove(optedChanelCacheBeans.get(i));
                        toDeleteChanelCacheBeans.add(optedChanelCacheBeans.get(i));
                    }
                    // The snapshot size is used because the list just shrank and the removed rows'
                    // marks must still be cleared.
                    for (int i = 0; i < backupChanelCacheBeans.size(); i++) {
                        adapter.setCheck(EditChannelsAdapter.CHECKTYPE_CANCELCALL, i);
                    }
                    optedChanelCacheBeans.clear();

                }
                break;
            case R.id.btn_move:
                opt = opt_move;
                clearCheck();
                optedChanelCacheBeans.clear();
                layoutOptDelete.setVisibility(View.INVISIBLE);
                layoutOpt.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_select_all:
                // This acts as a toggle: picking fewer than all selects every row, and picking
                // exactly all clears them.
                if (optedChanelCacheBeans.size() < chanelCacheBeans.size()) {
                    optedChanelCacheBeans.clear();
                    optedChanelCacheBeans.addAll(chanelCacheBeans);
                    for (int i = 0; i < chanelCacheBeans.size(); i++) {
                        adapter.setCheck(EditChannelsAdapter.CHECKTYPE_SELECTALL, i);
                    }
                } else if (optedChanelCacheBeans.size() == chanelCacheBeans.size()) {
                    for (int i = 0; i < chanelCacheBeans.size(); i++) {
                        adapter.setCheck(EditChannelsAdapter.CHECKTYPE_CANCELCALL, i);
                    }
                    optedChanelCacheBeans.clear();
                }
                break;
        }
    }
}
