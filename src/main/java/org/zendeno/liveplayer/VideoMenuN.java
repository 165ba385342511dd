/*
 * A menu overlay for the live player: a row of radio tabs (search, setting, menu, exit, track,
 * record), where focusing or checking a tab opens its panel and hides the others. The panels are
 * the search list, a tips box with an OK button, the EPG view and the track list. mMenuType and
 * mTipsType record what is open, and the OK button and DPAD_CENTER act on them. Almost every
 * listener calls videoPlayer.sendDismissMsg, so setVideoActivity must run before the user can
 * interact. Recording goes through recordTV, which posts a RecordEvent and, while recording, has
 * the handler check free space once a minute.
 */
package org.zendeno.liveplayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.zendeno.AndroidUtil;
import org.zendeno.DVBUtils;
import org.zendeno.R;
import org.zendeno.controller.DvbDongle.DvbController;
import org.zendeno.dvb.VideoMenuInfo;
import org.zendeno.editPragram.EditView;
import org.zendeno.epg.EpgView;
import org.zendeno.event.RecordEvent;
import org.zendeno.model.BaseConstant;
import org.zendeno.player.Menu2Adapter;
import org.zendeno.player.Settings;
import org.zendeno.player.TrackAdapter;
import org.zendeno.search.SearchActivity;
import org.zendeno.view.SettingsActivity;

import tv.danmaku.ijk.media.player.AndroidMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;

public class VideoMenuN extends RelativeLayout implements View.OnClickListener {
    public static final String LOGTAG = "EpgView";
    /**
     * Gap between free-space checks while recording: 60 × 1000 ms, one minute.
     */
    private static final long MSG_RECORD_LISTENER_TIME = 60 * 1000;
    /**
     * The only message code the handler acts on; recordTV both schedules and cancels it.
     */
    public final static int  MSG_RECORD_LISTENER = 0;
    private RadioGroup mRaduiGroup;
    private RadioButton radioButtonSearch, radioButtonSetting, radioButtonMenu, radioButtonExit, radioButtonTrack, radioButtonRecord;
    private ListView mListViewSearch, mListViewTrack;
    private EpgView mEpgView;
    private EditView mEditView;
    private RelativeLayout mTipsLayout;
    private TextView tipsTitle;
    private Context mContext;
    private Menu2Adapter menu2Adapter;
    private ArrayList<VideoMenuInfo> mMenu2Data;
    private LiveVideoPlayerN videoPlayer;
    private boolean isLocal;
    private Settings mSettings;
    private AndroidUtil mAndroidUtil;
    /**
     * Tips kinds stored in mTipsType by showTips; onClick compares against them to pick the OK
     * button's action.
     */
    final private int TIPS_SETTING = 0;
    final private int TIPS_EXIT    = 1;
    final public  int TIPS_RECORD  = 2;
    /**
     * 0 while not recording, any other value while recording; only recordTV writes it, and
     * showTips and onClick read it to choose between start and stop.
     */
    public int mRecordType;
    /**
     * Stays -1 until showTips first runs, so an OK click before any tips matches no branch in
     * onClick.
     */
    private int mTipsType = -1;

    /**
     * 1 takes the AndroidMediaPlayer path and 0 the IjkMediaPlayer path in setSelectTrack and the
     * track click listener; any other value skips both. Unset, the int is 0.
     */
    private int bUseSysytemPlayer;
    TrackAdapter trackAdapter;
    /**
     * Rebuilt from the current player each time openTrack runs, so the list follows the stream now
     * playing.
     */
    private ITrackInfo[] mTackInfos;
    AndroidMediaPlayer currentAndroidMediaplayer ;
    /**
     * Assigned only in setSelectTrack on the Ijk path. trackClickLisener uses it and is attached
     * in openTrack just before setSelectTrack runs, so it is set before any track click.
     */
    IjkMediaPlayer currentIjkMediaplayer;

    /**
     * Which panel was opened last; dispatchKeyEvent reads it to decide what DPAD_CENTER and
     * DPAD_DOWN do.
     */
    final private int TYPE_NONE = -1;
    final private int TYPE_SEARCH = 0;
    final private int TYPE_SETTING = 1;
    final private int TYPE_MENU = 2;
    final private int TYPE_EXIT = 3;
    final private int TYPE_TRACK = 4;
    final private int TYPE_RECORD = 5;
    private int mMenuType = TYPE_NONE;

    public void setUseSysytemPlayer(int bUseSysytemPlayer) {
        this.bUseSysytemPlayer = bUseSysytemPlayer;
    }

    private int currentSelectVideo, currentSelectAudio, currentSelectSubtitle;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void 	handleMessage(Message msg){
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_RECORD_LISTENER:
                    long spacedata = mAndroidUtil.getSDAvailableSizeData();
                    // Below the threshold, recordTV(0) stops the recording and also removes
                    // pending checks, which ends the loop; otherwise the check is posted again one
                    // minute out.
                    if (spacedata < BaseConstant.RECORD_TV_SPACES_DATA) {
                        recordTV(0);
                    } else {
                        handler.removeMessages(MSG_RECORD_LISTENER);
                        handler.sendEmptyMessageDelayed(MSG_RECORD_LISTENER,
                                MSG_RECORD_LISTENER_TIME);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * The XML and code constructors both fill the view through initChildView.
     */
    public VideoMenuN(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initChildView();
    }

    public VideoMenuN(Context context) {
        super(context);
        mContext = context;
        initChildView();
    }

    /**
     * Inflates the layout into this view, then wires listeners. The search data list and its
     * adapter are created before initSearchData fills them, and the list starts hidden until the
     * search tab opens it.
     */
    private void initChildView() {
        LayoutInflater.from(mContext).inflate(R.layout.videomenu_n, this);
        mRaduiGroup = (RadioGroup) findViewById(R.id.menu_group);
        mRaduiGroup.setOnCheckedChangeListener(checkedChangeListener);
        radioButtonSearch = (RadioButton) findViewById(R.id.menu_search);
        radioButtonSetting = (RadioButton) findViewById(R.id.menu_setting);
        radioButtonMenu = (RadioButton) findViewById(R.id.menu_menu);
        radioButtonExit = (RadioButton) findViewById(R.id.menu_exit);
        radioButtonTrack = (RadioButton) findViewById(R.id.menu_track);
        radioButtonRecord = (RadioButton) findViewById(R.id.menu_record);

        radioButtonSearch.setOnFocusChangeListener(mRadionButtonFocusChangeListener);
        radioButtonSetting.setOnFocusChangeListener(mRadionButtonFocusChangeListener);
        radioButtonMenu.setOnFocusChangeListener(mRadionButtonFocusChangeListener);
        radioButtonExit.setOnFocusChangeListener(mRadionButtonFocusChangeListener);
        radioButtonTrack.setOnFocusChangeListener(mRadionButtonFocusChangeListener);
        radioButtonRecord.setOnFocusChangeListener(mRadionButtonFocusChangeListener);
        // The group also gets the focus listener, but its id matches none of the listener's
        // branches, so for the group only sendDismissMsg runs.
        mRaduiGroup.setOnFocusChangeListener(mRadionButtonFocusChangeListener);

        mListViewSearch = (ListView) findViewById(R.id.search_list);
        mListViewSearch.setOnItemClickListener(itemClickListener);
        mListViewTrack = (ListView) findViewById(R.id.track_list);
        mMenu2Data = new ArrayList<VideoMenuInfo>();
        menu2Adapter = new Menu2Adapter(mContext, mMenu2Data);
        mListViewSearch.setAdapter(menu2Adapter);
        initSearchData();
        mListViewSearch.setVisibility(View.INVISIBLE);

        mTipsLayout = (RelativeLayout) findViewById(R.id.menu_tips);
        tipsTitle = (TextView) findViewById(R.id.tips_msg);
        // The tips box's OK button is handled by this view's onClick.
        findViewById(R.id.btn_ok).setOnClickListener(this);

        mEpgView = (EpgView) findViewById(R.id.video_epg);
        // Lets the EPG view press the menu tab while it has focus and hand focus back to that tab
        // when it loses it.
        mEpgView.setOnFocusChangeListener(mRadionButtonFocusChangeListener);
        mEditView = (EditView) findViewById(R.id.video_edit);
        mAndroidUtil = new AndroidUtil();
        // mAndroidUtil supplies free space for the recording checks; mSettings supplies the record
        // settings passed on in recordTV.
        mSettings = new Settings(getContext());

        inintListener();
    }

    /**
     * A RadioGroup fires no checked-change when an already checked button is clicked again, so
     * this click listener is what reopens the record tips on a repeat click.
     */
    private void inintListener() {
        radioButtonRecord.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mMenuType = TYPE_RECORD;
                showTips(TIPS_RECORD);
            }
        });
    }

    /**
     * Moving focus to the exit tab makes the focus listener open the exit tips.
     */
    public void backCheckExit() {
        radioButtonExit.requestFocus();
    }

    /**
     * A tab can be opened both by focus and by checking, so its open method may run twice; each
     * one just sets visibilities again, and openTrack rebuilds its adapter.
     */
    private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            videoPlayer.sendDismissMsg();
            switch (checkedId) {
                case R.id.menu_search:
                    openSearch();
                    break;
                case R.id.menu_record:
                    openRecord();
                    break;
                case R.id.menu_setting:
                    openSetting();
                    break;
                case R.id.menu_menu:
                    openMenu();
                    break;
                case R.id.menu_exit:
                    openExit();
                    break;
                case R.id.menu_track:
                    openTrack();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Shows only the search list and marks the search panel as current.
     */
    private void openSearch() {
        mTipsLayout.setVisibility(View.INVISIBLE);
        mEpgView.setVisibility(View.INVISIBLE);
        mEditView.setVisibility(View.INVISIBLE);
        mListViewTrack.setVisibility(View.INVISIBLE);
        mListViewSearch.setVisibility(View.VISIBLE);
        mMenuType = TYPE_SEARCH;
    }

    /**
     * showTips makes the tips box visible and hides the search list, so only the remaining panels
     * are hidden here.
     */
    public void openRecord() {
        mTipsLayout.setVisibility(View.INVISIBLE);
        mEpgView.setVisibility(View.INVISIBLE);
        mEditView.setVisibility(View.INVISIBLE);
        mListViewTrack.setVisibility(View.INVISIBLE);

        showTips(TIPS_RECORD);
        mMenuType = TYPE_RECORD;
    }

    /**
     * The tips box is not hidden here because showTips shows it again with the settings text.
     */
    private void openSetting() {
        mEpgView.setVisibility(View.INVISIBLE);
        mEditView.setVisibility(View.INVISIBLE);
        mListViewSearch.setVisibility(View.INVISIBLE);
        mListViewTrack.setVisibility(View.INVISIBLE);
        showTips(TIPS_SETTING);
        mMenuType = TYPE_SETTING;
    }

    /**
     * requestLayout and invalidate force the EPG view to lay out and redraw after being made
     * visible.
     */
    private void openMenu() {
        mTipsLayout.setVisibility(View.INVISIBLE);
        mListViewSearch.setVisibility(View.INVISIBLE);
        mEditView.setVisibility(View.INVISIBLE);
        mListViewTrack.setVisibility(View.INVISIBLE);
        mEpgView.setVisibility(View.VISIBLE);
        mEpgView.requestLayout();
        mEpgView.invalidate();
        mMenuType = TYPE_MENU;
    }

    /**
     * Reads the track list from the player each time, builds a fresh adapter, and then marks the
     * selected tracks. setSelectTrack runs after setAdapter so its checks apply to the new
     * adapter's positions.
     */
    private void openTrack() {
        mTipsLayout.setVisibility(View.INVISIBLE);
        mEpgView.setVisibility(View.INVISIBLE);
        mEditView.setVisibility(View.INVISIBLE);
        mListViewSearch.setVisibility(View.INVISIBLE);
        mListViewTrack.setVisibility(View.VISIBLE);

        mTackInfos = videoPlayer.getCurrentMediaPlayer().getTrackInfo();
        trackAdapter = new TrackAdapter(mContext, mTackInfos);
        mListViewTrack.setAdapter(trackAdapter);
        mListViewTrack.setOnItemClickListener(trackClickLisener);

        setSelectTrack();
        mMenuType = TYPE_TRACK;
    }

    /**
     * Hides the tab group, search list and edit view; recordTV(0) later makes the group visible
     * again.
     */
    public void isRecordNow() {
        mRaduiGroup.setVisibility(View.GONE);
        mListViewSearch.setVisibility(View.GONE);
        mEditView.setVisibility(View.GONE);
    }

    /**
     * The casts require the current player's class to match bUseSysytemPlayer. On the system path
     * the video query runs only on Lollipop and later, where getSelectedTrack exists, and no list
     * row is checked.
     */
    private void setSelectTrack() {
        Log.i("TAG", "setSelectTrack=bUseSysytemPlayer==" + bUseSysytemPlayer);

        if (bUseSysytemPlayer == 1) {
            currentAndroidMediaplayer = (AndroidMediaPlayer) videoPlayer.getCurrentMediaPlayer();
            MediaPlayer mediaPlayer = currentAndroidMediaplayer.getInternalMediaPlayer();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mediaPlayer.getSelectedTrack(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO);
            }
        } else if (bUseSysytemPlayer == 0) {
            currentIjkMediaplayer = (IjkMediaPlayer) videoPlayer.getCurrentMediaPlayer();
            // The returned indexes are used directly as list positions, so the rule is that the
            // adapter's rows follow getTrackInfo's order. A negative index means nothing of that
            // type is selected and is skipped. Example: video 0, audio 1, subtitle -1 checks rows
            // 0 and 1 only.
            int videoIndex = currentIjkMediaplayer.getSelectedTrack(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO);
            int audioIndex = currentIjkMediaplayer.getSelectedTrack(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO);
            int subtitleIndex = currentIjkMediaplayer.getSelectedTrack(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE);
            Log.i("TAG", "videoIndex=" + videoIndex + ",audioIndex=" + audioIndex + ",subtitleIndex=" + subtitleIndex);
            if (videoIndex >= 0) {
                mListViewTrack.setItemChecked(videoIndex, true);
            }
            if (audioIndex >= 0) {
                mListViewTrack.setItemChecked(audioIndex, true);
            }
            if (subtitleIndex >= 0) {
                mListViewTrack.setItemChecked(subtitleIndex, true);
            }
        }

    }

    /**
     * Shows the edit view over the other panels; mMenuType and the track list are left as they
     * are.
     */
    private void openEdit() {
        mTipsLayout.setVisibility(View.INVISIBLE);
        mEpgView.setVisibility(View.INVISIBLE);
        mListViewSearch.setVisibility(View.INVISIBLE);
        mEditView.setVisibility(View.VISIBLE);
        mEditView.requestLayout();
        mEditView.invalidate();
    }

    /**
     * Like openSetting, the tips box stays for showTips to fill with the exit text.
     */
    private void openExit() {
        mEpgView.setVisibility(View.INVISIBLE);
        mEditView.setVisibility(View.INVISIBLE);

        mListViewSearch.setVisibility(View.INVISIBLE);
        mListViewTrack.setVisibility(View.INVISIBLE);
        showTips(TIPS_EXIT);
        mMenuType = TYPE_EXIT;
    }

    /**
     * Fills the search list with three rows from string resources. Their order matters:
     * itemClickListener turns row position p into search type p + 1, so the rows map to types 1, 2
     * and 3.
     */
    private void initSearchData() {
        ArrayList<VideoMenuInfo> data2 = new ArrayList<VideoMenuInfo>();
        VideoMenuInfo info = new VideoMenuInfo();
        info.setmTitle(getResources().getString(R.string.videomenu_search_hand));
        data2.add(info);
        VideoMenuInfo info2 = new VideoMenuInfo();
        info2.setmTitle(getResources().getString(R.string.videomenu_search_auto));
        data2.add(info2);
        VideoMenuInfo info3 = new VideoMenuInfo();
        info3.setmTitle(getResources().getString(R.string.videomenu_search_all));
        data2.add(info3);
        mMenu2Data.clear();
        if (data2 != null) {
            mMenu2Data.addAll(data2);
        }
        menu2Adapter.notifyDataSetChanged();
    }

    /**
     * Each tab opens its panel when it gains focus, so moving through the tabs with the D-pad
     * opens panels without a click. Losing focus on a tab does nothing beyond sendDismissMsg.
     */
    private OnFocusChangeListener mRadionButtonFocusChangeListener = new OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            videoPlayer.sendDismissMsg();
            if (v.getId() == R.id.menu_record) {
                if (hasFocus) {
                    openRecord();
                }
            } else if (v.getId() == R.id.menu_search) {
                Log.d("mtg", "---menu_search:" + hasFocus);
                if (hasFocus) {
                    openSearch();
                }
            } else if (v.getId() == R.id.menu_setting) {
                Log.d("mtg", "---menu_setting:" + hasFocus);
                if (hasFocus) {
                    openSetting();
                }
            } else if (v.getId() == R.id.menu_menu) {
                Log.d("mtg", "---menu_menu:" + hasFocus);
                if (hasFocus) {
                    openMenu();
                }
            } else if (v.getId() == R.id.menu_exit) {
                Log.d("mtg", "---menu_exit:" + hasFocus);
                if (hasFocus) {
                    openExit();
                }
            } else if (v.getId() == R.id.menu_track) {
                Log.d("mtg", "---menu_exit:" + hasFocus);
                if (hasFocus) {
                    openTrack();
                }
            } else if (v.getId() == R.id.video_epg) {
                Log.d("mtg", "---video_epg:" + hasFocus);

                // Keeps the menu tab looking pressed while the EPG view holds focus. When the EPG
                // loses focus, focus goes back to that tab, which through this listener reopens
                // the EPG panel.
                if (hasFocus) {
                    findViewById(R.id.menu_menu).setPressed(true);
                } else {
                    findViewById(R.id.menu_menu).setPressed(false);
                    findViewById(R.id.menu_menu).requestFocus();
                }
            }

        }
    };
    /**
     * Acts only on the Ijk path. AbsListView updates a row's check state before calling this
     * listener, so isItemChecked(position) is the state after the click. The index arrays hold the
     * list positions of each track type.
     */
    private AdapterView.OnItemClickListener trackClickLisener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int[] trackVideoIndex = trackAdapter.getITrackTypeIndex(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO);
                Log.d("trackVideoIndex", "length=" + trackVideoIndex.length);
                int[] trackAudioIndex = trackAdapter.getITrackTypeIndex(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO);
                trackAdapter.getITrackTypeIndex(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE);
                if (bUseSysytemPlayer == 0) {
                    if (mListViewTrack.isItemChecked(position)) {
                        // A newly checked row in a type with more than one track becomes the only
                        // one: for example, audio rows {2, 3} and a click on 3 give
                        // selectTrack(3), deselectTrack(2) and row 2 unchecked. With a single
                        // track of that type nothing changes.
                        if (isContain(trackVideoIndex, position) && trackVideoIndex.length > 1) {
                            for (int i = 0; i < trackVideoIndex.length; i++) {
                                if (trackVideoIndex[i] == position) {
                                    Log.i("TAG", "未选中position=SELECT===" + position);
                                    currentIjkMediaplayer.selectTrack(position);
                                    mListViewTrack.setItemChecked(position, true);
                                } else {
                                    Log.i("TAG", "未选中position=DIS===" + position);
                                    currentIjkMediaplayer.deselectTrack(trackVideoIndex[i]);
                                    mListViewTrack.setItemChecked(trackVideoIndex[i], false);
                                }
                            }
                        }
                        if (isContain(trackAudioIndex, position) && trackAudioIndex.length > 1) {
                            for (int i = 0; i < trackAudioIndex.length; i++) {
                                if (trackAudioIndex[i] == position) {
                                    currentIjkMediaplayer.selectTrack(position);
                                    mListViewTrack.setItemChecked(position, true);
                                } else {
                                    currentIjkMediaplayer.deselectTrack(trackAudioIndex[i]);
                                    mListViewTrack.setItemChecked(trackAudioIndex[i], false);
                                }
                            }
                        }
                    } else {
                        // A click that unchecks a video or audio row checks it again, so those
                        // types never end with no checked row and the player is not called.
                        // Subtitle rows are in neither array, so their check just toggles.
                        if (isContain(trackVideoIndex, position) && trackVideoIndex.length >= 1) {
                            Log.i("TAG", "选中position=DIS===" + position);
                            mListViewTrack.setItemChecked(position, true);
                        }
                        if (isContain(trackAudioIndex, position) && trackAudioIndex.length >= 1) {
                            Log.i("TAG", "选中position=DIS===" + position);
                            mListViewTrack.setItemChecked(position, true);
                        }

                    }
                }

        }
    };

    /**
     * Linear search; an empty array gives false.
     */
    private boolean isContain(int[] arrary, int key) {
        for (int i = 0; i < arrary.length; i++) {
            if (arrary[i] == key) {
                return true;
            }
        }
        return false;
    }

    /**
     * With a DVB device present, stops playback, opens SearchActivity with search type position +
     * 1 (row 0 gives 1 and also adds playinto), then finishes the player. Without one, only a
     * toast is shown.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (DvbController.getInstance().existDvb()) {
                videoPlayer.onStop();
                Intent intent = new Intent(mContext, SearchActivity.class);
                intent.putExtra("needlauncher", true);
                intent.putExtra("searchtype", position + 1);
                Log.i("click postion", "" + position);
                if (position == 0) {
                    intent.putExtra("playinto", true);
                }
                mContext.startActivity(intent);
                videoPlayer.finish();
            } else {
                Toast.makeText(mContext, R.string.videomenu_nodevice, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Sets mTipsType before the text, since onClick reads it later. The record button label
     * follows mRecordType: 0 shows the start text, anything else the stop text. For any other
     * type, the old text stays but the box is still shown.
     */
    public void showTips(int type) {
        Button mButtonOk = (Button) findViewById(R.id.btn_ok);
        // Clears the pressed look that a previous OK click or DPAD_CENTER left on the button.
        mButtonOk.setPressed(false);
        mTipsType = type;
        if (type == TIPS_SETTING) {
            tipsTitle.setText(R.string.videomenu_tips_setting);
            mButtonOk.setText(R.string.videomenu_tips_ok);
        } else if (type == TIPS_EXIT) {
            tipsTitle.setText(R.string.videomenu_tips_quit);
            mButtonOk.setText(R.string.videomenu_tips_ok);
        } else if (type == TIPS_RECORD) {
            if(mRecordType == 0){
                mButtonOk.setText(R.string.videomenu_tips_record_start);
            }else{
                mButtonOk.setText(R.string.videomenu_tips_record_stop);
            }
            tipsTitle.setText(R.string.videomenu_tips_record);
        }
        mTipsLayout.setVisibility(View.VISIBLE);
        mListViewSearch.setVisibility(View.INVISIBLE);
        mTipsLayout.requestLayout();
        mTipsLayout.invalidate();
    }

    @Override
    public void onClick(View v) {
        // Every click resets the player's dismiss timer first.
        videoPlayer.sendDismissMsg();
        switch (v.getId()) {
            case R.id.btn_ok:
                v.setPressed(true);
                if (mTipsType == TIPS_SETTING) {
                    // Unlike the DPAD_CENTER path, this launch also passes callvideo and islocal,
                    // then finishes the player.
                    Intent intent = new Intent(mContext, SettingsActivity.class);
                    intent.putExtra("needlauncher", true);
                    intent.putExtra("callvideo", true);
                    intent.putExtra("islocal", isLocal);
                    mContext.startActivity(intent);
                    videoPlayer.finish();
                } else if (mTipsType == TIPS_EXIT) {
                    videoPlayer.closeToUpnp();
                } else if (mTipsType == TIPS_RECORD) {
                    // The free-space check guards starting only: with low space, this button
                    // starts no recording, but always stops one.
                    if (LiveVideoPlayerN.isDevicesTV()) {
                        long spacedata = mAndroidUtil.getSDAvailableSizeData();
                        if (mRecordType == 0 && spacedata < BaseConstant.RECORD_TV_SPACES_DATA) {
                            Toast.makeText(getContext(),
                                    getResources().getString(R.string.tips_record_not_enough_storage_space),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            // mRecordType 0 means not recording, so OK starts one. Otherwise it
                            // stops, and recordTV shows the tab group again, which isRecordNow hid.
                            if(mRecordType == 0){
                                recordTV(1);
                            }else{
                                recordTV(0);
                            }
                            mTipsLayout.setVisibility(View.INVISIBLE);
                            mListViewSearch.setVisibility(View.INVISIBLE);
                            mEditView.setVisibility(View.INVISIBLE);
                            mListViewTrack.setVisibility(View.INVISIBLE);
                            mEpgView.setVisibility(View.INVISIBLE);
                            // clearCheck leaves no tab checked, so checking the same tab next time
                            // fires onCheckedChanged again.
                            mRaduiGroup.clearCheck();
                            mEpgView.requestLayout();
                            mEpgView.invalidate();
                        }
                    } else {
                        // Recording is offered only when LiveVideoPlayerN.isDevicesTV() is true;
                        // otherwise the OK button only shows a failure toast.
                        Toast.makeText(getContext(),
                                getResources().getString(R.string.tips_record_tv_failure),
                                Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * data becomes mRecordType: 0 stops, anything else starts. A start also schedules the first
     * free-space check one minute out, which repeats each minute; a stop cancels it and shows the
     * tab group again in place of the tips, whether the tips' button or the check stopped it.
     * Both paths post a RecordEvent and pass data to usbTsStartRecord with the record settings.
     */
    public void recordTV(int data) {

        this.mRecordType = data;
        if (mRecordType == 0) {
            handler.removeMessages(MSG_RECORD_LISTENER);
            mRaduiGroup.setVisibility(View.VISIBLE);
            mTipsLayout.setVisibility(View.INVISIBLE);
            RecordEvent event = new RecordEvent();
            event.setRecord(false);
            EventBus.getDefault().post(event);
            Toast.makeText(getContext(),
                    getContext().getResources().getString(R.string.videomenu_tips_record_stop),
                    Toast.LENGTH_SHORT).show();
        } else {
            // The first free-space check comes one minute after the start; the handler then
            // reposts it every minute.
            handler.sendEmptyMessageDelayed(MSG_RECORD_LISTENER, MSG_RECORD_LISTENER_TIME);

            RecordEvent event = new RecordEvent();
            event.setRecord(true);
            EventBus.getDefault().post(event);
            Toast.makeText(getContext(),
                    getContext().getResources().getString(R.string.videomenu_tips_record_start),
                    Toast.LENGTH_SHORT).show();
        }
        // Both the start and the stop paths end here with data and the two record settings.
        DVBUtils.usbTsStartRecord(data, mSettings.getRecord_type(),
                mSettings.getRecordCryptedtype());
    }

    /**
     * Must be called before any listener or key event, since they all use videoPlayer. isLocal
     * goes to the EPG and edit views here and into the settings intent in onClick.
     */
    public void setVideoActivity(LiveVideoPlayerN activity, boolean isLocal) {
        videoPlayer = activity;
        this.isLocal = isLocal;
        mEpgView.initData(isLocal, true);
        mEditView.initData(isLocal);
        mEpgView.setVideo(videoPlayer);
    }

    /**
     * Passes the two packed values on to the EPG view unchanged.
     */
    public void autoRequestEpg(int statusAndSid, int netIdAndTsId) {
        Log.e(LOGTAG, "autoRequestEpg call getCurrentPlayerInfo");
        mEpgView.autoRequestEpg(statusAndSid, netIdAndTsId);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only INVISIBLE is checked; then the menu never intercepts, and in every other state
        // RelativeLayout's default applies.
        if (getVisibility() == INVISIBLE) {
            Log.d("mtg", "---Menu onInterceptTouchEvent INVISIBLE return false");
            return false;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keycode = event.getKeyCode();

        Log.d("mtg", "---Menu dispatchKeyEvent:" + keycode);
        // While INVISIBLE, keys are not passed to the children and the method reports them as
        // unhandled.
        if (getVisibility() == INVISIBLE) {
            Log.d("mtg", "---Menu dispatchKeyEvent:" + keycode + " INVISIBLE return false");
            return false;
        } else {
            Log.d("mtg", "---Menu dispatchKeyEvent:" + keycode + " VISIBLE");
            switch (keycode) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    // DPAD_CENTER on the settings tips opens SettingsActivity directly, with only
                    // needlauncher, and finishes the player; on the exit tips it closes the player.
                    if (mMenuType == TYPE_SETTING && mTipsLayout.getVisibility() == View.VISIBLE) {
                        findViewById(R.id.btn_ok).setPressed(true);
                        Intent intent = new Intent(mContext, SettingsActivity.class);
                        intent.putExtra("needlauncher", true);
                        mContext.startActivity(intent);
                        videoPlayer.finish();
                        return true;
                    } else if (mMenuType == TYPE_EXIT && mTipsLayout.getVisibility() == View.VISIBLE) {
                        ((Activity) mContext).finish();
                        return true;
                    }
                    break;

                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // DPAD_DOWN resets the dismiss timer, and on the menu panel moves focus into
                    // the EPG view; the key is still dispatched below.
                    videoPlayer.sendDismissMsg();
                    if (mMenuType == TYPE_MENU) {
                        mEpgView.requestFocus();
                    }
                    break;

            }
            // Any key not consumed above, including DPAD_CENTER outside those two tips, follows
            // normal dispatch to the focused child.
            return super.dispatchKeyEvent(event);
        }
    }

}
