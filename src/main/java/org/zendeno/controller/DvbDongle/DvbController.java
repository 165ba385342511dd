/*
 * Wraps the native DVB dongle layer (DVBUtils) in a lazily built singleton that turns native
 * events into app actions. The constructor registers mEventHandler as the native event callback,
 * so native events arrive as Messages whose what code picks the handling. The handler decodes byte
 * buffers into SearchInfo and FrontendParam objects, merges scanned channels with the cached
 * database list, stores the result through LiveDataBaseHelper and DBManager, and calls whichever
 * listeners the screens registered. initDevice must run before any call that reads the stored
 * Context or Settings: it stores them, passes the saved settings to the native layer and starts
 * the thread that opens the device, while onDestory clears the start flag and closes the device.
 * The other methods pass scan, play, login and permission requests to the native layer or a root
 * shell, or look up a local IPv4 address.
 */
package org.zendeno.controller.DvbDongle;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;

import org.zendeno.AndroidUtil;
import org.zendeno.DVBUtils;
import org.zendeno.HexDump;
import org.zendeno.LiveApplication;
import org.zendeno.WelcomeActivity;
import org.zendeno.advertisement.InitListener;
import org.zendeno.advertisement.TunerCountryActivity;
import org.zendeno.controller.data.LiveDataBaseHelper;
import org.zendeno.dvb.ChannelParam;
import org.zendeno.dvb.FrontendParam;
import org.zendeno.dvb.SearchInfo;
import org.zendeno.epg.EpgCurrentListener;
import org.zendeno.epg.EpgRefreshListener;
import org.zendeno.liveplayer.LiveChannelUtil;
import org.zendeno.liveplayer.LiveSingleListener;
import org.zendeno.liveplayer.LiveVideoPlayerN;
import org.zendeno.player.ChanelCacheBean;
import org.zendeno.player.DBManager;
import org.zendeno.player.Settings;
import org.zendeno.search.SearchActivity;
import org.zendeno.search.SearchProgramListener;
import org.zendeno.search.SearchResultActivity;

/**
 * Singleton
 * Provide interface to common operations of DVB Dongle
 */
public class DvbController {
    /**
     * Built by the first getInstance call and kept in this static field afterwards; getInstance
     * does no locking, so the shared instance and all its state are used from whatever threads
     * call it.
     */
    private static DvbController sDvbController;
    /**
     * Null until initDevice runs; openDevice, getAppContext, the hardware error toasts and the USB
     * event handling all read it, so those paths need initDevice to have been called first.
     */
    private Context mAppContext;
    /**
     * Not assigned in this class; openDevice hands it to UsbManager.requestPermission, so the
     * permission result is delivered through whatever PendingIntent was placed here before that
     * call.
     */
    public static PendingIntent permissionIntent;
    private UsbHandler mUsbIOHandler;
    /**
     * Created in initDevice; SetHostIP checks it for null but ConnectToServer reads it directly,
     * so ConnectToServer needs initDevice to have run.
     */
    private Settings mSettings;
    private UsbManager mUsbManager;
    private LiveVideoPlayerN mLiveVideoPlayerN;
    /**
     * Set to 1 by event 8 when it reports a non-zero arg1 and back to 0 when it reports zero;
     * event 7 shows its reminder only while this is 1.
     */
    private static int bHwWareErrInfo = 0;
    /**
     * Counts event 7 arrivals while the error flag is 1 and is not reset when event 8 clears the
     * flag, so the every-third reminder cadence carries over from earlier errors.
     */
    private static int hwErrTime = 0;
    public static boolean isLauncher = false;
    /**
     * Set to true when a signal event with status 0 finds no device through existDvb; while it is
     * true, a later USB-ready event skips the channel reload and activity launch and only notifies
     * listeners.
     */
    public static boolean isPullOut = false;
    private EpgRefreshListener epgRefreshListener;
    private EpgCurrentListener mEpeCurrentListener;
    /**
     * The two test message codes are far above the native event codes handled in the same switch
     * (0 to 18), so the simulated search messages cannot be mistaken for native events.
     */
    private final int MSG_TESTDATA = 1001;
    private final int MSG_TESTINIT_PLAYER = 1002;

    /**
     * Holds the last thread started by StartReadingThread; a new one replaces it only once it has
     * reached TERMINATED.
     */
    private Thread _readingThread = null;
    private String TAG = "mtg";

    private SearchProgramListener searchProgramListener;
    private LiveSingleListener mSingleListener;
    private InitListener mInitListener;
    /**
     * Overwritten by every getAllProgram call with the array the native layer returned, which may
     * be null.
     */
    private ChannelParam[] mTotalChannel;
    /**
     * Both lists are cleared and refilled by each USB-ready event that takes the reload path, so
     * repeated insertions do not pile up old channels.
     */
    private ArrayList<ChannelParam> allChannelList = new ArrayList<ChannelParam>();
    private ArrayList<String> allChannelUUIDList = new ArrayList<String>();
    private ArrayList<ChannelParam> allAliveChannelList = new ArrayList<ChannelParam>();

    /**
     * Field initializers run before the constructor body, so mEventHandler already exists when it
     * is handed to the native layer here; from then on every native event is posted to it.
     */
    private DvbController() {
        DVBUtils.getInstance().setEventCallback(mEventHandler);
    }

    // counter for the simulated search data
    int testCount = 1;

    /**
     * A Handler built with no Looper binds to the Looper of the thread that creates it, so the
     * first getInstance call must happen on a thread with a Looper, normally the main thread, and
     * every case below then runs on that thread.
     */
    private Handler mEventHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each case reads arg1, arg2 and obj differently; for example event 2 treats arg1 as
            // the total and arg2 as the done count, while event 8 only tests arg1 for zero.
            switch (msg.what) {

                // Status 0 is split into weak signal or removed device, status 1 reports a good
                // signal, and any other status value is ignored; nothing happens when no signal
                // listener is registered.
                case 0: { // USBTS_USER_EVT_SIGNAL
                    int status = msg.arg1;

                    if (mSingleListener != null) {
                        if (status == 0) {
                            // existDvb is false only when neither a local stream nor a remote
                            // login is present, and that case is treated as a removed dongle
                            // rather than a weak signal.
                            if (existDvb()) {
                                Log.d(TAG, "USBTS_USER_EVT_SIGNAL status:" + status + " singal weak");
                                mSingleListener.singleUpdate(LiveSingleListener.SING_WEAK);
                            } else {
                                Log.d(TAG, "USBTS_USER_EVT_SIGNAL status:" + status + " pullout");
                                mSingleListener.singleUpdate(LiveSingleListener.USB_PULLOUT);
                                isPullOut = true;
                            }

                        } else if (status == 1) {
                            mSingleListener.singleUpdate(LiveSingleListener.SING_GOOD);
                        }
                    }
                    break;
                }
                case 1: { // USBTS_USER_EVT_SCANFINISHED
                    int activity_Status = LiveApplication.getStatus();
                    Log.d(TAG, "USBTS_USER_EVT_SCANFINISHED:" + activity_Status);
                    // Re-reads the full channel list from the native layer, which also replaces
                    // mTotalChannel.
                    ChannelParam[] totalChannel = DvbController.getInstance().getAllProgram();
                    ArrayList<ChanelCacheBean> aliveCatchedDBChannelBeanList = DBManager.getAliveChanelCacheBean();
                    ArrayList<ChannelParam> allFlashChannelsList = null;
                    // allFlashChannelsList stays null when the scan found nothing; both branches
                    // below read it only when totalChannel is non-empty, so the null is never
                    // dereferenced.
                    if (totalChannel != null && totalChannel.length > 0) {
                        // dvb send
                        allFlashChannelsList = new ArrayList<ChannelParam>(Arrays.asList(totalChannel));
                    }

                    // With cached alive channels in the database the scan result is merged into
                    // the cached order; without them the scanned array is stored in its native
                    // order.
                    if (aliveCatchedDBChannelBeanList != null
                            && aliveCatchedDBChannelBeanList.size() >= 1) {
                        // db exists
                        HashMap<Integer, ChannelParam> repeatedChannelsMap = new HashMap<Integer, ChannelParam>();
                        ArrayList<Integer> orderList = new ArrayList<Integer>();
                        // When the database has channels but the scan found none, nothing is
                        // stored and the live program list keeps its previous contents.
                        if (totalChannel != null && totalChannel.length > 0) {
                            // dvb exists
                            for (int i = 0; i < totalChannel.length; i++) {
                                ChannelParam temp = totalChannel[i];
                                for (int j = 0; j < aliveCatchedDBChannelBeanList.size(); j++) {
                                    ChanelCacheBean cache = aliveCatchedDBChannelBeanList.get(j);
                                    //dvb repeateds with db beans
                                    if ((temp.getNetworkID() == 0 || temp.getNetworkID() == 0xffff)
                                            && (temp.getTs_id() != 0 && temp.getTs_id() != 0xffff)) {
                                        // only ts_id
                                        if (temp.getProgramPID() == cache.getPid()
                                                && temp.getTs_id() == cache.getTsid()) {
                                            repeatedChannelsMap.put(j, temp);
                                        }
                                    }

                                    if ((temp.getTs_id() == 0 || temp.getTs_id() == 0xffff)
                                            && (temp.getNetworkID() != 0 && temp.getNetworkID() != 0xffff)) {
                                        //only network id
                                        if (temp.getProgramPID() == cache.getPid()
                                                && temp.getNetworkID() == cache.getNetworkid()) {
                                            repeatedChannelsMap.put(j, temp);
                                        }
                                    }

                                    if (temp.getTs_id() != 0
                                            && temp.getTs_id() != 0xffff
                                            && temp.getNetworkID() != 0
                                            && temp.getNetworkID() != 0xffff) {
                                        //network id and ts_id both available
                                        if (temp.getProgramPID() == cache.getPid()
                                                && temp.getTs_id() == cache.getTsid()
                                                && temp.getNetworkID() == cache.getNetworkid()) {
                                            repeatedChannelsMap.put(j, temp);
                                        }
                                    }
                                }
                            }
                            //扫台的时候，如果db中有与扫到台有重，list里面的顺序以db中的排序为准。


                            Comparator<Integer> comparator =  new Comparator<Integer>() {
                                @Override
                                public int compare(Integer s1, Integer s2) {
                                     return (s1.intValue() - s2.intValue()) ;
                                }
                            };
                            // The reordering runs only when at least one scanned channel matched a
                            // cached bean; otherwise the scan order is kept as is.
                            if (repeatedChannelsMap.size() > 0) {
                                //先将实时刷新list中与db中数据相同的数据remove, 在按照db中数据顺序插入
                                ArrayList<Integer> indexs = new ArrayList<Integer>(repeatedChannelsMap.keySet());
                                Collections.sort(indexs, comparator);
                                for (int i = 0; i < repeatedChannelsMap.size(); i++) {
                                    allFlashChannelsList.remove(repeatedChannelsMap.get(indexs.get(i)));
                                }

                                // Reinserting in ascending cached position puts each matched
                                // channel at its database index, and an index beyond the current
                                // size is appended. Example: after removal the list is [A, B, C]
                                // and matches sit at cached positions 0 and 5; X goes to index 0
                                // giving [X, A, B, C], and Y's 5 exceeds the size 4, so Y is
                                // appended.
                                for (int i = 0; i < indexs.size(); i++) {
                                    int index = indexs.get(i);
                                    if (index <= allFlashChannelsList.size()) {
                                        allFlashChannelsList.add(index, repeatedChannelsMap.get(index));
                                    } else {
                                        allFlashChannelsList.add(repeatedChannelsMap.get(index));
                                    }
                                }
                            }
                            // The merged list becomes the live program list and is written back to
                            // the database, replacing the order the scan produced.
                            LiveDataBaseHelper.getInstance().setAllPragram(allFlashChannelsList);
                            ArrayList<ChanelCacheBean> allChannelCacheBean = new ArrayList<ChanelCacheBean>();
                            for (int i = 0; i < allFlashChannelsList.size(); i++) {
                                ChanelCacheBean temp = DBManager.channelParam2ChanelCacheBean(allFlashChannelsList.get(i));
                                // Each bean written back from a scan gets alive value 0, in this
                                // branch and in the empty-database branch alike.
                                temp.setAlive(0);
                                allChannelCacheBean.add(temp);
                            }
                            for (int i = 0; i < allChannelCacheBean.size(); i++) {
                                Log.e("DvbController", "modify cache name =" + allChannelCacheBean.get(i).getName());
                            }
                            DBManager.saveChanel(allChannelCacheBean);
                        }
                    } else {
                        // With an empty database the scanned array is used directly;
                        // allFlashChannelsList was built from the same array above, so both hold
                        // the same order.
                        if (totalChannel!= null && totalChannel.length > 0) {
                            //dbcache list is empty
                            LiveDataBaseHelper.getInstance().setAllPragram(totalChannel);
                            ArrayList<ChanelCacheBean> allSearchedChannelCacheBean = new ArrayList<ChanelCacheBean>();
                            for (int i = 0; i < allFlashChannelsList.size(); i++) {
                                ChanelCacheBean temp = DBManager.channelParam2ChanelCacheBean(allFlashChannelsList.get(i));
                                temp.setAlive(0);
                                allSearchedChannelCacheBean.add(temp);
                            }
                            DBManager.saveChanel(allSearchedChannelCacheBean);
                        }
                    }
                    Log.e("scan", "size = " + LiveDataBaseHelper.getInstance().getAllLiveParam().size());
                    // After the lists are stored, only the current screen is told: the search
                    // result screen stops receiving, the player gets SING_INITED, and any other
                    // status gets no call.
                    if (activity_Status == LiveApplication.STATUS_SEARCH_RESULT) {
                        if (searchProgramListener != null) {
                            searchProgramListener.onStopRecive();
                        }
                    } else if (activity_Status == LiveApplication.STATUS_PLAYER) {
                        if (mSingleListener != null) {
                            mSingleListener.singleUpdate(LiveSingleListener.SING_INITED);
                        }
                    }
                    break;
                }
                case 2: { // scan progress with scanned channels
                    Log.d(TAG, "DVBScan scaned/total:" + msg.arg2 + "/" + msg.arg1);
                    // arg1 is the total number of frontends to scan and arg2 the number already
                    // scanned; a total of 0 drops the message before its buffer is parsed.
                    int totalfenum = msg.arg1;
                    if (totalfenum == 0) {
                        Log.d(TAG, "DVBScan break" + msg.arg2 + "/" + msg.arg1);
                        break;
                    }
                    // handleSearchInfo decodes the radio and TV channels carried in msg.obj; the
                    // tests below only choose which first channel name to log.
                    SearchInfo info = handleSearchInfo(msg);
                    if (info != null && info.getmScanedTVChannel() != null && info.getmScanedTVChannel().length > 0) {
                        print("-----search info:" + info.getmScanedTVChannel()[0].getName());
                    } else if (info != null && info.getmScanedRadioChannel() != null && info.getmScanedRadioChannel().length > 0) {
                        print("-----search info:" + info.getmScanedRadioChannel()[0].getName());
                    } else {
                        print("-----search info null");
                    }
                    // The listener receives the decoded channels together with the total and done
                    // counts, so it can show both found channels and progress.
                    if (searchProgramListener != null) {
                        searchProgramListener.onRecive(info, totalfenum, msg.arg2);
                    }

                    break;
                }
                case 3: { // usb device status change
                    // Status 0 is handled as removal, 1 marks the device as initialized and 2
                    // clears that mark and reports an init error; other values do nothing.
                    int usbstatus = msg.arg1;
                    Log.d(TAG, "usb status :" + usbstatus);
                    if (usbstatus == 0) {
                        Log.i("usb", "pull out");
                        // DVBUtils.bUsbTsDeviceInitok is a shared static flag, so other code
                        // reading it sees the device as not ready from here on.
                        DVBUtils.bUsbTsDeviceInitok = 0;
                        if (mSingleListener != null) {
                            mSingleListener.singleUpdate(LiveSingleListener.USB_PULLOUT);
                        }
                        if (mInitListener != null) {
                            mInitListener.initError();
                        }
                        // The running activity name is compared with the full class names of the
                        // two search screens, and the matching one is sent its FINISH broadcast so
                        // it closes; renaming or moving those classes would stop this match.
                        String currentActivity = AndroidUtil.getRunningActivityName(getAppContext());
                        Log.i("currentActivity", currentActivity);
                        if("org.zendeno.search.SearchActivity".equals(currentActivity)) {
                            getAppContext().sendBroadcast(new Intent(SearchActivity.FINISH));
                        }
                        if("org.zendeno.search.SearchResultActivity".equals(currentActivity)) {
                            getAppContext().sendBroadcast(new Intent(SearchResultActivity.FINISH));
                        }
                    } else if (usbstatus == 1) {
                        // The screen status is read before any listener or activity is started, so
                        // the final branch acts on the screen that was current when the event
                        // arrived.
                        int activityStatus = LiveApplication.getStatus();
                        DVBUtils.bUsbTsDeviceInitok = 1;
                        Log.i("initfinish", isPullOut + "");
                        // The full reload runs only when no pull-out was flagged and the native
                        // layer reports the device present with exactly 1; otherwise an init
                        // listener, if set, gets initFinsh, or else the player gets USB_PULLIN.
                        if (!isPullOut && DVBUtils.getInstance().usbTsIsUSBExisted() == 1 ) {
                            isPullOut = false;
                            // Both lists are emptied before refilling so channels from an earlier
                            // insertion do not remain.
                            allChannelList.clear();
                            allAliveChannelList.clear();
                            ChannelParam[] totalChannel = DvbController.getInstance().getAllProgram();
                            if (totalChannel != null) {
                                allChannelList.addAll(Arrays.asList(totalChannel));
                            }

                            ArrayList<ChanelCacheBean> aliveDBCacheChannelList = DBManager.getAliveChanelCacheBean();
                            Log.e("DvbController", "cacheBeans size = " + aliveDBCacheChannelList.size());
                            // With cached channels, chanelCacheBeans2ChannelParams builds the
                            // displayed list from the native list and the cache; without them the
                            // native array is used as is, and nothing is stored when it is null or
                            // empty.
                            if (aliveDBCacheChannelList != null && aliveDBCacheChannelList.size() != 0) {//DB 中有台才去检测台是否alive
                                allAliveChannelList.addAll(LiveChannelUtil.chanelCacheBeans2ChannelParams(allChannelList, aliveDBCacheChannelList));
                                Log.e("DvbController", "DvbController displayChannel size =" + allAliveChannelList.size());
                                LiveDataBaseHelper.getInstance().setAllPragram(allAliveChannelList);

                            } else {
                                if (totalChannel != null && totalChannel.length > 0) {

                                    LiveDataBaseHelper.getInstance().setAllPragram(totalChannel);
                                }
                            }

                            // The welcome screen is closed first, then the player is opened when
                            // channels exist, or the country selection screen when none do.
                            getAppContext().sendBroadcast(new Intent(WelcomeActivity.FINISH));
                            if (totalChannel != null && totalChannel.length > 0) {

                                Log.d(TAG, "USB re insertion channl size:" + totalChannel.length);
                                Intent intent = new Intent(getAppContext(), LiveVideoPlayerN.class);
                                // FLAG_ACTIVITY_NEW_TASK is needed because the stored Context need
                                // not be an Activity, and Android requires a new task to start an
                                // activity from a non-Activity Context.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra(LiveVideoPlayerN.ISLOCAL, false);
                                getAppContext().startActivity(intent);
                            } else {
                                Intent intent = new Intent(getAppContext(), TunerCountryActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                getAppContext().startActivity(intent);
                                Log.d(TAG, "USB re insertion channl null:");
                            }
                        } else if (mInitListener != null) {
                            mInitListener.initFinsh();
                        } else if (activityStatus != LiveApplication.STATUS_SEARCH_RESULT && activityStatus == LiveApplication.STATUS_PLAYER) {
                            if (mSingleListener != null) {
                                mSingleListener.singleUpdate(LiveSingleListener.USB_PULLIN);//pull in
                            }
                        }
                    } else if (usbstatus == 2) {
                        // Clears the ready flag, closes the welcome screen and reports the init
                        // error, without touching the channel lists.
                        DVBUtils.bUsbTsDeviceInitok = 0;
                        getAppContext().sendBroadcast(new Intent(WelcomeActivity.FINISH));
                        if (mInitListener != null) {
                            mInitListener.initError();
                        }

                    }
                    break;
                }
                // A periodic reminder that shows a toast on every third arrival while the hardware
                // error flag is set; example: counts 1 and 2 show nothing, 3 shows the toast, 4
                // and 5 nothing, 6 shows it again.
                case 7: { // repeated hardware error reminder
                    if (bHwWareErrInfo == 1) {
                        hwErrTime++;
                        if ((hwErrTime % 3) == 0) {
                            Toast.makeText(mAppContext, "Hardware Error!!Please check Your USB Device", Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
                }
                case 8: { // USBTS_USER_HARDWARE_ERROR
                    Log.d(TAG, "USBTS_USER_HARDWARE_ERROR");
                    // A non-zero arg1 sets the error flag and shows a toast at once; zero clears
                    // the flag so later event 7 messages are silent.
                    if (msg.arg1 != 0) {
                        bHwWareErrInfo = 1;
                        Toast.makeText(mAppContext, "Hardware Error!Please check Your USB Device", Toast.LENGTH_LONG).show();
                    } else {
                        bHwWareErrInfo = 0;
                    }
                    break;
                }
                case 9: { // no program to search
                    if (mInitListener != null) {
                        mInitListener.noProgramTosearch();
                    }
                    break;
                }
                case 10: { // current epg
                    Log.d(TAG, "msg epg current");
                    // The top 16 bits of arg1 are taken only for the log; example: arg1 0x00020005
                    // gives epgStatus 2. The listener receives the raw arg1 and arg2 unchanged.
                    int epgStatus = (msg.arg1 >> 16) & (0xFFFF);
                    Log.d("mtg", "---hand epgStatus:" + epgStatus);
                    if (mEpeCurrentListener != null) {
                        mEpeCurrentListener.onRefresh(msg.arg1, msg.arg2);
                    }
                    break;
                }
                case 11: { // weekly epg
                    Log.d(TAG, "msg epg weekly");
                    int epgStatus = (msg.arg1 >> 16) & (0xFFFF);
                    Log.d("mtg", "---hand epgStatus:" + epgStatus);
                    // Weekly EPG updates go to epgRefreshListener, current EPG updates to
                    // mEpeCurrentListener; each kind is dropped when its listener is null.
                    if (epgRefreshListener != null) {
                        epgRefreshListener.onRefresh(msg.arg1, msg.arg2);
                    }
                    break;
                }
                case 13: { // frontend param of the scanned frequency
                    // Decodes the frontend parameters of the frequency being scanned from msg.obj
                    // and reports frequency and symbol rate or bandwidth to the search listener.
                    handleScanParam(msg);
                    break;
                }

                case 18:
                    // Forwards scan progress counts without any channel data.
                    handleScanInfo(msg);
                    break;
                // Simulated search started by searchProgram(): while testCount runs from 1 to 5
                // each message sends one fake result with progress testCount*10 of 100 and
                // schedules the next one 800 ms later; at 6 the listener is told to stop.
                // testCount grows on every message and is not reset, so a later simulated search
                // goes straight to onStopRecive.
                case MSG_TESTDATA: {
                    if (testCount < 6) {
                        // With no search listener nothing is sent and no next message is
                        // scheduled, so the simulation ends, though testCount still grows.
                        if (searchProgramListener != null) {
                            SearchInfo searchInfo = new SearchInfo();
                            searchInfo.setmRadioNum(testCount);
                            searchInfo.setmTvNumber(testCount);
                            ChannelParam[] channelParam = new ChannelParam[1];
                            ChannelParam param = new ChannelParam();
                            param.setName("CCTV-" + testCount);
                            param.setPlayURL("/system/media/gn_resources/video/动感视频.mp4");
                            channelParam[0] = param;
                            // The same one-element array is given as both the radio and the TV
                            // result.
                            searchInfo.setmScanedRadioChannel(channelParam);
                            searchInfo.setmScanedTVChannel(channelParam);
                            searchProgramListener.onRecive(searchInfo, 100, testCount * 10);
                            mEventHandler.sendEmptyMessageDelayed(MSG_TESTDATA, 800);
                        }
                    } else {
                        if (searchProgramListener != null) {
                            searchProgramListener.onStopRecive();
                        }
                    }
                    testCount++;
                    break;
                }
                case MSG_TESTINIT_PLAYER: {
                    // Sent by getProgram one second after the call, so the listener's
                    // onFinalProgeam runs on the handler thread after that delay.
                    if (searchProgramListener != null) {
                        searchProgramListener.onFinalProgeam();
                    }
                    break;
                }
            }
        }
    };

    /**
     * Reposts the values as event 10 so the current EPG listener runs on the handler thread,
     * exactly as when the native layer sends the event.
     */
    public void updateCurrentPF(int arg1, int arg2) {
        if (mEventHandler != null) {
            Message usb_message = mEventHandler.obtainMessage();
            usb_message.what = 10;
            usb_message.arg1 = arg1;
            usb_message.arg2 = arg2;
            mEventHandler.sendMessage(usb_message);
        }
    }

    /**
     * The first call builds the controller, which also registers its handler with the native
     * layer, so this must first be called on a thread with a Looper.
     */
    public static DvbController getInstance() {
        if (sDvbController == null) {
            sDvbController = new DvbController();
        }
        return sDvbController;
    }

    /**
     * Sets everything the native layer needs and then opens the device; the Context is stored
     * first because DVBUtils and Settings use it, and StartReadingThread comes last so the device
     * is opened after all parameters are in place.
     */
    public void initDevice(Context context) {
        this.mAppContext = context;
        DVBUtils.getInstance().mApplicationContext = mAppContext;
        mSettings = new Settings(mAppContext);
        // The external storage path becomes the native root directory; a usbtv.hex file there is
        // only checked for existence, and the firmware actually passed on is read from the app's
        // assets.
        String sdpath = android.os.Environment.getExternalStorageDirectory().getAbsolutePath();
        if (sdpath != null) {
            DVBUtils.usbTsSetRootDirectory(sdpath);
            File sdcardfile = new File(sdpath + "/" + "usbtv.hex");
            if (sdcardfile.exists()) {
                sdcardfile.lastModified();
            }
        }
        DVBUtils.registerusbFilter();
        DVBUtils.usbTsReadFirmware(mAppContext.getAssets(), "usbtv.hex");

        DVBUtils.usbTsSetUpnpDisplayname(Build.MODEL);

        // Login host, port, user name and password come from Settings and are sent on each
        // initDevice call.
        DVBUtils.usbTsSetUserParam(mSettings.getLogInHostIp(), mSettings.getLogInHostPort(), mSettings.getLogInUsername(), mSettings.getLogInUserPassword());
        Log.e(TAG, "tsoutmode:" + mSettings.getUpnpOutTs());
        // The native layer takes int flags, so each saved boolean is passed as 1 or 0, here and
        // for the UDP settings below.
        DVBUtils.usbTsSetUpnpFormat(mSettings.getUpnpOutTs() ? 1 : 0);

        // UDP output is configured and started only when an address has been saved; otherwise the
        // native UDP settings are left untouched.
        if (mSettings.getUdpIpAddress() != null) {
            DVBUtils.usbTsSetUDPParam(mSettings.getUdpIpAddress(), mSettings.getUDPPort());
            DVBUtils.usbTsSetUDPStart(mSettings.getUDPOutEnabled() ? 1 : 0, mSettings.getUDPOutOutMode() ? 1 : 0);
            Log.e(TAG, "udpout:" + mSettings.getUDPOutEnabled() + ", outmode:" + mSettings.getUDPOutOutMode());
        }

        StartReadingThread();

    }

    /**
     * Reads one frontend parameter record from the start of the buffer; every multi-byte field is
     * little-endian, the lower index holding the low byte, so bytes 0x34, 0x12 give 0x1234.
     * Layout: four 2-byte fields at 0 to 7, then from 8 the frequency (4 bytes), frontend type
     * (+4), ts id (+6), network id (+8), two satellite indexes (+10, +12), azimuth (+14), and
     * type-specific fields from +16.
     */
    private void handleScanParam(Message msg) {
        FrontendParam feParam = new FrontendParam();
        if (feParam == null) {
            return;
        }
        // A missing buffer makes the method return without setting any field or calling the
        // listener.
        byte[] reseulStruct = (byte[]) msg.obj;
        if (reseulStruct == null) {
            return;
        }
        int mFeParamOffset = 0;
        /*two bytes type*/
        int param_type = reseulStruct[mFeParamOffset + 0 + 1] & 0x00FF;
        param_type = param_type << 8;
        param_type = param_type | (reseulStruct[mFeParamOffset + 0] & 0x00FF);
        feParam.setrfchno(param_type);
        /*two bytes reserved*/
        param_type = reseulStruct[mFeParamOffset + 2 + 1] & 0x00FF;
        param_type = param_type << 8;
        param_type = param_type | (reseulStruct[mFeParamOffset + 2] & 0x00FF);
        feParam.setFEReserved(param_type);

        /*two bytes fe_index*/
        param_type = reseulStruct[mFeParamOffset + 4 + 1] & 0x00FF;
        param_type = param_type << 8;
        param_type = param_type | (reseulStruct[mFeParamOffset + 4] & 0x00FF);
        feParam.setIndex(param_type);
        /*two bytes param_flag*/
        param_type = reseulStruct[mFeParamOffset + 6 + 1] & 0x00FF;
        param_type = param_type << 8;
        param_type = param_type | (reseulStruct[mFeParamOffset + 6] & 0x00FF);
        feParam.setPropFlag(param_type);

        int frequence = 0;
        /*apply to all*/
        frequence = (reseulStruct[mFeParamOffset + 8 + 3]) & 0x000000FF;
        frequence = frequence << 8;
        frequence = frequence | ((reseulStruct[mFeParamOffset + 8 + 2]) & 0x000000FF);
        frequence = frequence << 8;
        frequence = frequence | ((reseulStruct[mFeParamOffset + 8 + 1]) & 0x000000FF);
        frequence = frequence << 8;
        frequence = frequence | ((reseulStruct[mFeParamOffset + 8 + 0]) & 0x000000FF);
        feParam.setFrequency(frequence);
        /*apply to all, fe_type*/
        int feType = 0;
        // Masking keeps the type in the range 0 to 255, so a byte of 0x80 or more is not read as a
        // negative type.
        feType = (0x000000FF) & (reseulStruct[mFeParamOffset + 8 + 4]);
        feParam.setFrontEndType(feType);

        Log.i(TAG, "FE param offset " + Integer.toHexString(mFeParamOffset) + ",Freq:" + Integer.toHexString(frequence) + ",FEtype: " + Integer.toHexString(feType));
        // The dump length comes from the native struct size, so the logged bytes match the native
        // record.
        Log.i(TAG, "Data" + HexDump.dumpHexString(reseulStruct, mFeParamOffset, DVBUtils.usbTsgetOneFrontendStructSize()));
        /*apply to all, ts_id*/
        int ts_id = (reseulStruct[mFeParamOffset + 8 + 7] & 0x000000FF);
        ts_id = ts_id << 8;
        ts_id = ts_id | (reseulStruct[mFeParamOffset + 8 + 6] & 0x000000FF);
        feParam.setTs_id(ts_id);

        /*apply to all, original_network_id*/
        int orginal_network_id = (reseulStruct[mFeParamOffset + 8 + 9] & 0x000000FF);
        orginal_network_id = orginal_network_id << 8;
        orginal_network_id = orginal_network_id | (reseulStruct[mFeParamOffset + 8 + 8] & 0x000000FF);
        feParam.setOrginal_network_id(orginal_network_id);

        /*apply to sat, sat type*/
        int statelliteIndex = (reseulStruct[mFeParamOffset + 8 + 11] & 0x000000FF);
        statelliteIndex = statelliteIndex << 8;
        statelliteIndex = statelliteIndex | (reseulStruct[mFeParamOffset + 8 + 10] & 0x000000FF);
        feParam.setStatelliteIndex(statelliteIndex);

        /*apply to sat, fe sat type*/
        int feSatelliteIndex = (reseulStruct[mFeParamOffset + 8 + 13] & 0x000000FF);
        feSatelliteIndex = feSatelliteIndex << 8;
        feSatelliteIndex = feSatelliteIndex | (reseulStruct[mFeParamOffset + 8 + 12] & 0x000000FF);
        feParam.setFeSatelliteIndex(feSatelliteIndex);

        /*apply to sat, azimuth*/
        int azimuth = (reseulStruct[mFeParamOffset + 8 + 15] & 0x000000FF);
        azimuth = azimuth << 8;
        azimuth = azimuth | (reseulStruct[mFeParamOffset + 8 + 14] & 0x000000FF);
        feParam.setAzimuth(azimuth);

        // Type 1 reads a 4-byte symbol rate; the listed other types read one-byte fields; any
        // other type sets only the common fields and notifies no listener.
        switch (feType) {
            case 1: {
                /*apply to dvb-c */
                int symbolrate = (reseulStruct[mFeParamOffset + 8 + 19] & 0x000000FF);
                symbolrate = symbolrate << 8;
                symbolrate = symbolrate | (reseulStruct[mFeParamOffset + 8 + 18] & 0x000000FF);
                symbolrate = symbolrate << 8;
                symbolrate = symbolrate | (reseulStruct[mFeParamOffset + 8 + 17] & 0x000000FF);
                symbolrate = symbolrate << 8;
                symbolrate = symbolrate | (reseulStruct[mFeParamOffset + 8 + 16] & 0x000000FF);
                feParam.setSymbolRate(symbolrate);
                /*apply to dvbc, QAM*/
                char QAM = (char) (reseulStruct[mFeParamOffset + 8 + 21] & 0x000000FF);
                feParam.setQAM(QAM);
                /* Antenna power info */
                char bAntPower = (char) (reseulStruct[mFeParamOffset + 8 + 22] & 0x000000FF);
                feParam.setAntPower(bAntPower);
                Log.i(TAG, "handleScanParam Freq:" + Integer.toHexString(frequence) + ", Symbolrate:" + Integer.toHexString(symbolrate)
                        + ", QAM:" + Integer.toHexString(QAM));

                if (searchProgramListener != null) {
                    searchProgramListener.onReciveFrequencyAndSymbolrate(frequence, symbolrate);
                }
                break;
            }
            case 3:
            case 4:
            case 6:
            case 8:
            case 7:
            case 9: {
                // Bandwidth at +16, constellation at +19 and antenna power at +23 are single
                // bytes, widened to char without sign extension.
                char bandWidth = (char) (reseulStruct[mFeParamOffset + 8 + 16] & 0x000000FF);
                feParam.setbandWidth(bandWidth);
                char Constellation = (char) (reseulStruct[mFeParamOffset + 8 + 19] & 0x000000FF);
                feParam.setConstellation(Constellation);
                char bAntPower = (char) (reseulStruct[mFeParamOffset + 8 + 23] & 0x000000FF);
                feParam.setAntPower(bAntPower);
                if (searchProgramListener != null) {
                    // The bandwidth is passed in the symbol rate position of the listener, and the
                    // type is not passed, so the meaning of the second argument depends on which
                    // frontend type produced the call.
                    searchProgramListener.onReciveFrequencyAndSymbolrate(frequence, bandWidth);
                }
                Log.i(TAG, "handleScanParam Freq:" + Integer.toHexString(frequence) + ", bandWidth:" + Integer.toHexString(bandWidth)
                        + ", bAntPower:" + Integer.toHexString(bAntPower));
                break;
            }
            default: {
                break;
            }
        }

    }

    /**
     * arg1 is the total and arg2 the done count; progress is forwarded only when the total exceeds
     * 1, so a scan with a single frontend produces no progress calls from this event.
     */
    private void handleScanInfo(Message msg) {
        Log.e(TAG, "handleScanInfo scaned/total:" + msg.arg2 + "/" + msg.arg1);
        int totalfenum = msg.arg1;
        if (msg.arg1 > 1) {
            if (searchProgramListener != null) {
                searchProgramListener.onRecivePrograss(totalfenum, msg.arg2);
            }
        }
    }

    /**
     * Returns the file descriptor of the opened connection when permission is held, -1 after
     * asking for permission (the answer arrives later through permissionIntent and the caller must
     * try again), -3 when UsbManager cannot open the device, and -2 for a null device.
     */
    public int openDevice(UsbDevice device) {
        UsbManager usbManager = (UsbManager) mAppContext.getSystemService(Context.USB_SERVICE);
        UsbDeviceConnection usbConn = null;
        // A null device skips both permission branches and ends in the -2 branch.
        if (device != null && (!usbManager.hasPermission(device))) {
            Log.d(TAG, "DVB control !No permissions for device, requesting!");
            usbManager.requestPermission(device, permissionIntent);
            return -1;
        } else if (device != null && usbManager.hasPermission(device)) {
            usbConn = usbManager.openDevice(device);
            if (usbConn == null) {
                Log.d(TAG, "Unknown Error!");
                return -3;
            } else {
                Log.d(TAG, "Open device ok!");
                int fd = usbConn.getFileDescriptor();
                return fd;
            }
        } else {
            Log.d(TAG, "permissions Denied!");
            return -2;
        }
    }

    /**
     * Gives dir and everything under it to this app's own uid, so only this app gains access.
     * dir must end with "/", because child paths are built as dir + file. Each chown line is
     * flushed so the shell receives it at once. list() returns null for an unreadable path or a
     * non-directory, and then only dir itself is changed.
     */
    private void chmodRecursive(String dir, OutputStreamWriter osw) throws IOException {
        // chown with only an owner changes the owning user and leaves group and mode bits alone.
        osw.write("chown " + android.os.Process.myUid() + " " + dir + "\n");
        osw.flush();

        String[] files = new File(dir).list();
        if (files == null) {
            Log.i(TAG, "File is NULL!");
        } else {
            for (String file : files) {
                String fname = dir + file;
                File f = new File(fname);

                if (f.isDirectory()) {
                    // The child directory path gets its trailing slash here so the recursive call
                    // keeps the rule that dir ends with "/".
                    chmodRecursive(fname + "/", osw);
                } else {
                    osw.write("chown " + android.os.Process.myUid() + " " + fname + "\n");
                    osw.flush();
                    Log.i(TAG, "chown to app uid!");
                }
            }
        }
    }

    /**
     * Saves the new host, stops the current login and sends the full login parameters again so the
     * new host is used; a null host or a call before initDevice does nothing.
     */
    public void SetHostIP(String hostip) {
        if (hostip != null && mSettings != null) {
            mSettings.setLogInHostIp(hostip);
            DVBUtils.getInstance().usbStopLogin();
            DVBUtils.getInstance().usbTsSetUserParam(mSettings.getLogInHostIp(), mSettings.getLogInHostPort(), mSettings.getLogInUsername(), mSettings.getLogInUserPassword());
        }
    }

    /**
     * Stops the current login in every case, but sends the login parameters again only when the
     * native layer reports no local USB device with 0; with a device present the call just stops
     * the login.
     */
    public void ConnectToServer() {
        DVBUtils.getInstance().usbStopLogin();
        if (DVBUtils.getInstance().usbTsIsUSBExisted() == 0) {
            DVBUtils.getInstance().usbTsSetUserParam(mSettings.getLogInHostIp(), mSettings.getLogInHostPort(), mSettings.getLogInUsername(), mSettings.getLogInUserPassword());
        }
    }

    public void mountIso(String isofn) throws RuntimeException {
        int bsu = 0;

        // The su shell reads commands from its standard input; only the writer path below runs,
        // because bsu stays 0.
        Runtime runtime = Runtime.getRuntime();
        Process proc = null;
        Process proc1 = null;

        try {
            // If starting su throws an IOException, the method throws RuntimeException("Require
            // root").
            proc = runtime.exec("/system/xbin/su");
            if (bsu != 0) {
                proc1 = runtime.exec("busybox mount -r  -o loop  -t iso9660 /sdcard/Music/caiqingSACD.iso /sdcard/tmpiso");
                Log.i(TAG, "Exec bin/su!");
                if (proc1 == null) {
                    proc = runtime.exec("/system/xbin/su");
                    Log.i(TAG, "Exec xbin/su!");
                }
            }
            OutputStreamWriter writer = new OutputStreamWriter(proc.getOutputStream());
            if (bsu == 0) {
                writer.write("busybox mount -r  -o loop  -t iso9660 /sdcard/Music/caiqingSACD.iso /sdcard/tmpiso\n");
            }
            // Closing the writer ends the shell's input, so su exits after the mount command and
            // waitFor below can return.
            writer.close();
        } catch (IOException e) {
            throw new RuntimeException("Require root");
        }

        if (proc != null) {
            try {
                // An interrupt while waiting is ignored and the exit value is checked at once.
                proc.waitFor();
            } catch (InterruptedException e) {
            }
        }

        // A non-zero exit from su, for example when root is refused, becomes
        // RuntimeException("permission denied").
        if (proc.exitValue() != 0) {
            Log.i(TAG, "Root refused to give permissions.");
            throw new RuntimeException("permission denied");
        }

    }

    public void fixRootPermissions() throws RuntimeException {
        Runtime runtime = Runtime.getRuntime();
        Process proc = null;

        OutputStreamWriter writer = null;
        try {
            try {
                // /system/bin/su is tried first; if starting it throws, proc stays null and
                // /system/xbin/su is tried next.
                proc = runtime.exec("/system/bin/su");
                Log.i(TAG, "Exec bin/su!");
            } catch (IOException e) {
                // no su there: the one in xbin is tried below
            }
            if (proc == null) {
                // If this second exec also throws, the IOException is caught below and turned into
                // RuntimeException("Require root").
                proc = runtime.exec("/system/xbin/su");
                Log.i(TAG, "Exec xbin/su!");
            }
            writer = new OutputStreamWriter(proc.getOutputStream());
            // Sends one chown line for /dev/bus/usb/ and each entry beneath it; the path ends with
            // "/" as chmodRecursive requires.
            chmodRecursive("/dev/bus/usb/", writer);
            // Closing the writer here ends the shell's input so su can exit; the finally block
            // closes it again, which has no further effect.
            writer.close();
        } catch (IOException e) {
            throw new RuntimeException("Require root");

        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (proc != null) {
            try {
                proc.waitFor();
            } catch (InterruptedException e) {
            }
        }

        // The exit value of su decides success; a non-zero value, such as a refused root request,
        // becomes RuntimeException("permission denied").
        if (proc.exitValue() != 0) {
            Log.i(TAG, "Root refused to give permissions.");
            throw new RuntimeException("permission denied");
        }

    }

    /**
     * A thread is created only when the start flag is not 1 and no thread was created yet or the
     * last one has terminated, so after onDestory resets the flag the device is opened again.
     */
    public void StartReadingThread() {
        // While the start flag is 1, nothing is started even if the last thread has ended.
        if (DVBUtils.getUsbtsStartFlag() != 1) {
            if (_readingThread == null) {
                _readingThread = new Thread(stratUsbTsNative);
                _readingThread.start();
            } else if (_readingThread.getState() == Thread.State.TERMINATED) {
                _readingThread = new Thread(stratUsbTsNative);
                _readingThread.start();
            }
        }

    }

    /**
     * The flag is set to 1 before openUsbTsDevice, so StartReadingThread calls made during the
     * open see 1 and start no second thread.
     */
    private Runnable stratUsbTsNative = new Runnable() {
        @Override
        public void run() {
            if (DVBUtils.getUsbtsStartFlag() == 0) {
                DVBUtils.setUsbtsStartFlag(1);
                DVBUtils.getInstance().openUsbTsDevice();
            }
        }
    };

    /**
     * Returns the first IPv4 address of the named interface that is not loopback, or null when the
     * interface is down or has none. For an unknown name NetworkInterface.getByName returns null,
     * the call on it throws, and the catch turns that into the null result. Unlike
     * getLocalIpAddressByAll, link-local IPv4 addresses are accepted here.
     */
    private InetAddress getLocalIpAdressFromIntf(String intfName) {
        try {
            NetworkInterface intf;
            intf = NetworkInterface.getByName(intfName);
            if (intf.isUp()) {
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (inetAddress.isLoopbackAddress()) {
                        //just skip those addr
                    } else if (inetAddress instanceof Inet4Address) {
                        // prefer IPv4 address
                        return inetAddress;
                    }
                }
            }

        } catch (Exception ex) {
            Log.e(TAG, "Unable to get ip adress for interface " + intfName);
        }

        // Logged on every path that finds no address, including after the catch.
        Log.e(TAG, "get ip adress for interface: " + intfName);

        return null;
    }

    private InetAddress getLocalIpAdressFromIntflo(String intfName) throws UnknownHostException {
        try {
            NetworkInterface intf;
            intf = NetworkInterface.getByName(intfName);
            if (intf.isUp()) {
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (inetAddress instanceof Inet4Address) {
                        // prefer IPv4 address
                        return inetAddress;
                    }
                }
            }

        } catch (Exception ex) {
            Log.e(TAG, "Unable to get ip adress for interface " + intfName);
        }

        Log.e(TAG, "get Address Unable to get ip adress for interface " + intfName);

        return InetAddress.getByName("127.0.0.1");
    }

    /**
     * Walks all up interfaces in the order NetworkInterface lists them and returns the first IPv4
     * address that is neither loopback nor link-local (169.254.x.x); returns null when none
     * qualifies or listing the interfaces throws.
     */
    public InetAddress getLocalIpAddressByAll() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                if (!intf.isUp()) {
                    continue;
                }
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();

                    if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress() && inetAddress instanceof Inet4Address) {
                        // prefer IPv4 address
                        return inetAddress;
                    }
                }
            }

        } catch (SocketException ex) {
            Log.e("WifiPreference IpAddress", ex.toString());
        }
        return null;

    }

    /**
     * 获取机器内部ip
     *
     * @param ctx
     * @return
     * @throws UnknownHostException
     */
    public InetAddress getLocalIpAddress(Context ctx) throws UnknownHostException {
        WifiManager wifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ipAddress = wifiInfo.getIpAddress();
        InetAddress inetAddress;
        // WifiInfo gives the address as an int with the first octet in the lowest byte, and 0
        // means Wi-Fi has no address. Example: 0x0101A8C0 gives 192, 168, 1, 1. The & 0xff after
        // each shift also drops the sign bits that >> 24 brings in when the top byte is 0x80 or
        // more.
        if (ipAddress != 0) {
            inetAddress = InetAddress.getByName(String.format("%d.%d.%d.%d", (ipAddress & 0xff), (ipAddress >> 8 & 0xff),
                    (ipAddress >> 16 & 0xff), (ipAddress >> 24 & 0xff)));
        } else {
            //Try to get ip from interface
            Log.e(TAG, "No ip adress available throught wifi manager, try to get it manually");

            //get all interface
            inetAddress = getLocalIpAddressByAll();
            if (inetAddress != null) {
                Log.e(TAG, "Got an ip for interfarce " + inetAddress);
            } else {
                inetAddress = getLocalIpAdressFromIntf("wlan0");
                if (inetAddress != null) {
                    Log.e(TAG, "Got an ip for interfarce wlan0" + inetAddress);
                } else {
                    inetAddress = getLocalIpAdressFromIntf("eth0");
                    if (inetAddress != null) {
                        Log.e(TAG, "Got an ip for interfarce eth0" + inetAddress);
                    } else {
                        inetAddress = getLocalIpAdressFromIntf("usb0");
                        if (inetAddress != null) {
                            Log.e(TAG, "Got an ip for interfarce usb0" + inetAddress);
                        } else {
                            inetAddress = getLocalIpAdressFromIntflo("lo");
                            if (inetAddress != null) {
                                Log.e(TAG, "Got an ip for interfarce lo" + inetAddress);
                            } else {
                                //set default
                                inetAddress = InetAddress.getByName("127.0.0.1");
                            }
                        }
                    }
                }
            }
        }
        return inetAddress;
    }

    /**
     * 判断电视棒存在与否
     *
     * @return
     */
    public boolean existDvb() {
        // True when either a local stream or a remote login reports a value above 0, so a remote
        // login alone counts as a present dongle.
        if (DVBUtils.getInstance().getUsbTSStreamExisted() <= 0
                && DVBUtils.getInstance().usbTsIsLoggedin() <= 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 判断远程电视盒连接与否
     *
     * @return
     */
    public boolean existRemoteDvb() {
        // Only the remote login state is checked; a local stream alone gives false.
        if (DVBUtils.getInstance().usbTsIsLoggedin() <= 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Only frequencies above 30000 start a manual scan; smaller values are dropped without a log
     * or error, so callers get no feedback for them.
     */
    public void searchProgram(int type, int frequence, int symbolate, int QAM, int scanmod, int bPower) {
        if (30000 < frequence) {
            Log.d(TAG, "---searchProgram tunerIndex:" + type
                    + " frequence:" + frequence
                    + " symbolate:" + symbolate
                    + " QAM:" + QAM
                    + " scanmod:" + scanmod);
            DVBUtils.getInstance().ManualScan(type, frequence, symbolate, QAM, scanmod, bPower);
        }
    }

    /**
     * Starts the simulated search feed 300 ms from now; it runs on mEventHandler and reports
     * through the search listener.
     */
    public void searchProgram() {
        mEventHandler.sendEmptyMessageDelayed(MSG_TESTDATA, 300);
    }

    /**
     * Schedules onFinalProgeam on the search listener one second from now.
     */
    public void getProgram() {
        mEventHandler.sendEmptyMessageDelayed(MSG_TESTINIT_PLAYER, 1000);
    }

    /**
     * Each call asks the native layer again instead of returning the cached array, and stores the
     * answer in mTotalChannel.
     */
    public ChannelParam[] getAllProgram() {
        mTotalChannel = DVBUtils.usbTSGetChannelParam_j();
        return mTotalChannel;
    }

    /**
     * Plays by program PID and program type only; param must not be null.
     */
    public void playProgram(ChannelParam param) {
        DVBUtils.usbTsPlayProgram(param.getProgramPID(), param.getprogramType());
    }

    /***
     * call this method when activity onDestroy()
     * or called by system onDestroy()
     */
    public void onDestory() {
        // The flag is reset before closing, so the next StartReadingThread runs a new thread that
        // opens the device again.
        DVBUtils.setUsbtsStartFlag(0);
        DVBUtils.getInstance().closeUsbTsDevice();
    }

    /**
     * Null until initDevice has run.
     */
    public Context getAppContext() {
        return mAppContext;
    }

    /**
     * Holds a single listener; a new call replaces the previous one, and null makes search events
     * be dropped.
     */
    public void setSearchListener(SearchProgramListener l) {
        this.searchProgramListener = l;
    }

    /**
     * Buffer layout: six little-endian 4-byte values at 0 to 20, the first two being the radio and
     * TV counts, then radio records from offset 24 and TV records from the native TV offset, each
     * mDVBChannelSize bytes long. In each record the frontend index is at +8, the PID at +10, the
     * name at the native name offset and the frontend params at the native FE offset, laid out as
     * in handleScanParam.
     */
    private SearchInfo handleSearchInfo(Message msg) {
        SearchInfo searchResult = new SearchInfo();
        if (searchResult == null) {
            return searchResult;
        }
        byte[] reseulStruct = (byte[]) msg.obj;
        // A missing buffer returns an empty SearchInfo with no counts or channel arrays set.
        if (reseulStruct == null) {
            return searchResult;
        }
        int totalradio = 0;
        int totaltv = 0;
        ChannelParam[] currentScanedRadioChannel = null;
        ChannelParam[] currentScanedTVChannel = null;
        // The shifted parts never overlap, so adding bytes here works the same as OR-ing them;
        // example: bytes 0x03, 0, 0, 0 give 3 radio channels.
        totalradio = reseulStruct[0 + 3] & 0x000000FF;
        totalradio = totalradio << 8;
        totalradio = totalradio + (reseulStruct[0 + 2] & 0x000000FF);
        totalradio = totalradio << 8;
        totalradio = totalradio + (reseulStruct[0 + 1] & 0x000000FF);
        totalradio = totalradio << 8;
        totalradio = totalradio + (reseulStruct[0 + 0] & 0x000000FF);

        totaltv = reseulStruct[4 + 3] & 0x000000FF;
        totaltv = totaltv << 8;
        totaltv = totaltv + (reseulStruct[4 + 2] & 0x000000FF);
        totaltv = totaltv << 8;
        totaltv = totaltv + (reseulStruct[4 + 1] & 0x000000FF);
        totaltv = totaltv << 8;
        totaltv = totaltv + (reseulStruct[4 + 0] & 0x000000FF);

        int auoascan = reseulStruct[8 + 3] & 0x000000FF;
        auoascan = auoascan << 8;
        auoascan = auoascan + (reseulStruct[8 + 2] & 0x000000FF);
        auoascan = auoascan << 8;
        auoascan = auoascan + (reseulStruct[8 + 1] & 0x000000FF);
        auoascan = auoascan << 8;
        auoascan = auoascan + (reseulStruct[8 + 0] & 0x000000FF);

        int power = reseulStruct[12 + 3] & 0x000000FF;
        power = power << 8;
        power = power + (reseulStruct[12 + 2] & 0x000000FF);
        power = power << 8;
        power = power + (reseulStruct[12 + 1] & 0x000000FF);
        power = power << 8;
        power = power + (reseulStruct[12 + 0] & 0x000000FF);

        int fequentry = reseulStruct[16 + 3] & 0x000000FF;
        fequentry = fequentry << 8;
        fequentry = fequentry + (reseulStruct[16 + 2] & 0x000000FF);
        fequentry = fequentry << 8;
        fequentry = fequentry + (reseulStruct[16 + 1] & 0x000000FF);
        fequentry = fequentry << 8;
        fequentry = fequentry + (reseulStruct[16 + 0] & 0x000000FF);

        int rsv2 = reseulStruct[20 + 3] & 0x000000FF;
        rsv2 = rsv2 << 8;
        rsv2 = rsv2 + (reseulStruct[20 + 2] & 0x000000FF);
        rsv2 = rsv2 << 8;
        rsv2 = rsv2 + (reseulStruct[20 + 1] & 0x000000FF);
        rsv2 = rsv2 << 8;
        rsv2 = rsv2 + (reseulStruct[20 + 0] & 0x000000FF);

        searchResult.setmRadioNum(totalradio);
        searchResult.setmTvNumber(totaltv);

        print("handleSearchInfo totalradio:" + totalradio + " totaltv:" + totaltv);
        // The arrays are sized by the decoded counts, and a count of 0 leaves the matching loop
        // with nothing to do.
        currentScanedRadioChannel = new ChannelParam[totalradio];
        currentScanedTVChannel = new ChannelParam[totaltv];

        int offset = 0;
        // Record sizes and field offsets come from the native layer, so parsing follows its struct
        // layout instead of fixed numbers.
        int mDVBChannelSize = DVBUtils.usbTsgetOneChannelStructSize();
        int mDVBStreamSize = DVBUtils.usbTsgetOneStreamStructSize();
        int mchannelNameOffset = DVBUtils.usbTsgetNameOffset();
        int mFeParamOffset = DVBUtils.usbTsgetFEParamOffset();
        int maxChannelnameLen = DVBUtils.usbTsgetMaxNameLen();
        // Radio records start right after the six 4-byte header values (6 × 4 = 24).
        offset = 24;
        int index = 0;
        for (index = 0; index < totalradio; index++) {
            currentScanedRadioChannel[index] = new ChannelParam();

            if (currentScanedRadioChannel[index] == null) {
                continue;
            }
            // The 2-byte value is cast to short, so values of 0x8000 or more become negative;
            // example: 0x9000 is stored as -28672. The PID below is treated the same way.
            short frontEndIndex = (short) ((reseulStruct[offset + 8 + 1] & 0x000000FF) << 8 | (reseulStruct[offset + 8] & 0x000000FF));
            currentScanedRadioChannel[index].setFrontEndIndex(frontEndIndex);

            short ProgramPID = (short) ((reseulStruct[offset + 10 + 1] & 0x000000FF) << 8 | (reseulStruct[offset + 10] & 0x000000FF));
            currentScanedRadioChannel[index].setProgramPID(ProgramPID);


            // A fixed maxChannelnameLen bytes are copied, and the length returned by
            // getAsciiStrlength bounds the decoded UTF-8 string.
            byte[] prgName = new byte[maxChannelnameLen];
            System.arraycopy(reseulStruct, mchannelNameOffset + offset, prgName, 0, maxChannelnameLen);

            int ascstrlen = DVBUtils.getAsciiStrlength(prgName, maxChannelnameLen);
            try {
                // An out-of-range length makes the String constructor throw; the catch logs it and
                // the channel keeps no name while parsing goes on.
                String channelName = new String(prgName, 0, ascstrlen, "utf-8");
                if (channelName != null) {
                    print("handleSearchInfo Radio channel " + index + " " + channelName);
                    currentScanedRadioChannel[index].setName(channelName);
                }

            } catch (Exception e) {

                e.printStackTrace();
            }
            {
                // handle frontend param
                FrontendParam feParam = new FrontendParam();
                if (feParam == null) {
                    continue;
                }
                int param_type = 0;
                param_type = reseulStruct[offset + mFeParamOffset + 1] & 0x00FF;
                param_type = param_type << 8;
                param_type = param_type | (reseulStruct[offset + mFeParamOffset + 0] & 0x00FF);
                feParam.setrfchno(param_type);

                param_type = reseulStruct[offset + mFeParamOffset + 3] & 0x00FF;
                param_type = param_type << 8;
                param_type = param_type | (reseulStruct[offset + mFeParamOffset + 2] & 0x00FF);
                feParam.setFEReserved(param_type);

                param_type = reseulStruct[offset + mFeParamOffset + 5] & 0x00FF;
                param_type = param_type << 8;
                param_type = param_type | (reseulStruct[offset + mFeParamOffset + 4] & 0x00FF);
                feParam.setIndex(param_type);

                param_type = reseulStruct[offset + mFeParamOffset + 7] & 0x00FF;
                param_type = param_type << 8;
                param_type = param_type | (reseulStruct[offset + mFeParamOffset + 6] & 0x00FF);
                feParam.setPropFlag(param_type);

                /*apply to all*/
                int frequence = 0;
                frequence = (reseulStruct[offset + mFeParamOffset + 8 + 3]) & 0x000000FF;
                frequence = frequence << 8;
                frequence = frequence | ((reseulStruct[offset + mFeParamOffset + 8 + 2]) & 0x000000FF);
                frequence = frequence << 8;
                frequence = frequence | ((reseulStruct[offset + mFeParamOffset + 8 + 1]) & 0x000000FF);
                frequence = frequence << 8;
                frequence = frequence | ((reseulStruct[offset + mFeParamOffset + 8 + 0]) & 0x000000FF);
                feParam.setFrequency(frequence);

                /*apply to all, fe_type*/
                int feType = 0;
                // Unlike handleScanParam the byte is not masked, so a stored value of 0x80 or more
                // becomes negative and falls to the default case.
                feType = reseulStruct[offset + mFeParamOffset + 8 + 4];
                feParam.setFrontEndType(feType);

                int ts_id = (reseulStruct[offset + mFeParamOffset + 8 + 7] & 0x000000FF);
                ts_id = ts_id << 8;
                ts_id = ts_id | (reseulStruct[offset + mFeParamOffset + 8 + 6] & 0x000000FF);
                feParam.setTs_id(ts_id);

                /*apply to all, original_network_id*/
                int orginal_network_id = (reseulStruct[offset + mFeParamOffset + 8 + 9] & 0x000000FF);
                orginal_network_id = orginal_network_id << 8;
                orginal_network_id = orginal_network_id | (reseulStruct[offset + mFeParamOffset + 8 + 8] & 0x000000FF);
                feParam.setOrginal_network_id(orginal_network_id);

                /*apply to sat, sat type*/
                int statelliteIndex = (reseulStruct[offset + mFeParamOffset + 8 + 11] & 0x000000FF);
                statelliteIndex = statelliteIndex << 8;
                statelliteIndex = statelliteIndex | (reseulStruct[offset + mFeParamOffset + 8 + 10] & 0x000000FF);
                feParam.setStatelliteIndex(statelliteIndex);

                /*apply to sat, fe sat type*/
                int feSatelliteIndex = (reseulStruct[offset + mFeParamOffset + 8 + 13] & 0x000000FF);
                feSatelliteIndex = feSatelliteIndex << 8;
                feSatelliteIndex = feSatelliteIndex | (reseulStruct[offset + mFeParamOffset + 8 + 12] & 0x000000FF);
                feParam.setFeSatelliteIndex(feSatelliteIndex);

                /*apply to sat, azimuth*/
                int azimuth = (reseulStruct[offset + mFeParamOffset + 8 + 15] & 0x000000FF);
                azimuth = azimuth << 8;
                azimuth = azimuth | (reseulStruct[offset + mFeParamOffset + 8 + 14] & 0x000000FF);
                feParam.setAzimuth(azimuth);

                // Only types 1, 3, 4, 8 and 9 read type-specific fields here; types 6 and 7, which
                // handleScanParam handles, fall to default and keep only the common fields.
                switch (feType) {
                    case 1: {
                        /*apply to dvb-c */
                        int symbolrate = (reseulStruct[offset + mFeParamOffset + 8 + 19] & 0x000000FF);
                        symbolrate = symbolrate << 8;
                        symbolrate = symbolrate | (reseulStruct[offset + mFeParamOffset + 8 + 18] & 0x000000FF);
                        symbolrate = symbolrate << 8;
                        symbolrate = symbolrate | (reseulStruct[offset + mFeParamOffset + 8 + 17] & 0x000000FF);
                        symbolrate = symbolrate << 8;
                        symbolrate = symbolrate | (reseulStruct[offset + mFeParamOffset + 8 + 16] & 0x000000FF);
                        feParam.setSymbolRate(symbolrate);
                        char QAM = (char) (reseulStruct[offset + mFeParamOffset + 8 + 21] & 0x000000FF);
                        feParam.setQAM(QAM);
                        /* Antenna power info */
                        char bAntPower = (char) (reseulStruct[offset + mFeParamOffset + 8 + 22] & 0x000000FF);
                        feParam.setAntPower(bAntPower);
                        print("handleSearchInfo Radio Cable Freq:" + frequence + ", Symbolrate:" + symbolrate
                                + ", QAM:" + QAM);
                        break;
                    }
                    case 3:
                    case 4:
                    case 8:
                    case 9: {
                        char bandWidth = (char) (reseulStruct[offset + mFeParamOffset + 8 + 16] & 0x000000FF);
                        feParam.setbandWidth(bandWidth);
                        char Constellation = (char) (reseulStruct[offset + mFeParamOffset + 8 + 19] & 0x000000FF);
                        feParam.setConstellation(Constellation);
                        char bAntPower = (char) (reseulStruct[offset + mFeParamOffset + 8 + 23] & 0x000000FF);
                        feParam.setAntPower(bAntPower);
                        print("handleSearchInfo Radio T Freq:" + frequence + ", bandWidth:" + bandWidth
                                + ", bAntPower:" + bAntPower);
                        break;
                    }
                    default: {
                        break;
                    }
                }
                currentScanedRadioChannel[index].setFrontEndParam(feParam);
                // The same array is set on every pass, so the end result matches setting it once;
                // when the count is 0 it is never set, and event 2 checks for null before reading
                // it.
                searchResult.setmScanedRadioChannel(currentScanedRadioChannel);
                // Each radio record is mDVBChannelSize bytes, so the next one starts one record
                // later.
                offset += mDVBChannelSize;

            }

        }
        // TV records start at a native-defined offset rather than right after the last radio
        // record, so the two lists are placed independently in the buffer.
        offset = DVBUtils.usbTsgetScanedTVParamOffset();

        for (index = 0; index < totaltv; index++) {
            currentScanedTVChannel[index] = new ChannelParam();

            if (currentScanedTVChannel[index] == null) {
                continue;
            }
            // Same record layout as for radio: frontend index at +8 and PID at +10, both cast to
            // short.
            short frontEndIndex = (short) ((reseulStruct[offset + 8 + 1] & 0x000000FF) << 8 | (reseulStruct[offset + 8] & 0x000000FF));
            currentScanedTVChannel[index].setFrontEndIndex(frontEndIndex);

            short ProgramPID = (short) ((reseulStruct[offset + 10 + 1] & 0x000000FF) << 8 | (reseulStruct[offset + 10] & 0x000000FF));
            currentScanedTVChannel[index].setProgramPID(ProgramPID);

            byte[] prgName = new byte[maxChannelnameLen];
            System.arraycopy(reseulStruct, mchannelNameOffset + offset, prgName, 0, maxChannelnameLen);
            // The name field is handled as for radio records, bounded by getAsciiStrlength and
            // decoded as UTF-8.
            int ascstrlen = DVBUtils.getAsciiStrlength(prgName, maxChannelnameLen);
            print("handleSearchInfo TV channel " + index + ", offset:" + HexDump.toHexString(mchannelNameOffset + offset) + ", Maxnamelen:" + maxChannelnameLen);
            try {
                String channelName = new String(prgName, 0, ascstrlen, "utf-8");
                if (channelName != null) {
                    print("handleSearchInfo TV channel " + index + " " + channelName);
                    currentScanedTVChannel[index].setName(channelName);
                }

            } catch (Exception e) {

                e.printStackTrace();
            }
            FrontendParam tvFEParam = new FrontendParam();
            if (tvFEParam == null) {
                continue;
            }
            int param_type = 0;
            param_type = reseulStruct[offset + mFeParamOffset + 1] & 0x00FF;
            param_type = param_type << 8;
            param_type = param_type | (reseulStruct[offset + mFeParamOffset + 0] & 0x00FF);
            tvFEParam.setrfchno(param_type);

            param_type = reseulStruct[offset + mFeParamOffset + 3] & 0x00FF;
            param_type = param_type << 8;
            param_type = param_type | (reseulStruct[offset + mFeParamOffset + 2] & 0x00FF);
            tvFEParam.setFEReserved(param_type);

            param_type = reseulStruct[offset + mFeParamOffset + 5] & 0x00FF;
            param_type = param_type << 8;
            param_type = param_type | (reseulStruct[offset + mFeParamOffset + 4] & 0x00FF);
            tvFEParam.setIndex(param_type);

            param_type = reseulStruct[offset + mFeParamOffset + 7] & 0x00FF;
            param_type = param_type << 8;
            param_type = param_type | (reseulStruct[offset + mFeParamOffset + 6] & 0x00FF);
            tvFEParam.setPropFlag(param_type);
            /*apply to all*/
            int frequence = 0;
            frequence = (reseulStruct[offset + mFeParamOffset + 8 + 3]) & 0x000000FF;
            frequence = frequence << 8;
            frequence = frequence | ((reseulStruct[offset + mFeParamOffset + 8 + 2]) & 0x000000FF);
            frequence = frequence << 8;
            frequence = frequence | ((reseulStruct[offset + mFeParamOffset + 8 + 1]) & 0x000000FF);
            frequence = frequence << 8;
            frequence = frequence | ((reseulStruct[offset + mFeParamOffset + 8 + 0]) & 0x000000FF);
            tvFEParam.setFrequency(frequence);

            /*apply to all, fe_type*/
            int feType = 0;
            // As for radio records the type byte is not masked, so values of 0x80 or more go to
            // the default case.
            feType = reseulStruct[offset + mFeParamOffset + 8 + 4];
            tvFEParam.setFrontEndType(feType);

            int ts_id = (reseulStruct[offset + mFeParamOffset + 8 + 7] & 0x000000FF);
            ts_id = ts_id << 8;
            ts_id = ts_id | (reseulStruct[offset + mFeParamOffset + 8 + 6] & 0x000000FF);
            tvFEParam.setTs_id(ts_id);

            /*apply to all, original_network_id*/
            int orginal_network_id = (reseulStruct[offset + mFeParamOffset + 8 + 9] & 0x000000FF);
            orginal_network_id = orginal_network_id << 8;
            orginal_network_id = orginal_network_id | (reseulStruct[offset + mFeParamOffset + 8 + 8] & 0x000000FF);
            tvFEParam.setOrginal_network_id(orginal_network_id);

            /*apply to sat, sat type*/
            int statelliteIndex = (reseulStruct[offset + mFeParamOffset + 8 + 11] & 0x000000FF);
            statelliteIndex = statelliteIndex << 8;
            statelliteIndex = statelliteIndex | (reseulStruct[offset + mFeParamOffset + 8 + 10] & 0x000000FF);
            tvFEParam.setStatelliteIndex(statelliteIndex);

            /*apply to sat, fe sat type*/
            int feSatelliteIndex = (reseulStruct[offset + mFeParamOffset + 8 + 13] & 0x000000FF);
            feSatelliteIndex = feSatelliteIndex << 8;
            feSatelliteIndex = feSatelliteIndex | (reseulStruct[offset + mFeParamOffset + 8 + 12] & 0x000000FF);
            tvFEParam.setFeSatelliteIndex(feSatelliteIndex);

            /*apply to sat, azimuth*/
            int azimuth = (reseulStruct[offset + mFeParamOffset + 8 + 15] & 0x000000FF);
            azimuth = azimuth << 8;
            azimuth = azimuth | (reseulStruct[offset + mFeParamOffset + 8 + 14] & 0x000000FF);
            tvFEParam.setAzimuth(azimuth);

            // Same type handling as the radio loop: type 1 reads symbol rate, QAM and power; types
            // 3, 4, 8 and 9 read bandwidth, constellation and power; others keep only the common
            // fields.
            switch (feType) {
                case 1: {
                    /*apply to dvb-c */
                    int symbolrate = (reseulStruct[offset + mFeParamOffset + 8 + 19] & 0x000000FF);
                    symbolrate = symbolrate << 8;
                    symbolrate = symbolrate | (reseulStruct[offset + mFeParamOffset + 8 + 18] & 0x000000FF);
                    symbolrate = symbolrate << 8;
                    symbolrate = symbolrate | (reseulStruct[offset + mFeParamOffset + 8 + 17] & 0x000000FF);
                    symbolrate = symbolrate << 8;
                    symbolrate = symbolrate | (reseulStruct[offset + mFeParamOffset + 8 + 16] & 0x000000FF);
                    tvFEParam.setSymbolRate(symbolrate);
                    char QAM = (char) (reseulStruct[offset + mFeParamOffset + 8 + 21] & 0x000000FF);
                    tvFEParam.setQAM(QAM);
                    /* Antenna power info */
                    char bAntPower = (char) (reseulStruct[offset + mFeParamOffset + 8 + 22] & 0x000000FF);
                    tvFEParam.setAntPower(bAntPower);
                    print("handleSearchInfo TV Cable Freq:" + frequence + ", Symbolrate:" + symbolrate
                            + ", QAM:" + QAM);
                    break;
                }
                case 3:
                case 4:
                case 8:
                case 9: {
                    char bandWidth = (char) (reseulStruct[offset + mFeParamOffset + 8 + 16] & 0x000000FF);
                    tvFEParam.setbandWidth(bandWidth);
                    char Constellation = (char) (reseulStruct[offset + mFeParamOffset + 8 + 19] & 0x000000FF);
                    tvFEParam.setConstellation(Constellation);
                    char bAntPower = (char) (reseulStruct[offset + mFeParamOffset + 8 + 23] & 0x000000FF);
                    tvFEParam.setAntPower(bAntPower);
                    print("handleSearchInfo TV T Freq:" + frequence + ", bandWidth:" + bandWidth
                            + ", bAntPower:" + bAntPower);
                    break;
                }
                default: {
                    break;
                }
            }

            currentScanedTVChannel[index].setFrontEndParam(tvFEParam);
            searchResult.setmScanedTVChannel(currentScanedTVChannel);
            // Advances one record so the next TV channel is read from the following struct.
            offset += mDVBChannelSize;

        }

        // Returned even when the counts are zero, so callers always receive an object.
        return searchResult;
    }

    private void print(String msg) {
        // Uses the fixed tag "mtg", the same value held in TAG.
        Log.d("mtg", msg);
    }

    public void setInitListener(InitListener initListener) {
        // One init listener at a time; the last one set receives initFinsh, initError and
        // noProgramTosearch, and its presence also decides which branch a USB-ready event takes.
        this.mInitListener = initListener;
    }

    public void setEpgListener(EpgRefreshListener listener) {
        // Receives weekly EPG events (code 11) with the raw arg1 and arg2.
        this.epgRefreshListener = listener;
    }

    public void setCurrenEpgListener(EpgCurrentListener listener) {
        // Receives current EPG events (code 10), whether they come from native or from
        // updateCurrentPF.
        this.mEpeCurrentListener = listener;
    }

    public void setSingleListener(LiveSingleListener l) {
        // Receives signal, pull-out, pull-in and scan-finished updates while the player is active;
        // one listener at a time.
        this.mSingleListener = l;
    }

    public void setLivevideoPlayerN(LiveVideoPlayerN livevideoPlayerN) {
        this.mLiveVideoPlayerN = livevideoPlayerN;
    }

    public void refreshPlugIn() {
        // Sends USB_PULLIN only while the player screen is current and a signal listener is set;
        // otherwise the call does nothing.
        int activity_Status = LiveApplication.getStatus();
        if (activity_Status == LiveApplication.STATUS_PLAYER) {
            if (mSingleListener != null) {
                mSingleListener.singleUpdate(LiveSingleListener.USB_PULLIN);
            }
        }
    }

    public void stopScan() {
        // The stop request goes to the native layer only when existDvb reports a local stream or
        // remote login; otherwise it is skipped.
        if (existDvb()) {
            DVBUtils.getInstance().StopScan();
        }
    }

    private class UsbHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            String received = bundle.getString("data");
            if (received != null) {

            }
        }
    }
}
