/*
 * Opens the "stepcraft_db" SQLite file at schema version 3 and defines its only table,
 * media_resource, which holds one row per download with its sizes, urls, paths, type and creation
 * time. The open helper calls onCreate on a fresh install and onUpgrade when a stored file has a
 * lower version.
 */
package cc.ralnedor.gcw.compat.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {

	public DatabaseHelper(Context context) {
		super(context, "stepcraft_db", null, 3);
		
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.d("test", "新建数据库");
		// SQLite stores these declared types by affinity rather than rejecting them, so the long
		// columns still hold the integer sizes and millisecond times the DAO writes.
		String sql = "CREATE TABLE media_resource (id integer PRIMARY KEY AUTOINCREMENT, resource_id varchar, file_size long, complete_size long, title varchar, img_url varchar, url varchar, file_path varchar, user_agent varchar, file_type int, extension varchar, create_time long, file_key varchar)";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.d("test", "数据库升级");
		// This creates media_resource only where it does not exist yet, so stored rows are kept.
		String sql = "CREATE TABLE IF NOT EXISTS media_resource (id integer PRIMARY KEY AUTOINCREMENT, resource_id varchar, file_size long, complete_size long, title varchar, img_url varchar, url varchar, file_path varchar, user_agent varchar, file_type int, extension varchar, create_time long, file_key varchar)";
		db.execSQL(sql);
	}

}
