/*
 * Opens the version-1 SQLite database live.db and, when it is first created, builds the chaneltb
 * channel table with an autoincrement key.
 */
package org.zendeno.player;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

	public DBHelper(Context context) {
		super(context, "live.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The SQLiteOpenHelper base calls onCreate only when the database file does not yet exist.
		StringBuilder builder = new StringBuilder();
		builder.append("CREATE TABLE IF NOT EXISTS ");  
		builder.append("chaneltb").append('(');
		builder.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
		builder.append("name").append(" TEXT,");
		builder.append("url").append(" TEXT,");
		builder.append("type").append(" TEXT,");
		builder.append("pid").append(" INTEGER,");
		builder.append("tsid").append(" INTEGER,");
		builder.append("networkid").append(" INTEGER,");
		builder.append("isalive").append(" INTEGER)");
		
		db.execSQL(builder.toString());
	}

	/**
	 * With the version fixed at 1 and this body empty, an existing file keeps its schema.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
