/*
 * Reads and writes player, login, server, output and recording options in the app's default
 * SharedPreferences. Most keys are string resources looked up on each call, while the video-tips,
 * channel and record keys are literal strings. Getters return a fixed default when nothing is
 * stored. Boolean player setters write with apply, which returns before the write finishes. The
 * other setters use commit, which writes synchronously.
 */
package org.zendeno.player;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import org.zendeno.R;
import org.zendeno.dvb.ChannelParam;

public class Settings {
  private Context mAppContext;
  private SharedPreferences mSharedPreferences;

  /**
   * The context is kept to resolve preference key strings on every access.
   */
  public Settings(Context context) {
    mAppContext = context;
    mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mAppContext);
  }

  /**
   * Defaults to false when the key has never been set.
   */
  public boolean getUsingAutoPlayer() {
    String key = mAppContext.getString(R.string.pref_key_using_auto_player);
    return mSharedPreferences.getBoolean(key, false);
  }
  
  public void setUsingAutoPlayer(boolean flag) {
    String key = mAppContext.getString(R.string.pref_key_using_auto_player);
    // apply updates memory at once and writes to disk in the background.
    mSharedPreferences.edit().putBoolean(key, flag).apply();	
  }
  
  public boolean getUsingAndroidPlayer() {
    String key = mAppContext.getString(R.string.pref_key_using_android_player);
    return mSharedPreferences.getBoolean(key, false);
  }
  
  public void setUsingAndroidPlayer(boolean flag) {
    String key = mAppContext.getString(R.string.pref_key_using_android_player);
    mSharedPreferences.edit().putBoolean(key, flag).apply();	
  }
  
  public boolean getUsingTextureView() {
    String key = mAppContext.getString(R.string.pref_key_using_texture_view);
    return mSharedPreferences.getBoolean(key, false);
  }

  public boolean getUsingMediaCodec() {
    String key = mAppContext.getString(R.string.pref_key_using_media_codec);
    // Unlike most flags here, this defaults to true when unset.
    return mSharedPreferences.getBoolean(key, true);
  }
  
  public void setUsingMediaCodec(boolean benable) {
    String key = mAppContext.getString(R.string.pref_key_using_media_codec);
    mSharedPreferences.edit().putBoolean(key, benable).apply();	
  }

  public boolean getUsingOpenSLES() {
    String key = mAppContext.getString(R.string.pref_key_using_opensl_es);
    // Also defaults to true when unset.
    return mSharedPreferences.getBoolean(key, true);
  }
  
  public String getPixelFormat() {
    String key = mAppContext.getString(R.string.pref_key_pixel_format);
    // An empty string is returned when no pixel format is stored.
    return mSharedPreferences.getString(key, "");
  }
  
  // last browsed directory
  public String getLastDirectory() {
    String key = mAppContext.getString(R.string.pref_key_last_directory);
    // Defaults to "/" when no directory was saved.
    return mSharedPreferences.getString(key, "/");
  }
  
  public void setLastDirectory(String path) {
    String key = mAppContext.getString(R.string.pref_key_last_directory);
    // commit writes synchronously on the calling thread before returning.
    mSharedPreferences.edit().putString(key, path).commit();
  }
  
  // login host ip
  public String getLogInHostIp() {
    String key = mAppContext.getString(R.string.pref_key_host_ip);
    // Host values are stored as strings and are not checked or parsed here; empty means not set.
    return mSharedPreferences.getString(key, "");
  }
  
  public void setLogInHostIp(String hostip) {
    String key = mAppContext.getString(R.string.pref_key_host_ip);
    mSharedPreferences.edit().putString(key, hostip).commit();
  }
  
  // login host port
  public String getLogInHostPort() {
    String key = mAppContext.getString(R.string.pref_key_host_port);
    // The port is stored as text, so callers parse it themselves.
    return mSharedPreferences.getString(key, "");
  }
  
  public void setLogInHostPort(String hostport) {
    String key = mAppContext.getString(R.string.pref_key_host_port);
    mSharedPreferences.edit().putString(key, hostport).commit();
  }
  
  // login username
  public String getLogInUsername() {
    String key = mAppContext.getString(R.string.pref_key_login_username);
    return mSharedPreferences.getString(key, "");
  }
  
  public void setLogInUsername(String username) {
    String key = mAppContext.getString(R.string.pref_key_login_username);
    mSharedPreferences.edit().putString(key, username).commit();
  }
  
  // login user password
  public String getLogInUserPassword() {
    String key = mAppContext.getString(R.string.pref_key_login_password);
    return mSharedPreferences.getString(key, "");
  }
  
  public void setLogInUserPassword(String password) {
    String key = mAppContext.getString(R.string.pref_key_login_password);
    mSharedPreferences.edit().putString(key, password).commit();
  }
  
  // server port
  public String getServerPort() {
    String key = mAppContext.getString(R.string.pref_key_server_port);
    // Defaults to an empty string, like the other connection fields.
    return mSharedPreferences.getString(key, "");
  }
  
  public void setServerPort(String serverport) {
    String key = mAppContext.getString(R.string.pref_key_server_port);
    mSharedPreferences.edit().putString(key, serverport).commit();
  }
  
  // server username
  public String getServerUsername() {
    String key = mAppContext.getString(R.string.pref_key_server_username);
    return mSharedPreferences.getString(key, "");
  }
  
  public void setServerUsername(String username) {
    String key = mAppContext.getString(R.string.pref_key_server_username);
    mSharedPreferences.edit().putString(key, username).commit();
  }
  
  // server user password
  public String getServerUserPassword() {
    String key = mAppContext.getString(R.string.pref_key_server_password);
    return mSharedPreferences.getString(key, "");
  }
  
  public void setServerUserPassword(String password) {
    String key = mAppContext.getString(R.string.pref_key_server_password);
    mSharedPreferences.edit().putString(key, password).commit();
  }
  
  // for upnp out format
  public boolean getUpnpOutTs() {
    String key = mAppContext.getString(R.string.pref_key_upnp_outformat_ts);
    // Defaults to false when unset.
    return mSharedPreferences.getBoolean(key, false);
  }
  
  // for udp out ip
  public String getUdpIpAddress() {
    String key = mAppContext.getString(R.string.pref_key_udp_ip);
    // Empty string when no UDP address is stored.
    return mSharedPreferences.getString(key, "");
  }

  public void setUDPIpAddress(String udpip) {
    String key = mAppContext.getString(R.string.pref_key_udp_ip);
    mSharedPreferences.edit().putString(key, udpip).commit();
  }
  
  // for udp out port
  public String getUDPPort() {
    String key = mAppContext.getString(R.string.pref_key_udp_port);
    return mSharedPreferences.getString(key, "");
  }

  public void setUDPPort(String udpport) {
    String key = mAppContext.getString(R.string.pref_key_udp_port);
    mSharedPreferences.edit().putString(key, udpport).commit();
  }

  // for udp out enables
  public boolean getUDPOutEnabled() {
    String key = mAppContext.getString(R.string.pref_key_udp_out_enable);
    return mSharedPreferences.getBoolean(key, false);
  }

  // for udp out mode
  public boolean getUDPOutOutMode() {
    String key = mAppContext.getString(R.string.pref_key_udp_out_mode);
    return mSharedPreferences.getBoolean(key, false);
  }

  public boolean getAlreadyVideoTips()
  {
  	// Uses the literal key "videoTips" rather than a resource key.
  	return mSharedPreferences.getBoolean("videoTips", false);
  }

  public void setAlreadyVideoTips(boolean value)
  {
  	mSharedPreferences.edit().putBoolean("videoTips", value).commit();
  }
  
  /**
   * Only the program PID is persisted; the name is just logged. channelParam must be non-null,
   * since it is read at once.
   */
  public void setLastChannelParam(ChannelParam  channelParam)
  {
	  Log.d("mtg", "---setLastChannelParam pid:"+channelParam.getProgramPID()+" name:"+channelParam.getName());
	  mSharedPreferences.edit().putInt("paramid",channelParam.getProgramPID()).commit();
  }
  
  public int getLastChannelParam()
  {
	  // Returns -1 when no channel has been saved.
	  return mSharedPreferences.getInt("paramid",-1);

  }
  
  public int getRecord_type() {
	  String  key="record_type";
	    // Defaults to 0 when no record type is stored.
	    return mSharedPreferences.getInt(key, 0);
	  }
	  
	  public void setRecord_type(int  result) {  
		  String  key="record_type";
		  mSharedPreferences.edit().putInt(key, result).commit();
	  }
	  
	  public int getRecordCryptedtype() {
		    String  key="record_crypted_type";
		    // Defaults to 0, like record_type.
		    return mSharedPreferences.getInt(key, 0);
		  }
		  
		  public void setRecordCryptedtype(int  result) {  
			  String  key="record_crypted_type";
			  mSharedPreferences.edit().putInt(key, result).commit();
		  }
}
