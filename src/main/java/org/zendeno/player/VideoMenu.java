/*
 * Overlay menu for the video player in which four top buttons each switch the layout to one panel
 * and hide the rest. The channel button shows a category list built from fixed titles. Tapping the
 * first category while isLocal is set fills the channel list from LiveDataBaseHelper's local list.
 * The user and setting panels show values read from Settings each time they open. The search
 * panel's OK button and the setting panel's button start another activity and finish the player
 * given to setVideoActivity, so that setter must be called before either is pressed.
 */
package org.zendeno.player;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.zendeno.R;
import org.zendeno.controller.data.LiveDataBaseHelper;
import org.zendeno.dvb.ChannelParam;
import org.zendeno.dvb.VideoMenuInfo;
import org.zendeno.search.SearchActivity;
import org.zendeno.view.SettingsActivity;

public class VideoMenu extends RelativeLayout implements View.OnClickListener {
    /**
     * Kept for inflating the layout, building the adapters and Settings, and starting activities
     * from onClick.
     */
    private Context mContext;
    private ImageView btnChannel;
    private ImageView btnSetting;
    private ImageView btnUser;
    private ImageView btnSearch;
    private ListView menuList2;
    private ListView menuList3;
    /**
     * Backing lists owned by the adapters; the refresh methods clear and refill these same
     * instances, so replacing the objects would detach the adapters from the data.
     */
    private ArrayList<VideoMenuInfo> mMenu2Data;
    private ArrayList<ChannelParam> mMenu3Data;
    private Menu2Adapter menu2Adapter;
    private Menu3Adapter menu3Adapter;
	private RelativeLayout userLayout;
	private RelativeLayout settingLayout;
	private RelativeLayout searchLayout;
	/**
	 * Created once in initChildView and read again on every showUser and showSetting call.
	 */
	private Settings settings;
	private TextView mLoginName;
	private TextView mLoginPwd;
	private TextView mLoginHost;
	private TextView mLoginPort;
	private TextView mServerName;
	private TextView mServerPwd;
	private TextView mServerPort;
	/**
	 * Null until setVideoActivity is called; finished after launching the search or settings
	 * activity.
	 */
	private LiveVideoPlayer videoPlayer;
	
	/**
	 * False by default, so the local list is never loaded until setIsLocal(true) is called.
	 */
	private boolean isLocal;
    // 初始化的时候，去调用这个构造方法
    public VideoMenu(Context context) {
        super(context);
        mContext = context;
        initChildView();
    }

    /**
     * Used when the menu is declared in an XML layout; both constructors run the same setup.
     */
    public VideoMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initChildView();
    }
   
    /**
     * The layout is inflated into this view first, because every findViewById below searches its
     * children.
     */
    private void initChildView() {
        // 该方法用于从XML中加载布局
    	LayoutInflater.from(mContext).inflate(R.layout.videomenu, this);
    	btnChannel=(ImageView) findViewById(R.id.videobtn_channel);
    	// All four top buttons share mainMenuClick, while the panel buttons further down go to
    	// this class's own onClick.
    	btnChannel.setOnClickListener(mainMenuClick);
    	
    	btnSetting=(ImageView) findViewById(R.id.videobtn_setting);
    	btnSetting.setOnClickListener(mainMenuClick);
    	
    	btnUser=(ImageView) findViewById(R.id.videobtn_user);
    	btnUser.setOnClickListener(mainMenuClick);
    	
    	btnSearch=(ImageView) findViewById(R.id.videobtn_search);
    	btnSearch.setOnClickListener(mainMenuClick);
    	
    	menuList2=(ListView) findViewById(R.id.menu_channel_class);
    	menuList2.setOnItemClickListener(menu2ItemListener);
    	
    	// No item listener is set here; setItemListener supplies the handler for channel taps.
    	menuList3=(ListView) findViewById(R.id.menu_channel);
    	
    	mMenu2Data = new ArrayList<VideoMenuInfo>();
    	menu2Adapter = new Menu2Adapter(mContext, mMenu2Data);
    	menuList2.setAdapter(menu2Adapter);
    	
    	mMenu3Data = new ArrayList<ChannelParam>();
    	menu3Adapter = new Menu3Adapter(mContext, mMenu3Data);
    	menuList3.setAdapter(menu3Adapter);
        userLayout=(RelativeLayout) findViewById(R.id.menu_user);
        settingLayout=(RelativeLayout) findViewById(R.id.menu_setting);
        
        mLoginName=(TextView) findViewById(R.id.name);
        mLoginPwd=(TextView) findViewById(R.id.pwd);
        mLoginHost=(TextView) findViewById(R.id.host);
        mLoginPort=(TextView) findViewById(R.id.port);
        
        mServerName=(TextView) findViewById(R.id.s_name);
        mServerPwd=(TextView) findViewById(R.id.s_pwd);
        mServerPort=(TextView) findViewById(R.id.s_port);
        
        // The setting panel's button and the two search buttons are routed to onClick below.
        findViewById(R.id.settingbtn).setOnClickListener(this);
        
        searchLayout=(RelativeLayout) findViewById(R.id.menu_search);
        
        findViewById(R.id.search_cancel).setOnClickListener(this);
        findViewById(R.id.search_ok).setOnClickListener(this);
        
        settings = new Settings(mContext);
    }

    
    /**
     * Only marks btnUser as selected; clearing the other buttons is left to mainMenuClick, which
     * runs before this.
     */
    private void showUser(){
    	btnUser.setSelected(true);
    	userLayout.setVisibility(View.VISIBLE);
    	settingLayout.setVisibility(View.INVISIBLE);
    	menuList2.setVisibility(View.INVISIBLE);
    	menuList3.setVisibility(View.INVISIBLE);
    	
    	searchLayout.setVisibility(View.INVISIBLE);
    	
    	mLoginName.setText(settings.getLogInUsername());
    	mLoginPwd.setText(settings.getLogInUserPassword());
    	mLoginHost.setText(settings.getLogInHostIp());
    	mLoginPort.setText(settings.getLogInHostPort());
    	
    }
    
    private void showSetting(){
    	btnSetting.setSelected(true);
    	userLayout.setVisibility(View.INVISIBLE);
    	settingLayout.setVisibility(View.VISIBLE);
    	menuList2.setVisibility(View.INVISIBLE);
    	menuList3.setVisibility(View.INVISIBLE);
    	
    	searchLayout.setVisibility(View.INVISIBLE);
    	
    	mServerName.setText(settings.getServerUsername());
    	mServerPwd.setText(settings.getServerUserPassword());
    	mServerPort.setText(settings.getServerPort());
    }
    
    
    /**
     * Deselects all four buttons, then selects and shows only the one tapped, so at most one
     * button stays highlighted.
     */
    private OnClickListener mainMenuClick = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			btnChannel.setSelected(false);
			btnSetting.setSelected(false);
			btnUser.setSelected(false);
			btnSearch.setSelected(false);
			
			switch (v.getId()) {
			case R.id.videobtn_channel:
				btnChannel.setSelected(true); 
				userLayout.setVisibility(View.INVISIBLE);
				settingLayout.setVisibility(View.INVISIBLE);
				searchLayout.setVisibility(View.INVISIBLE);
				
				menuList2.setVisibility(View.VISIBLE);
				menuList3.setVisibility(View.VISIBLE);
				
				// testData ends in refreshMenu2, which hides menuList3 again, so after this tap
				// only the category list is visible until a category is chosen.
				testData();
				break;
				
				
			case R.id.videobtn_setting:
				showSetting();
				break;
				
			case R.id.videobtn_user:
				showUser();
				break;

			case R.id.videobtn_search:
				showSearchDialog();
				break;
			default:
				break;
			}
		}
	};
	
	
	/**
	 * The position indexes mMenu2Data directly, which stays aligned with the adapter because both
	 * share that list. Every category except the first does nothing here.
	 */
	private AdapterView.OnItemClickListener menu2ItemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			
			VideoMenuInfo info = mMenu2Data.get(position);
			Log.d("mtg","------VideoMenuInfo:"+info.getmTitle()+" isLocal:"+isLocal);
			// Compares with the same literal that testData gives its first entry, so changing one
			// title requires changing the other.
			if(info.getmTitle().equals("本地视频") && isLocal){
				ArrayList<ChannelParam> dataLocal = LiveDataBaseHelper.getInstance().getLocalList();
	            refreshMenu3(dataLocal);
			}
		}
		
		
		
	};
	
	/**
	 * Shows the categories but hides the channel list until a category fills it. A null argument
	 * leaves an empty list.
	 */
	private void refreshMenu2(ArrayList<VideoMenuInfo> data2) {
		
        menuList2.setVisibility(View.VISIBLE);
        menuList3.setVisibility(View.INVISIBLE);
        
        mMenu2Data.clear();
        if (data2 != null) {
            mMenu2Data.addAll(data2);
        }
        menu2Adapter.notifyDataSetChanged();  
    }
	
	/**
	 * A null argument clears the channel list and shows it empty.
	 */
	private void refreshMenu3(ArrayList<ChannelParam> data3) {
       
        menuList3.setVisibility(View.VISIBLE);
        mMenu3Data.clear();
        if (data3 != null) {
            mMenu3Data.addAll(data3);
        }
        
        Log.d("mtg", "-----refreshMenu3:"+mMenu3Data.size());
        menu3Adapter.notifyDataSetChanged();  
    }
	
	
	/**
	 * Builds six fixed categories on every call. Because refreshMenu2 clears first, repeated taps
	 * on the channel button never duplicate entries.
	 */
	private void testData() {
   
        ArrayList<VideoMenuInfo> data2 = new ArrayList<VideoMenuInfo>();
        VideoMenuInfo info1 = new VideoMenuInfo();
        info1.setmTitle("本地视频");
        data2.add(info1);
        
        VideoMenuInfo info2 = new VideoMenuInfo();
        info2.setmTitle("我喜爱的");
        data2.add(info2);
        
        VideoMenuInfo info3 = new VideoMenuInfo();
        info3.setmTitle("中央频道");
        data2.add(info3);
        
        VideoMenuInfo info4 = new VideoMenuInfo();
        info4.setmTitle("地方卫视");
        data2.add(info4);
        
        VideoMenuInfo info5 = new VideoMenuInfo();
        info5.setmTitle("综艺娱乐");
        data2.add(info5);
        
        VideoMenuInfo info6 = new VideoMenuInfo();
        info6.setmTitle("电影频道");
        data2.add(info6);
        
        refreshMenu2(data2);
    }
	
	public void setIsLocal(boolean islocal){
		this.isLocal = islocal;
	}
	/**
	 * The listener receives positions in menuList3, whose order matches mMenu3Data.
	 */
	public void setItemListener(AdapterView.OnItemClickListener listener) {
        menuList3.setOnItemClickListener(listener);
    }
	
	/**
	 * Applies one listener to the four buttons and both lists, but not to the user, setting or
	 * search panels.
	 */
	public void setMenuTouchListener(OnTouchListener listener){
		btnChannel.setOnTouchListener(listener);
    	btnSetting.setOnTouchListener(listener);
    	btnUser.setOnTouchListener(listener);
    	btnSearch.setOnTouchListener(listener);
    	menuList2.setOnTouchListener(listener);
    	menuList3.setOnTouchListener(listener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_ok:
			Intent searchintent=new Intent(mContext,SearchActivity.class);
			searchintent.putExtra("needlauncher", true);
			mContext.startActivity(searchintent);
			videoPlayer.finish();
			break;
		case R.id.search_cancel:
			searchLayout.setVisibility(View.INVISIBLE);
			break;
		case R.id.settingbtn:
			Intent intent=new Intent(mContext,SettingsActivity.class);
			intent.putExtra("needlauncher", true);
			mContext.startActivity(intent);
			videoPlayer.finish();
			break;
		default:
			break;
		}
	}
	
	public void setVideoActivity(LiveVideoPlayer activity){
		this.videoPlayer=activity;
	}
	
	private void showSearchDialog(){
		btnSearch.setSelected(true);
    	userLayout.setVisibility(View.INVISIBLE);
    	settingLayout.setVisibility(View.INVISIBLE);
    	menuList2.setVisibility(View.INVISIBLE);
    	menuList3.setVisibility(View.INVISIBLE);
    	
    	searchLayout.setVisibility(View.VISIBLE);
    	// Re-lays out and redraws the panel, then asks for focus so key navigation lands inside
    	// it.
    	searchLayout.requestLayout();
    	searchLayout.invalidate();
    	searchLayout.requestFocus();
    	
	}
}
