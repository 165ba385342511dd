/*
 * Stand-in for the USB DVB dongle's vendor library (native driver and firmware), whose Java face
 * is org.zendeno.DVBUtils. It simulates a dongle whose tuners receive what an "air" file describes:
 * stubs/air.txt, or the file the system property "air" names (the README gives its format). The
 * dongle keeps its channel list in files under the root directory; a program's live stream is a
 * short MPEG-TS file (PAT and PMT) that every channel's playURL names.
 */
package org.zendeno;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.zendeno.dvb.ChannelParam;
import org.zendeno.dvb.FrontendParam;
import org.zendeno.dvb.StreamParam;

public class DVBUtils {
    private static final String TAG = "DVBUtils";
    private static final int TV = 1, RADIO = 2;
    private static final int CH_SIZE = 96, NAME_OFF = 12, NAME_LEN = 48, FE_OFF = 64, FE_SIZE = 32;
    private static final int TV_OFF = 24 + 64 * CH_SIZE;
    private static final Object SCAN = new Object(), PLAY = new Object();

    public static volatile int bUsbTsDeviceInitok;
    public static volatile int bUsbTsDevicePlugedin;
    public static int usbPermissionRequest;
    public static int currentProgramIndex;
    public Context mApplicationContext;

    private static DVBUtils sInstance;
    private static Handler sCallback, sTimer;
    private static volatile boolean sPresent;
    private static volatile Air sAir;
    private static int sStartFlag, sTuner, sPlayIndex, sPlayType;
    private static String sRoot, sRecordPath;
    private static Svc sPlaying;
    private static FileOutputStream sRecord;
    private static final HashMap<String, String> sConfig = new HashMap<String, String>();
    private static final HashMap<Integer, int[]> sFE = new HashMap<Integer, int[]>();
    private static final HashMap<Integer, Mux> sLocked = new HashMap<Integer, Mux>();

    private static class Air {
        List<Integer> tuners = new ArrayList<Integer>();
        boolean plugged;
        List<Mux> muxes = new ArrayList<Mux>();
    }

    private static class Mux {
        int type, freq, srOrBand, qam, tsid, onid, strength, snr; // srOrBand: bandwidth code, or symbol rate (cable)
        List<Svc> svcs = new ArrayList<Svc>();
    }

    private static class Svc {
        Mux mux;
        int sid;
        boolean radio;
        String name;
        List<String[]> streams = new ArrayList<String[]>();
        List<int[]> epg = new ArrayList<int[]>(); // start minute from today 00:00, length
        List<String> titles = new ArrayList<String>();
    }

    public static DVBUtils getInstance() {
        if (sInstance == null) {
            sInstance = new DVBUtils();
        }
        return sInstance;
    }

    public static void initIDs() {
    }

    public static void usbTsReadFirmware(AssetManager assets, String name) {
        sConfig.put("firmware", name);
    }

    public static void usbTsSetUpnpDisplayname(String name) {
        sConfig.put("upnpname", name);
    }

    public static void usbTsSetUpnpFormat(int format) {
        sConfig.put("upnpformat", "" + format);
    }

    public static void usbTsSetUDPParam(String ip, String port) {
        sConfig.put("udp", ip + ":" + port);
    }

    public static void usbTsSetUDPStart(int on, int mode) {
        sConfig.put("udpstart", on + "," + mode);
    }

    public static void usbTsSetUserParam(String ip, String port, String user, String pwd) {
        sConfig.put("login", ip + ":" + port + "," + user);
    }

    public static void usbTsSetDefaultRegion(int region) {
        sConfig.put("region", "" + region);
    }

    public void usbStopLogin() {
    }

    public int usbTsIsLoggedin() {
        return 0;
    }

    public Handler setEventCallback(Handler handler) {
        Handler old = sCallback;
        sCallback = handler;
        return old;
    }

    public static int getUsbtsStartFlag() {
        return sStartFlag;
    }

    public static void setUsbtsStartFlag(int flag) {
        sStartFlag = flag;
    }

    public static void usbTsSetRootDirectory(String dir) {
        sRoot = dir;
    }

    public static void usbTsSetRecordPath(String path) {
        sRecordPath = path;
    }

    public void usbTsFactoryDefault() {
        for (int i = 0; i < cached().tuners.size(); i++) {
            new File(sRoot, "usbtv_channels" + i + ".txt").delete();
        }
    }

    public static void registerusbFilter() {
        IntentFilter filter = new IntentFilter(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        getInstance().mApplicationContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                boolean in = UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(intent.getAction());
                Log.d(TAG, "usb " + intent.getAction());
                if (!in) {
                    getInstance().closeUsbTsDevice();
                }
                sPresent = in;
                bUsbTsDevicePlugedin = in ? 1 : 0;
                event(3, in ? 1 : 0, 0, null, in ? 1000 : 0, null);
            }
        }, filter);
    }

    /** Runs on DvbController's reading thread. */
    public void openUsbTsDevice() {
        Air air = air();
        sPresent = air.plugged;
        bUsbTsDevicePlugedin = air.plugged ? 1 : 0;
        if (air.plugged) {
            event(3, 1, 0, null, 1500, null);
        }
    }

    public void closeUsbTsDevice() {
        usbTsStopPlay();
        StopScan();
    }

    public static int usbTsIsUSBExisted() {
        return sPresent ? 1 : 0;
    }

    public int getUsbTSStreamExisted() {
        return sPresent ? 1 : 0;
    }

    public static int GetTunerNum() {
        return cached().tuners.size();
    }

    public static int GetTunerType(int tuner) {
        List<Integer> tuners = cached().tuners;
        return tuner >= 0 && tuner < tuners.size() ? tuners.get(tuner) : -1;
    }

    public static int usbTsGetTunerIndex() {
        return sTuner;
    }

    /** Its caller passes the 1-based slot shown in the UI; the index kept is 0-based. */
    public static void usbTsSetTunerIndex(int slot) {
        sTuner = slot - 1;
    }

    public static int[] GetFEParam(int tuner) {
        int type = GetTunerType(tuner);
        if (type < 0) {
            return null;
        }
        if (sFE.containsKey(tuner)) {
            return sFE.get(tuner).clone();
        }
        for (Mux m : cached().muxes) {
            if (m.type == type) {
                return fe(m);
            }
        }
        return new int[] {type, 0, 0, 0, 0};
    }

    public static int[] GetCurrentFEParam() {
        return GetFEParam(sTuner);
    }

    public static int StartLock(int tuner, int freq, int srOrBand, int qam) {
        Air air = air();
        if (tuner < 0 || tuner >= air.tuners.size()) {
            return -1;
        }
        Mux probe = probe(air.tuners.get(tuner), freq, srOrBand, qam);
        if (probe.type != 1 && (srOrBand < 0 || srOrBand > 3)) {
            return -1;
        }
        Mux m = find(air, probe);
        sFE.put(tuner, fe(probe));
        sLocked.put(tuner, m);
        return m != null ? 0 : -1;
    }

    public static int usbTsGetSignalStrength(int tuner) {
        Mux m = sPresent ? sLocked.get(tuner) : null;
        return m == null ? 0 : m.strength;
    }

    public static int usbTsGetSignalSNR(int tuner) {
        Mux m = sPresent ? sLocked.get(tuner) : null;
        return m == null ? 0 : m.snr;
    }

    /** scanMode 0 that frequency, 1 the network found on it, 2 every multiplex of the tuner's system. */
    public static int ManualScan(final int tuner, int freq, int srOrBand, int qam, int scanMode, int power) {
        Air air = air();
        if (!sPresent || tuner < 0 || tuner >= air.tuners.size()) {
            return -1;
        }
        getInstance().StopScan();
        final Mux probe = probe(air.tuners.get(tuner), freq, srOrBand, qam);
        Mux found = find(air, probe);
        final List<Mux> muxes = new ArrayList<Mux>();
        for (Mux m : air.muxes) {
            if (m.type == probe.type && (scanMode == 2 || m == found
                    || (scanMode == 1 && found != null && m.onid == found.onid))) {
                muxes.add(m);
            }
        }
        if (scanMode != 2 && found == null) {
            muxes.add(probe);
        }
        final List<Svc> list = scanMode == 2 ? new ArrayList<Svc>() : stored(tuner);
        if (scanMode == 2) {
            save(tuner, list);
        }
        final int n = muxes.size();
        for (int i = 0; i < n; i++) {
            final Mux m = muxes.get(i);
            final int k = i;
            timer().postDelayed(new Runnable() {
                @Override
                public void run() {
                    sFE.put(tuner, fe(m));
                    sLocked.put(tuner, m == probe ? null : m);
                    byte[] fe = new byte[FE_SIZE];
                    feRecord(fe, 0, m, tuner);
                    send(13, 0, 0, fe);
                    send(18, n, k, null);
                    send(2, n, k + 1, searchInfo(m, k, tuner));
                    for (Iterator<Svc> it = list.iterator(); it.hasNext(); ) {
                        if (it.next().mux.freq == m.freq) {
                            it.remove();
                        }
                    }
                    list.addAll(m.svcs);
                }
            }, SCAN, 1000 + 300 * i);
        }
        timer().postDelayed(new Runnable() {
            @Override
            public void run() {
                save(tuner, list);
                send(1, 0, 0, null);
            }
        }, SCAN, 1000 + 300 * n);
        return 0;
    }

    public void StopScan() {
        timer().removeCallbacksAndMessages(SCAN);
    }

    public static int usbTsgetOneChannelStructSize() {
        return CH_SIZE;
    }

    public static int usbTsgetNameOffset() {
        return NAME_OFF;
    }

    public static int usbTsgetMaxNameLen() {
        return NAME_LEN;
    }

    public static int usbTsgetFEParamOffset() {
        return FE_OFF;
    }

    public static int usbTsgetScanedTVParamOffset() {
        return TV_OFF;
    }

    public static int usbTsgetOneFrontendStructSize() {
        return FE_SIZE;
    }

    public static int usbTsgetOneStreamStructSize() {
        return 16;
    }

    public static int getAsciiStrlength(byte[] b, int max) {
        int n = 0;
        while (n < max && n < b.length && b[n] != 0) {
            n++;
        }
        return n;
    }

    public static ChannelParam[] usbTSGetChannelParam_j() {
        List<Svc> list = stored(sTuner);
        ChannelParam[] channels = new ChannelParam[list.size()];
        for (int i = 0; i < channels.length; i++) {
            channels[i] = channel(list.get(i), i);
        }
        return channels;
    }

    public static int usbTsPlayProgram(int programIndex, int programType) {
        List<Svc> list = stored(sTuner);
        if (!sPresent || programIndex < 0 || programIndex >= list.size()
                || (list.get(programIndex).radio ? RADIO : TV) != programType) {
            return -1;
        }
        usbTsStopPlay();
        Svc s = list.get(programIndex);
        try {
            FileOutputStream out = new FileOutputStream(liveFile());
            out.write(liveStream(s));
            out.close();
        } catch (IOException e) {
            Log.e(TAG, "live stream: " + e);
            return -1;
        }
        sPlaying = s;
        sPlayIndex = programIndex;
        sPlayType = programType;
        Mux on = find(air(), s.mux);
        sFE.put(sTuner, fe(s.mux));
        sLocked.put(sTuner, on);
        event(0, on != null ? 1 : 0, 0, null, 300, PLAY);
        if (on != null) {
            event(10, s.sid, on.onid << 16 | on.tsid, null, 500, PLAY);
            for (Svc o : on.svcs) {
                if (!o.epg.isEmpty()) { // weekly EPG arrives for the services that have a schedule
                    event(11, o.sid, on.onid << 16 | on.tsid, null, 800, PLAY);
                }
            }
        }
        tick();
        return 0;
    }

    public static void usbTsStopPlay() {
        timer().removeCallbacksAndMessages(PLAY);
        sPlaying = null;
        usbTsStartRecord(0, 0, 0);
    }

    public static int usbTsGetCurrentProgramIDType() {
        return (sPlayIndex << 16) | sPlayType;
    }

    /** on 1 writes the playing program's stream to a new file in the record path, on 0 closes it. */
    public static int usbTsStartRecord(int on, int recordType, int cryptType) {
        try {
            if (sRecord != null) {
                sRecord.close();
                sRecord = null;
            }
            if (on == 0 || sPlaying == null) {
                return on == 0 ? 0 : -1;
            }
            File dir = new File(sRecordPath);
            dir.mkdirs();
            String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
            sRecord = new FileOutputStream(new File(dir, sPlaying.name + "_" + stamp + ".ts"));
            sRecord.write(liveStream(sPlaying));
            return 0;
        } catch (IOException e) {
            Log.e(TAG, "record: " + e);
            return -1;
        }
    }

    /** pf 0 the event on air now, 1 the next one, as "HH:mm-HH:mm Title". */
    public static String GetPorFEPG(int netId, int tsId, int sid, int pf) {
        Svc s = service(netId, tsId, sid);
        if (s == null) {
            return null;
        }
        Calendar c = Calendar.getInstance();
        int now = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
        for (int i = 0; i < s.epg.size(); i++) {
            int[] e = s.epg.get(i);
            if (e[0] + e[1] > now) {
                int k = e[0] <= now ? i + pf : (pf == 1 ? i : -1);
                return k >= 0 && k < s.epg.size() ? eventText(s, k) : null;
            }
        }
        return null;
    }

    public static String GetEPGCurrentPorF(int pf) {
        Svc s = sPlaying;
        return s == null ? null : GetPorFEPG(s.mux.onid, s.mux.tsid, s.sid, pf);
    }

    public static int GetEitdays(int netId, int tsId, int sid) {
        Svc s = service(netId, tsId, sid);
        int days = 0;
        for (int i = 0; s != null && i < s.epg.size(); i++) {
            days = Math.max(days, s.epg.get(i)[0] / 1440 + 1);
        }
        return Math.min(days, 7);
    }

    public static int GetEitItemsOfDay(int netId, int tsId, int sid, int day) {
        Svc s = service(netId, tsId, sid);
        int n = 0;
        for (int i = 0; s != null && i < s.epg.size(); i++) {
            if (s.epg.get(i)[0] / 1440 == day) {
                n++;
            }
        }
        return n;
    }

    public static String GetEitinfo(int netId, int tsId, int sid, int day, int item) {
        Svc s = service(netId, tsId, sid);
        for (int i = 0; s != null && i < s.epg.size(); i++) {
            if (s.epg.get(i)[0] / 1440 == day && item-- == 0) {
                return eventText(s, i);
            }
        }
        return null;
    }

    private static String eventText(Svc s, int i) {
        int start = s.epg.get(i)[0] % 1440, end = (s.epg.get(i)[0] + s.epg.get(i)[1]) % 1440;
        return String.format(Locale.US, "%02d:%02d-%02d:%02d %s", start / 60, start % 60, end / 60, end % 60,
                s.titles.get(i));
    }

    private static Svc service(int netId, int tsId, int sid) {
        for (Mux m : cached().muxes) {
            for (Svc s : m.svcs) {
                if (m.onid == netId && m.tsid == tsId && s.sid == sid) {
                    return s;
                }
            }
        }
        return null;
    }

    private static synchronized Handler timer() {
        if (sTimer == null || sTimer.getLooper() != Looper.getMainLooper()) {
            sTimer = new Handler(Looper.getMainLooper());
        }
        return sTimer;
    }

    /** Sends an event to the current callback handler. */
    private static void send(int what, int arg1, int arg2, Object obj) {
        Handler h = sCallback;
        if (h != null) {
            h.obtainMessage(what, arg1, arg2, obj).sendToTarget();
        }
    }

    private static void event(final int what, final int arg1, final int arg2, final Object obj, long delay, Object token) {
        timer().postDelayed(new Runnable() {
            @Override
            public void run() {
                send(what, arg1, arg2, obj);
            }
        }, token, delay);
    }

    private static void tick() {
        timer().postDelayed(new Runnable() {
            @Override
            public void run() {
                send(7, 0, 0, null);
                tick();
            }
        }, PLAY, 3000);
    }

    private static Air cached() {
        return sAir != null ? sAir : air();
    }

    private static Air air() {
        sAir = read(new File(System.getProperty("air", "stubs/air.txt")));
        return sAir;
    }

    /** Reads an air file; the dongle's channel files have the same form. */
    private static Air read(File file) {
        Air air = new Air();
        Mux m = null;
        Svc s = null;
        try (BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"))) {
            for (String line; (line = r.readLine()) != null; ) {
                String[] w = line.trim().split("\\s+");
                if (w[0].equals("tuner")) {
                    air.tuners.add(Integer.parseInt(w[1]));
                } else if (w[0].equals("plugged")) {
                    air.plugged = w[1].equals("1");
                } else if (w[0].equals("mux")) {
                    m = new Mux();
                    m.type = Integer.parseInt(w[1]);
                    m.freq = Integer.parseInt(w[2]);
                    m.srOrBand = Integer.parseInt(w[3]);
                    m.qam = Integer.parseInt(w[4]);
                    m.tsid = Integer.parseInt(w[5]);
                    m.onid = Integer.parseInt(w[6]);
                    m.strength = Integer.parseInt(w[7]);
                    m.snr = Integer.parseInt(w[8]);
                    air.muxes.add(m);
                } else if (w[0].equals("service")) {
                    s = new Svc();
                    s.mux = m;
                    s.sid = Integer.parseInt(w[1]);
                    s.radio = w[2].equals("radio");
                    s.name = String.join(" ", Arrays.copyOfRange(w, 3, w.length));
                    m.svcs.add(s);
                } else if (w[0].equals("video") || w[0].equals("audio") || w[0].equals("subtitle")) {
                    s.streams.add(w);
                } else if (w[0].equals("epg")) {
                    String[] hm = w[2].split(":");
                    int start = Integer.parseInt(w[1]) * 1440 + Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1]);
                    int at = 0;
                    while (at < s.epg.size() && s.epg.get(at)[0] < start) {
                        at++;
                    }
                    s.epg.add(at, new int[] {start, Integer.parseInt(w[3])});
                    s.titles.add(at, String.join(" ", Arrays.copyOfRange(w, 4, w.length)));
                }
            }
        } catch (IOException e) {
            Log.w(TAG, "no " + file + ": " + e);
        }
        return air;
    }

    private static File channelFile(int tuner) {
        return new File(sRoot, "usbtv_channels" + tuner + ".txt");
    }

    private static List<Svc> stored(int tuner) {
        List<Svc> list = new ArrayList<Svc>();
        for (Mux m : read(channelFile(tuner)).muxes) {
            list.addAll(m.svcs);
        }
        return list;
    }

    private static void save(int tuner, List<Svc> list) {
        try (PrintWriter w = new PrintWriter(channelFile(tuner), "UTF-8")) {
            for (Svc s : list) {
                Mux m = s.mux;
                w.println("mux " + m.type + " " + m.freq + " " + m.srOrBand + " " + m.qam + " " + m.tsid + " " + m.onid
                        + " " + m.strength + " " + m.snr);
                w.println("service " + s.sid + (s.radio ? " radio " : " tv ") + s.name);
                for (String[] stream : s.streams) {
                    w.println(String.join(" ", stream));
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "channel list: " + e);
        }
    }

    private static Mux probe(int type, int freq, int srOrBand, int qam) {
        Mux m = new Mux();
        m.type = type;
        m.freq = freq;
        m.srOrBand = srOrBand;
        m.qam = type == 1 ? qam : 0;
        return m;
    }

    /** The multiplex on air that a tuner of that type locks to with these parameters. */
    private static Mux find(Air air, Mux want) {
        for (Mux m : air.muxes) {
            if (m.type == want.type && m.freq == want.freq && m.srOrBand == want.srOrBand && m.qam == want.qam) {
                return m;
            }
        }
        return null;
    }

    /** [0] type, [1] kHz, [2] symbol rate or bandwidth kHz, [3] QAM or bandwidth code, [4] antenna power. */
    private static int[] fe(Mux m) {
        return new int[] {m.type, m.freq, m.type == 1 ? m.srOrBand : (8 - m.srOrBand) * 1000, m.type == 1 ? m.qam : m.srOrBand, 0};
    }

    private static void putInt(byte[] b, int off, int v) {
        b[off] = (byte) v;
        b[off + 1] = (byte) (v >> 8);
        b[off + 2] = (byte) (v >> 16);
        b[off + 3] = (byte) (v >> 24);
    }

    private static void putShort(byte[] b, int off, int v) {
        b[off] = (byte) v;
        b[off + 1] = (byte) (v >> 8);
    }

    /** Front-end record of 32 bytes, little-endian. */
    private static void feRecord(byte[] b, int off, Mux m, int tuner) {
        putShort(b, off + 4, tuner);
        putInt(b, off + 8, m.freq);
        b[off + 12] = (byte) m.type;
        putShort(b, off + 14, m.tsid);
        putShort(b, off + 16, m.onid);
        if (m.type == 1) {
            putInt(b, off + 24, m.srOrBand);
            b[off + 29] = (byte) m.qam;
        } else {
            b[off + 24] = (byte) m.srOrBand;
        }
    }

    /** Scan data of one frequency: counts, radio records from byte 24, TV records from TV_OFF. */
    private static byte[] searchInfo(Mux m, int feIndex, int tuner) {
        int radios = 0, tvs = 0;
        for (Svc s : m.svcs) {
            if (s.radio) {
                radios++;
            } else {
                tvs++;
            }
        }
        byte[] b = new byte[TV_OFF + tvs * CH_SIZE];
        putInt(b, 0, radios);
        putInt(b, 4, tvs);
        int radio = 24, tv = TV_OFF;
        for (Svc s : m.svcs) {
            int off = s.radio ? radio : tv;
            if (s.radio) {
                radio += CH_SIZE;
            } else {
                tv += CH_SIZE;
            }
            putShort(b, off + 8, feIndex);
            putShort(b, off + 10, s.sid);
            byte[] name = s.name.getBytes(java.nio.charset.StandardCharsets.UTF_8);
            System.arraycopy(name, 0, b, off + NAME_OFF, Math.min(name.length, NAME_LEN - 1));
            feRecord(b, off + FE_OFF, m, tuner);
        }
        return b;
    }

    private static ChannelParam channel(Svc s, int index) {
        ChannelParam c = new ChannelParam();
        c.setName(s.name);
        c.setProgramPID(s.sid);
        c.setTs_id(s.mux.tsid);
        c.setNetworkID(s.mux.onid);
        c.setprogramIndex(index);
        c.setprogramType(s.radio ? RADIO : TV);
        c.setPlayURL(liveFile().getPath());
        FrontendParam f = new FrontendParam();
        f.setIndex(sTuner);
        f.setFrequency(s.mux.freq);
        f.setFrontEndType(s.mux.type);
        f.setTs_id(s.mux.tsid);
        f.setOrginal_network_id(s.mux.onid);
        if (s.mux.type == 1) {
            f.setSymbolRate(s.mux.srOrBand);
            f.setQAM((char) s.mux.qam);
        } else {
            f.setbandWidth((char) s.mux.srOrBand);
        }
        c.setFrontEndParam(f);
        c.setVideoStream(streams(s, "video"));
        c.setVideoNum(c.getVideoStream().length);
        c.setAudioParam(streams(s, "audio"));
        c.setAudioNum(c.getAudioParam().length);
        c.setSubtitleParam(streams(s, "subtitle"));
        c.setSubtitleNum(c.getSubtitleParam().length);
        return c;
    }

    private static StreamParam[] streams(Svc s, String kind) {
        List<StreamParam> list = new ArrayList<StreamParam>();
        for (String[] w : s.streams) {
            if (w[0].equals(kind)) {
                StreamParam p = new StreamParam();
                p.setmStreamPID(Integer.parseInt(w[1]));
                p.setStreamType(streamType(kind));
                if (w.length > 2) {
                    p.setB26Language(w[2].getBytes(java.nio.charset.StandardCharsets.US_ASCII));
                }
                list.add(p);
            }
        }
        return list.toArray(new StreamParam[0]);
    }

    private static int streamType(String kind) {
        return kind.equals("video") ? 0x1B : kind.equals("audio") ? 0x03 : 0x06;
    }

    private static File liveFile() {
        return new File(sRoot, "usbtv_live.ts");
    }

    /** A short MPEG-TS of the program: PAT and PMT (with language descriptors), four times over. */
    private static byte[] liveStream(Svc s) {
        int pmtPid = 0x1000 + (s.sid & 0xFFF);
        byte[] pat = section(0x00, s.mux.tsid, new byte[] {(byte) (s.sid >> 8), (byte) s.sid,
                (byte) (0xE0 | pmtPid >> 8), (byte) pmtPid});
        int pcr = s.streams.isEmpty() ? 0x1FFF : Integer.parseInt(s.streams.get(0)[1]);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(0xE0 | pcr >> 8);
        body.write(pcr);
        body.write(0xF0);
        body.write(0);
        for (String[] w : s.streams) {
            int pid = Integer.parseInt(w[1]);
            byte[] lang = (w.length > 2 ? w[2] + "   " : "   ").substring(0, 3).getBytes(java.nio.charset.StandardCharsets.US_ASCII);
            byte[] desc = w[0].equals("audio") ? new byte[] {0x0A, 4, lang[0], lang[1], lang[2], 0}
                    : w[0].equals("subtitle") ? new byte[] {0x59, 8, lang[0], lang[1], lang[2], 0x10, 0, 1, 0, 1}
                    : new byte[0];
            body.write(streamType(w[0]));
            body.write(0xE0 | pid >> 8);
            body.write(pid);
            body.write(0xF0);
            body.write(desc.length);
            body.write(desc, 0, desc.length);
        }
        byte[] pmt = section(0x02, s.sid, body.toByteArray());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int cc = 0; cc < 4; cc++) {
            out.write(packet(0, cc, pat), 0, 188);
            out.write(packet(pmtPid, cc, pmt), 0, 188);
        }
        return out.toByteArray();
    }

    private static byte[] section(int tableId, int id, byte[] body) {
        int len = 5 + body.length + 4;
        byte[] b = new byte[3 + len];
        b[0] = (byte) tableId;
        b[1] = (byte) (0xB0 | len >> 8);
        b[2] = (byte) len;
        b[3] = (byte) (id >> 8);
        b[4] = (byte) id;
        b[5] = (byte) 0xC1;
        System.arraycopy(body, 0, b, 8, body.length);
        int crc = 0xFFFFFFFF;
        for (int i = 0; i < b.length - 4; i++) {
            crc ^= (b[i] & 0xFF) << 24;
            for (int k = 0; k < 8; k++) {
                crc = crc < 0 ? (crc << 1) ^ 0x04C11DB7 : crc << 1;
            }
        }
        for (int i = 0; i < 4; i++) {
            b[b.length - 4 + i] = (byte) (crc >> (24 - 8 * i));
        }
        return b;
    }

    private static byte[] packet(int pid, int cc, byte[] section) {
        byte[] p = new byte[188];
        Arrays.fill(p, (byte) 0xFF);
        p[0] = 0x47;
        p[1] = (byte) (0x40 | pid >> 8);
        p[2] = (byte) pid;
        p[3] = (byte) (0x10 | cc);
        p[4] = 0;
        System.arraycopy(section, 0, p, 5, section.length);
        return p;
    }
}
