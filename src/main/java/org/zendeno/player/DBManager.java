/*
 * Keeps a cache of channels in the SQLite table chaneltb and converts between its rows and
 * ChanelCacheBean objects, all through static methods that share one static database handle. init
 * has to run before any other data method, because it opens that handle; until then db is null and
 * every query or update would throw. saveChanel replaces the whole table, while
 * updateChannelsLiveStatus, setAllChanelAlive and setRemovedChanelAlive rewrite the isalive
 * column. Three getters read rows back, filtered on isalive 0, on isalive 1, or not filtered. The
 * writes that return a boolean run inside a transaction and return false when an exception made it
 * roll back.
 */
package org.zendeno.player;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

import org.zendeno.dvb.ChannelParam;

public class DBManager {

	/**
	 * Single instance handed out by init and getInstance; it holds no data of its own, since every
	 * data method is static.
	 */
	private static DBManager dbManger;
	private static DBHelper helper;
	/**
	 * Shared handle used by every static method; it is reassigned from the same helper on each
	 * init call.
	 */
	private static SQLiteDatabase db;

	/**
	 * The helper is created only on the first call, so later calls reuse it, but db is reopened
	 * from it every time; the same instance is returned on every call.
	 */
	public static DBManager init(Context context) {
		if (helper == null) {
			helper = new DBHelper(context);
		}
		db = helper.getWritableDatabase();
		if (dbManger == null) {
			dbManger = new DBManager();
		}
		return dbManger;
	}

	/**
	 * Returns null until init has run once.
	 */
	public static DBManager getInstance() {
		return dbManger;
	}

	private StringBuilder sbAddSong;

	/**
	 * Builds a bean from a channel; id and alive are not set here. The type check is
	 * case-sensitive: "News [R]" gives radio, "my radio" gives radio, but "Radio 1" gives tv.
	 */
	public static ChanelCacheBean channelParam2ChanelCacheBean(ChannelParam ch) {
		ChanelCacheBean b = new ChanelCacheBean();
		b.setName(ch.getName());
		b.setUrl(ch.getPlayURL());
		if(ch.getName().contains("radio") || ch.getName().contains("[R]")){
			b.setType("radio");
		}else{
			b.setType("tv");
		}
		b.setPid(ch.getProgramPID());
		b.setTsid(ch.getTs_id());
		b.setNetworkid(ch.getNetworkID());
		return b;
	}

	/**
	 * Deletes the old rows and inserts the new list in one transaction, so the old rows survive
	 * unless every insert succeeds; an empty list just empties the table. The catch blocks return
	 * false only after finally has run endTransaction.
	 */
	public static boolean saveChanel(ArrayList<ChanelCacheBean> all) {
		db.beginTransaction();
		try
		{
			//delete all first
			db.execSQL("DELETE FROM chaneltb");

			for(ChanelCacheBean b : all) {
				ContentValues values = new ContentValues();
				values.put("name",  b.getName());
				values.put("url",  b.getUrl());
				values.put("type",  b.getType());
				values.put("isalive",  b.getAlive());
				values.put("pid",  b.getPid());
				values.put("tsid",  b.getTsid());
				values.put("networkid",  b.getNetworkid());
				// insertOrThrow turns a failed row into an exception. That skips
				// setTransactionSuccessful, so endTransaction rolls back the delete and every insert
				// made in the loop, and false is returned.
				db.insertOrThrow("chaneltb", null, values);
			}
			db.setTransactionSuccessful();
		}
		catch(Exception exception)
		{
			return false;
		}
		catch(Throwable throwable)
		{
			return false;
		}
		finally
		{
			db.endTransaction();
		}
		return true;

	}

	/**
	 * Sets isalive to liveStatus on each row whose networkid, tsid and pid match a bean. The same
	 * values and selection are reused, and only the arguments change per bean. A bean with no
	 * matching row updates nothing and is not an error; all updates commit together or none do.
	 */
	public static boolean updateChannelsLiveStatus(ArrayList<ChanelCacheBean> chanelCacheBeans, int liveStatus){
		db.beginTransaction();

		try {
			ContentValues values = new ContentValues();
			values.put("isalive",  liveStatus);
			String selection = "networkid =? and tsid =? and pid =?";
			for(ChanelCacheBean channel:chanelCacheBeans) {
				// Selection arguments must be strings, so each int is joined to an empty string.
				String[] selectionArgs={channel.getNetworkid() + "", channel.getTsid() + "", channel.getPid() + ""};
				db.update("chaneltb", values, selection, selectionArgs);
			}

			db.setTransactionSuccessful();
		}catch(Exception exception){
			return false;
		}catch(Throwable throwable){
			return false;
		}finally{
			db.endTransaction();
		}

		return true;
	}

	/**
	 * Empties the table in a transaction; returns false if the delete throws.
	 */
	public static boolean deleteAllChannels() {
		db.beginTransaction();
		try
		{
			db.execSQL("DELETE FROM chaneltb");
			db.setTransactionSuccessful();
		}
		catch(Exception exception)
		{
			return false;
		}
		catch(Throwable throwable)
		{
			return false;
		}
		finally
		{
			db.endTransaction();
		}
		return true;
	}

	/**
	 * Returns every row in the order the query yields them, with column indices looked up by name
	 * for each row; an empty table gives an empty list.
	 */
	public static ArrayList<ChanelCacheBean> getAllChanelCacheBean() {
		ArrayList<ChanelCacheBean> chanelCacheBeans = new ArrayList<>();
		Cursor c = db.query("chaneltb", null, null, null, null, null, null);
		while (c.moveToNext()) {
			ChanelCacheBean mChanelCacheBean = new ChanelCacheBean();
			mChanelCacheBean.setId(c.getInt(c.getColumnIndex("_id")));
			mChanelCacheBean.setName(c.getString(c.getColumnIndex("name")));
			mChanelCacheBean.setUrl(c.getString(c.getColumnIndex("url")));
			mChanelCacheBean.setType(c.getString(c.getColumnIndex("type")));
			mChanelCacheBean.setAlive(c.getInt(c.getColumnIndex("isalive")));
			mChanelCacheBean.setPid(c.getInt(c.getColumnIndex("pid")));
			mChanelCacheBean.setTsid(c.getInt(c.getColumnIndex("tsid")));
			mChanelCacheBean.setNetworkid(c.getInt(c.getColumnIndex("networkid")));
			chanelCacheBeans.add(mChanelCacheBean);
		}
		c.close();
		return chanelCacheBeans;
	}
	/**
	 * Returns the rows whose isalive is 1, which setRemovedChanelAlive treats as removed channels.
	 */
	public static ArrayList<ChanelCacheBean> getDeleteChanelCacheBean() {
		String selection = "isalive";
		// ""+1 yields the argument string "1".
		String[] selectionArgs={""+1};
		ArrayList<ChanelCacheBean> chanelCacheBeans = new ArrayList<>();
		Cursor c = db.query("chaneltb", null, selection+"=?", selectionArgs, null, null, null);
		while (c.moveToNext()) {
			ChanelCacheBean mChanelCacheBean = new ChanelCacheBean();
			mChanelCacheBean.setId(c.getInt(c.getColumnIndex("_id")));
			mChanelCacheBean.setName(c.getString(c.getColumnIndex("name")));
			mChanelCacheBean.setUrl(c.getString(c.getColumnIndex("url")));
			mChanelCacheBean.setType(c.getString(c.getColumnIndex("type")));
			mChanelCacheBean.setAlive(c.getInt(c.getColumnIndex("isalive")));
			mChanelCacheBean.setPid(c.getInt(c.getColumnIndex("pid")));
			mChanelCacheBean.setTsid(c.getInt(c.getColumnIndex("tsid")));
			mChanelCacheBean.setNetworkid(c.getInt(c.getColumnIndex("networkid")));
			chanelCacheBeans.add(mChanelCacheBean);
		}
		c.close();
		return chanelCacheBeans;
	}
	/**
	 * Returns the rows whose isalive is 0, the alive value, and logs how many were found.
	 */
	public static ArrayList<ChanelCacheBean> getAliveChanelCacheBean() {
		String selection = "isalive";
		String[] selectionArgs={""+0};
		ArrayList<ChanelCacheBean> chanelCacheBeans = new ArrayList<>();
		Cursor c = db.query("chaneltb", null, selection+"=?", selectionArgs, null, null, null);
		while (c.moveToNext()) {
			ChanelCacheBean mChanelCacheBean = new ChanelCacheBean();
			mChanelCacheBean.setId(c.getInt(c.getColumnIndex("_id")));
			mChanelCacheBean.setName(c.getString(c.getColumnIndex("name")));
			mChanelCacheBean.setUrl(c.getString(c.getColumnIndex("url")));
			mChanelCacheBean.setType(c.getString(c.getColumnIndex("type")));
			mChanelCacheBean.setAlive(c.getInt(c.getColumnIndex("isalive")));
			mChanelCacheBean.setPid(c.getInt(c.getColumnIndex("pid")));
			mChanelCacheBean.setTsid(c.getInt(c.getColumnIndex("tsid")));
			mChanelCacheBean.setNetworkid(c.getInt(c.getColumnIndex("networkid")));
			chanelCacheBeans.add(mChanelCacheBean);
		}
		c.close();
		Log.e("DBManager", "alivechannels in db, size="+chanelCacheBeans.size());
		return chanelCacheBeans;
	}

	/**
	 * set live status of all channels in db to alive (isalive = 0)
	 */
	public static void setAllChanelAlive() {
		ArrayList<ChanelCacheBean> all = getAllChanelCacheBean();
		ContentValues cv = new ContentValues();
		cv.put("isalive", 0);
		// A null where clause makes one statement update every row; it runs outside any
		// transaction and returns nothing.
		db.update("chaneltb", cv, null, null);
	}
	/**
	 * set live status back to alive for removed channels whose names are in the given list;
	 * false when an update failed and nothing was restored
	 */
	public static boolean setRemovedChanelAlive(ArrayList<ChanelCacheBean> chanelCacheBean) {
		ArrayList<ChanelCacheBean> removedChannel = new ArrayList<>();
		ArrayList<String> removedNames = new ArrayList<>();
		String selection = "name=?";

		// Collects the names of rows currently marked 1, so only those names are reset below.
		removedChannel = getDeleteChanelCacheBean();
		for(int i=0;i<removedChannel.size();i++){
			removedNames.add(removedChannel.get(i).getName());
		}

		ContentValues cv = new ContentValues();
		cv.put("isalive", 0);
		db.beginTransaction();
		try {
			for (int j=0;j<chanelCacheBean.size();j++) {
				// Matching is by name, so every row with that name is reset, whatever its id. A
				// name that appears twice in the argument just repeats the same update.
				if(removedNames.contains(chanelCacheBean.get(j).getName())){
					String[] selectionArgs={chanelCacheBean.get(j).getName()};
					db.update("chaneltb", cv, selection, selectionArgs);
				}
			}
			db.setTransactionSuccessful();
		}catch(Exception exception){
			// Only Exception is caught here; an Error propagates after finally has rolled the
			// transaction back.
			return false;
		}finally{
			db.endTransaction();
		}
		return true;
	}

}
