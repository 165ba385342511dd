/*
 * Main screen: wires the title buttons to actions, requests storage and system permissions on API
 * 23 and later, creates the shared UPnP factory and service controller, and opens the welcome
 * screen. The live button sends the user to a channel search when no channels are stored.
 * Otherwise it loads the channels into LiveDataBaseHelper before starting the live player. Resume
 * and pause are forwarded to the UPnP controller, and onDestroy shuts the DVB controller down and
 * ends the process. Back presses first go through the directory fragment, and then two presses
 * within 3 seconds are needed to exit.
 */
package org.zendeno.directory;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import java.io.RandomAccessFile;

import org.zendeno.DVBUtils;
import org.zendeno.DownloadReciver;
import org.zendeno.DrawerFragment;
import org.zendeno.LiveApplication;
import org.zendeno.R;
import org.zendeno.WelcomeActivity;
import org.zendeno.controller.DvbDongle.DvbController;
import org.zendeno.controller.cling.Factory;
import org.zendeno.controller.data.LiveDataBaseHelper;
import org.zendeno.controller.upnp.IUpnpServiceController;
import org.zendeno.dvb.ChannelParam;
import org.zendeno.liveplayer.LiveVideoPlayerN;
import org.zendeno.model.upnp.IFactory;
import org.zendeno.player.DBManager;
import org.zendeno.search.SearchActivity;
import org.zendeno.view.ContentDirectoryFragment;
import org.zendeno.view.PermissionPageUtils;
import org.zendeno.view.SettingsActivity;

public class UpnpDirectoryActivity extends Activity {

    /**
     * Static, so the controller and factory are shared across instances of this activity. initUpnp
     * creates each one only when it is still null.
     */
    public static IUpnpServiceController upnpServiceController = null;
    public static IFactory factory = null;
    /**
     * Set after the user denies the permission request and no rationale is offered, when the
     * settings dialog is shown.
     */
    public static boolean usesrRejectGrant = false;
    private CharSequence mTitle;
    private DrawerFragment mDrawerFragment;
    private static Menu actionBarMenu = null;
    private static final String TAG = "mtg";

    /**
     * Registered from outside through the static setter. refresh and onBackPressed read it and
     * handle null.
     */
    private static ContentDirectoryFragment mContentDirectoryFragment;
    public static void setContentDirectoryFragment(ContentDirectoryFragment f){
        mContentDirectoryFragment = f;
    }
    public static ContentDirectoryFragment getContentDirectoryFragment(){
        return mContentDirectoryFragment;
    }

    private Button buttonLive;
    private Button buttonSearch;
    private Button buttonSetting;
    private Button buttonExit;
    private Button buttonRefresh;
    private Button buttonDefault;
    private WindowManager windowManager;
    public static void setSearchVisibility(boolean state){

    }
    private DownloadReciver reciver;
    
    private int first;
    private RandomAccessFile logFile;
    private String filePath = Environment.getExternalStorageDirectory().getPath();



    /**
     * False while a permission request started in onCreate is pending. It becomes true when the
     * first result comes back granted.
     */
    public boolean grantPemissionOk = true;
    @Override
    public Resources getResources() {
        // factoryDefaultDialog and showGrantPermissionDialog load their text through this method,
        // so that text is looked up after the reset below.
        final Resources res = super.getResources();
        Configuration config = new Configuration();
        // Force the default configuration on every resource lookup
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return  res;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        first = -1;
        // Records this screen as the active one before the layout is inflated.
        LiveApplication.setActivityStatus(LiveApplication.STATUS_UPNP);
        setContentView(R.layout.activity_main);
        buttonLive = (Button) findViewById(R.id.title_live);
        // Each button is wired only if the inflated layout contains it. A missing view is skipped
        // instead of causing a crash.
        if(buttonLive != null){
            buttonLive.setOnClickListener(menuClickListener);
        }
        buttonSearch= (Button)findViewById(R.id.title_search);
        if(buttonSearch != null){
            buttonSearch.setOnClickListener(menuClickListener);
        }

        buttonSetting= (Button)findViewById(R.id.title_setting);
        if(buttonSetting != null){
            buttonSetting.setOnClickListener(menuClickListener);
        }

        buttonExit= (Button)findViewById(R.id.title_exit);
        if(buttonExit != null){
            buttonExit.setOnClickListener(menuClickListener);
        }

        buttonRefresh= (Button)findViewById(R.id.title_refresh);
        if(buttonRefresh != null){
            buttonRefresh.setOnClickListener(menuClickListener);
        }

        buttonDefault= (Button)findViewById(R.id.title_default);
        if(buttonDefault != null){
            buttonDefault.setOnClickListener(menuClickListener);
        }

        // checkPermission tests only external storage writing, but five permissions are requested.
        // The answer arrives in onRequestPermissionsResult under code 1000. initUpnp and showAdv
        // run at once without waiting for it.
        if(Build.VERSION.SDK_INT >= 23) {
            if (!checkPermission()) {
                needGrantPermission = true;
                grantPemissionOk = false;
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CHANGE_CONFIGURATION, Manifest.permission.WRITE_SETTINGS, Manifest.permission.SYSTEM_ALERT_WINDOW}, 1000);
            }
        }

        initUpnp();

        showAdv();
    }

    @TargetApi(Build.VERSION_CODES.M)
    public boolean checkPermission(){
        boolean mResult = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //判断是否为android6.0系统版本，如果是，需要动态添加权限
            if (this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                mResult = false;
            }
        }
        return mResult;
    }
    private boolean needGrantPermission = false;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1000: {
                Log.e("permisson", "grant permisson, grantResults="+grantResults+",permissions="+permissions);
                if(grantResults == null || grantResults.length == 0 || permissions == null || permissions.length == 0){
                    if (Build.VERSION.SDK_INT >= 23) {
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CHANGE_CONFIGURATION, Manifest.permission.WRITE_SETTINGS, Manifest.permission.SYSTEM_ALERT_WINDOW}, 1000);
                    }
                    return;
                }
                // When this is false after a denial, the system will not show the prompt again. In
                // that case the user is sent to the settings dialog instead of being asked again.
                boolean isTip = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0]);
                Log.e("permisson", "grant permisson failed, isTip" + isTip);
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    grantPemissionOk = true;

                    LiveApplication.initApp();
                    return;
                } else {
                    Log.e("permisson", "grant permisson failed");
                    if (isTip){
                        if (Build.VERSION.SDK_INT >= 23) {
                            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.CHANGE_CONFIGURATION, Manifest.permission.WRITE_SETTINGS, Manifest.permission.SYSTEM_ALERT_WINDOW}, 1000);
                        }
                    }else{
                        showGrantPermissionDialog();
                        usesrRejectGrant = true;

                    }
                }
                return;
            }
            default:
                break;
        }
    }
    /**
     * 广告
     */
    private void showAdv() {
        // Launches the welcome screen on top of this activity each time onCreate runs.
        Intent intent = new Intent(this, WelcomeActivity.class);
        startActivity(intent);
    }


    /**
     * Reuses the static factory and controller, so they are created once per process and survive
     * later instances of this activity.
     */
    private void initUpnp(){
        Log.d(TAG,"initUpnp : "+factory+upnpServiceController);
        if(factory == null)
            factory = new Factory();
        if(upnpServiceController == null)
            upnpServiceController = factory.createUpnpServiceController(this);
        mTitle = getTitle();
    }

    @Override
    public void onDestroy(){
        Log.d(TAG, "UpnpDirectoryActivity Destory");
        DvbController.getInstance().onDestory();
        super.onDestroy();
        System.exit(0);
    }

    @Override
    public void onResume() {
        if (upnpServiceController != null) {
            Log.v(TAG, "Resume  main,activity");
            // Hands this activity to the controller. Nothing is resumed while the controller is
            // null.
            upnpServiceController.resume(this);
            super.onResume();
        }

    }

    @Override
    public void onPause() {
        if (upnpServiceController != null) {
            Log.v(TAG, "Pause main activity!");
            upnpServiceController.pause();
            // After pausing, the service connection's disconnect callback is called directly with
            // a null component, so listeners treat the service as gone while this screen is
            // paused.
            upnpServiceController.getServiceListener().getServiceConnexion().onServiceDisconnected(null);
            super.onPause();
        }
    }

    /**
     * Refreshes the service listener first, then the directory fragment if one is registered. It
     * does nothing when the controller is null.
     */
    public void refresh(){
        if(upnpServiceController != null) {
            upnpServiceController.getServiceListener().refresh();
            ContentDirectoryFragment cd = getContentDirectoryFragment();
            if(cd != null){
                cd.refresh();
            }
        }
    }


    /**
     * On confirm, the stored channels are deleted from DBManager before the device is reset to
     * factory defaults. Cancel only closes the dialog.
     */
    protected void factoryDefaultDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        Resources res = getResources();
        builder.setMessage(res.getString(R.string.confirm_factotydefault));
        builder.setTitle(res.getString(R.string.title_factotydefault));
        builder.setPositiveButton(res.getString(R.string.factotydefault_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                DBManager.deleteAllChannels();
                DVBUtils.getInstance().usbTsFactoryDefault();
            }
        });
        builder.setNegativeButton(res.getString(R.string.factotydefault_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        if (alert != null) {
            alert.show();
        }
    }



    /**
     * Has only a confirm button. It opens the app's permission settings page, closes the USB TS
     * device and finishes this activity.
     */
    protected void showGrantPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        Resources res = getResources();
        builder.setMessage(res.getString(R.string.pref_grantpermissions));
        builder.setTitle(res.getString(R.string.pref_grantpermissions_title));
        builder.setPositiveButton(res.getString(R.string.OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                PermissionPageUtils pp = new PermissionPageUtils(UpnpDirectoryActivity.this);
                pp.jumpPermissionPage();
                DVBUtils.getInstance().closeUsbTsDevice();
                finish();
            }
        });

        AlertDialog alert = builder.create();
        if (alert != null) {
            alert.show();
        }
    }

    /**
     * One listener serves every title button and the menu item IDs. Factory default and refresh
     * can be reached from both a menu ID and a title ID.
     */
    private View.OnClickListener menuClickListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.menu_id_factory_default:
                    factoryDefaultDialog();
                    break;
                case R.id.menu_id_refresh:
                    refresh();
                    break;
                case R.id.title_default:
                    factoryDefaultDialog();
                    break;
                case R.id.title_exit:
                    // The device is closed before finish, and onDestroy then ends the process.
                    DVBUtils.getInstance().closeUsbTsDevice();
                    finish();
                    break;
                case R.id.title_live:
                    // Requires a present USB device (a result above 0) and a completed init flag
                    // of 1. With no stored channels the user goes to SearchActivity. Otherwise the
                    // channels are loaded into the helper first, so the player, started with
                    // ISLOCAL false, reads the live list.
                    if(DVBUtils.getInstance().usbTsIsUSBExisted()> 0){
                        if(DVBUtils.bUsbTsDeviceInitok == 1) {
                            ChannelParam[] totalChannel = DvbController.getInstance().getAllProgram();
                            if (totalChannel == null || totalChannel.length < 1) {
                                Log.d("mtg", "---to live in SearchActivity");
                                Intent to_search = new Intent(UpnpDirectoryActivity.this, SearchActivity.class);
                                to_search.putExtra("needlauncher", true);
                                to_search.putExtra("searchtype", 3);
                                startActivity(to_search);
                            }
                            else {
                                Log.d("mtg", "---to live in LiveVideoPlayerN");
                                LiveDataBaseHelper.getInstance().setAllPragram(totalChannel);
                                Intent toPlayer = new Intent(UpnpDirectoryActivity.this, LiveVideoPlayerN.class);
                                toPlayer.putExtra(LiveVideoPlayerN.ISLOCAL, false);
                                startActivity(toPlayer);
                            }
                        }
                        else{
                            Toast.makeText(getApplicationContext(), R.string.tip_initusb, Toast.LENGTH_SHORT).show();
                        }
                    }
                    else{
                        Toast.makeText(UpnpDirectoryActivity.this, R.string.upnp_no_device, Toast.LENGTH_SHORT).show();
                    }

                    break;
                case R.id.title_refresh:
                    refresh();
                    break;
                case R.id.title_search:
                    // Device presence is checked through DvbController.existDvb here, unlike the
                    // live button, and the init flag must still be 1.
                    if(DvbController.getInstance().existDvb()) {
                        if(DVBUtils.bUsbTsDeviceInitok == 1) {
                            Intent to_search = new Intent(UpnpDirectoryActivity.this, SearchActivity.class);
                            to_search.putExtra("needlauncher", true);
                            to_search.putExtra("searchtype", 3);
                            startActivity(to_search);
                        }
                        else{
                            Toast.makeText(getApplicationContext(), R.string.tip_initusb, Toast.LENGTH_SHORT).show();
                        }
                    }
                    else{
                        Toast.makeText(UpnpDirectoryActivity.this, R.string.upnp_no_device, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.title_setting:
                    // SINGLE_TOP reuses the settings screen when it is already at the top instead
                    // of stacking a new one.
                    Intent intent = new Intent(UpnpDirectoryActivity.this,
                            SettingsActivity.class).addFlags(
                            Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    break;
            }

        }
    };


    @Override
    public void onBackPressed() {
        ContentDirectoryFragment cd = getContentDirectoryFragment();

        if(cd == null || cd.goBack()){
            if(System.currentTimeMillis() - mLastBackTime > 3000){
                mBackCount = 0;
            }
            mBackCount ++;
            mLastBackTime = System.currentTimeMillis();
            if(mBackCount < 2){
                Toast.makeText(this, R.string.upnp_backfinsh, Toast.LENGTH_SHORT).show();
            }else {
                DVBUtils.getInstance().closeUsbTsDevice();
                finish();
            }

        }

    }

    /**
     * Time of the last counted back press and the number of presses in the current 3-second
     * window.
     */
    private long mLastBackTime;
    private int mBackCount = 0;
}
