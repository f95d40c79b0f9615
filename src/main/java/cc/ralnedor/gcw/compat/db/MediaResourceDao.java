/*
 * Reads and writes media_resource rows for download records, converting between table columns and
 * DownloadResource objects. One lazily built instance holds a single writable database opened
 * through DatabaseHelper, and every method works on that handle. Rows are written whole by insert,
 * then changed piecemeal by the update methods, which set only the fields whose new values pass
 * their checks and match rows by resource_id, file_path or file_key. The update and delete methods
 * swallow any exception, so a failed write leaves the table unchanged with no signal to the
 * caller.
 */
package cc.ralnedor.gcw.compat.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cc.ralnedor.gcw.RalnedorApp;
import cc.ralnedor.gcw.compat.download.DownloadResource;
import cc.ralnedor.gcw.utils.FileUtils;
import cc.ralnedor.gcw.utils.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MediaResourceDao {

	private static MediaResourceDao instance = null;
	private SQLiteDatabase database;

	/**
	 * The outer check skips locking once the instance exists; the inner check stops two threads
	 * that both saw null from each building a DAO and opening the database twice.
	 */
	public static MediaResourceDao getInstance() {
		if (null == instance) {
			synchronized (MediaResourceDao.class) {
				if (null == instance) {
					instance = new MediaResourceDao();
				}
			}
		}
		return instance;
	}

	
	/**
	 * Needs RalnedorApp.getContext() to be ready, since the helper is built from it on first use.
	 */
	protected MediaResourceDao() {
		DatabaseHelper helper = new DatabaseHelper(
				RalnedorApp.getContext());
		// The first open of the file is what runs DatabaseHelper's onCreate or onUpgrade; the
		// handle is then kept for the life of the DAO.
		database = helper.getWritableDatabase();
	}

	/**
	 * Writes every column from the resource; the id column is left to SQLite's autoincrement.
	 */
	public boolean insert(DownloadResource res) {
		ContentValues cv = new ContentValues();
		cv.put("resource_id", res.getResourceId());
		cv.put("file_size", res.getFileSize());
		cv.put("complete_size", res.getCompleteSize());
		cv.put("title", res.getTitle());
		cv.put("img_url", res.getImgUrl());
		cv.put("url", res.getUrl());
		cv.put("file_path", res.getFilePath());
		cv.put("user_agent", res.getUserAgent());
		// Fails with a NullPointerException if createTime was set to null, because the date is
		// converted to epoch milliseconds here.
		cv.put("create_time", res.getCreateTime().getTime());
		cv.put("file_type", res.getFileType());
		cv.put("extension", res.getExtension());
		cv.put("file_key", res.getFileKey());
		// SQLiteDatabase.insert reports a failed insert as -1 instead of throwing, which is why
		// the result is mapped to a boolean.
		long r = database.insert("media_resource", null, cv);
		if (r == -1) {
			return false;
		}
		return true;
	}

	/**
	 * Only non-empty arguments are written, so passing null or "" for one field keeps its stored
	 * value; for example updateInfo(id, "", "UA", null) changes only user_agent.
	 */
	public void updateInfo(String resId, String url, String agent, String extension) {
		try {
			ContentValues cv = new ContentValues();
			if(null != url && url.length() > 0){
				cv.put("url", url);
			}
			if(null != agent && agent.length() > 0){
				cv.put("user_agent", agent);
			}
			if(null != extension && extension.length() > 0){
				cv.put("extension", extension);
			}
			database.update("media_resource", cv, "resource_id=?",
					new String[] { resId });
		} catch (Exception e) {

		}
	}

	/**
	 * A negative size means leave that column as it is, so callers can update just the path or
	 * just one size.
	 */
	public void updateProgress(String resId, long completeSize, long allSize, String filePath) {
		try {
			ContentValues cv = new ContentValues();
			// Zero still counts as a value and is written, which is how DownloadTask resets
			// progress to 0.
			if(completeSize >=0){
				cv.put("complete_size", completeSize);
			}
			if(allSize >=0){
				cv.put("file_size", allSize);
			}
			if(null != filePath && filePath.length() > 0){
				cv.put("file_path", filePath);
			}
			database.update("media_resource", cv, "resource_id=?",
					new String[] { resId });
		} catch (Exception e) {

		}
	}
	
	/**
	 * If completeSize is negative nothing is put, and the platform rejects an update with no
	 * values; the catch absorbs that.
	 */
	public void updateCompleteSizeByFilePath(String filePath, long completeSize) {
		try {
			ContentValues cv = new ContentValues();
			if(completeSize >=0){
				cv.put("complete_size", completeSize);
			}
			// Every row with this exact file_path is updated, not only the first.
			database.update("media_resource", cv, "file_path=?",
					new String[] { filePath });
		} catch (Exception e) {

		}
	}
	
	/**
	 * Only a non-blank user agent is written; matching is on file_key across all rows that share
	 * it.
	 */
	public void updateUserAgentByFileKey(String fileKey, String userAgent) {
		try {
			ContentValues cv = new ContentValues();
			if(StringUtils.isNotBlank(userAgent)){
				cv.put("user_agent", userAgent);
			}
			
			database.update("media_resource", cv, "file_key=?",
					new String[] { fileKey });
		} catch (Exception e) {

		}
	}

	/**
	 * Returns only the first matching row, or null when no row has this resource_id.
	 */
	public DownloadResource findByResourceId(String resourceId) {
		Cursor cursor = null;
		try {
			cursor = database.query("media_resource", null, "resource_id=?",
					new String[] { resourceId }, null, null, null);
			// moveToFirst returns false on an empty result, so no column is read from a cursor
			// with no rows.
			if (!cursor.moveToFirst()) {
				return null;
			}

			DownloadResource resource = new DownloadResource();
			resource.setId(cursor.getInt(cursor.getColumnIndex("id")));
			resource.setResourceId(cursor.getString(cursor
					.getColumnIndex("resource_id")));
			resource.setFilePath(cursor.getString(cursor
					.getColumnIndex("file_path")));
			resource.setFileSize(cursor.getLong(cursor
					.getColumnIndex("file_size")));
			resource.setCompleteSize(cursor.getLong(cursor
					.getColumnIndex("complete_size")));
			resource.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			resource.setUrl(cursor.getString(cursor.getColumnIndex("url")));
			resource.setImgUrl(cursor.getString(cursor
					.getColumnIndex("img_url")));
			resource.setUserAgent(cursor.getString(cursor
					.getColumnIndex("user_agent")));
			// create_time is stored as epoch milliseconds and turned back into a Date here.
			resource.setCreateTime(new Date(cursor.getLong(cursor
					.getColumnIndex("create_time"))));
			resource.setFileType(cursor.getInt(cursor
					.getColumnIndex("file_type")));
			resource.setExtension(cursor.getString(cursor
					.getColumnIndex("extension")));
			resource.setFileKey(cursor.getString(cursor
					.getColumnIndex("file_key")));
			return resource;
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
	}
	
	/**
	 * Walks every row with file_type above 1 and deletes those whose url fails
	 * FileUtils.isNonEmptyFile, each through deleteByUrl.
	 */
	public void removeHighFileTypeResources(){
		Cursor cursor = null;
		try {
			cursor = database.rawQuery(
					"select * from media_resource where file_type>1 ", null);
			while (cursor.moveToNext()) {
				String url = cursor.getString(cursor.getColumnIndex("url"));
			
				if(!FileUtils.isNonEmptyFile(url)){
					// Deletes by url, so every row sharing that url goes, not only the one under
					// the cursor.
					deleteByUrl(url);
				}
			}
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
	}
	
	/**
	 * Same mapping as findByResourceId, matched on file_key; null when absent.
	 */
	public DownloadResource findByFileKey(String fileKey) {
		Cursor cursor = null;
		try {
			cursor = database.query("media_resource", null, "file_key=?",
					new String[] { fileKey }, null, null, null);
			if (!cursor.moveToFirst()) {
				return null;
			}

			DownloadResource resource = new DownloadResource();
			resource.setId(cursor.getInt(cursor.getColumnIndex("id")));
			resource.setResourceId(cursor.getString(cursor
					.getColumnIndex("resource_id")));
			resource.setFilePath(cursor.getString(cursor
					.getColumnIndex("file_path")));
			resource.setFileSize(cursor.getLong(cursor
					.getColumnIndex("file_size")));
			resource.setCompleteSize(cursor.getLong(cursor
					.getColumnIndex("complete_size")));
			resource.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			resource.setUrl(cursor.getString(cursor.getColumnIndex("url")));
			resource.setImgUrl(cursor.getString(cursor
					.getColumnIndex("img_url")));
			resource.setUserAgent(cursor.getString(cursor
					.getColumnIndex("user_agent")));
			resource.setCreateTime(new Date(cursor.getLong(cursor
					.getColumnIndex("create_time"))));
			resource.setFileType(cursor.getInt(cursor
					.getColumnIndex("file_type")));
			resource.setExtension(cursor.getString(cursor
					.getColumnIndex("extension")));
			resource.setFileKey(cursor.getString(cursor
					.getColumnIndex("file_key")));
			return resource;
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
	}
	
	/**
	 * Same mapping again, matched on the exact stored file_path string.
	 */
	public DownloadResource findByFilePath(String filePath) {
		Cursor cursor = null;
		try {
			cursor = database.query("media_resource", null, "file_path=?",
					new String[] { filePath }, null, null, null);
			if (!cursor.moveToFirst()) {
				return null;
			}

			DownloadResource resource = new DownloadResource();
			resource.setId(cursor.getInt(cursor.getColumnIndex("id")));
			resource.setResourceId(cursor.getString(cursor
					.getColumnIndex("resource_id")));
			resource.setFilePath(cursor.getString(cursor
					.getColumnIndex("file_path")));
			resource.setFileSize(cursor.getLong(cursor
					.getColumnIndex("file_size")));
			resource.setCompleteSize(cursor.getLong(cursor
					.getColumnIndex("complete_size")));
			resource.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			resource.setUrl(cursor.getString(cursor.getColumnIndex("url")));
			resource.setImgUrl(cursor.getString(cursor
					.getColumnIndex("img_url")));
			resource.setUserAgent(cursor.getString(cursor
					.getColumnIndex("user_agent")));
			resource.setCreateTime(new Date(cursor.getLong(cursor
					.getColumnIndex("create_time"))));
			resource.setFileType(cursor.getInt(cursor
					.getColumnIndex("file_type")));
			resource.setExtension(cursor.getString(cursor
					.getColumnIndex("extension")));
			resource.setFileKey(cursor.getString(cursor
					.getColumnIndex("file_key")));
			return resource;
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
	}
	
	/**
	 * Lists rows with file_type 0 or 1 (below 2), newest create_time first.
	 */
	public List<DownloadResource> listRecent() {
		Cursor cursor = null;
		List<DownloadResource> list = new ArrayList<DownloadResource>();
		try {
			cursor = database.rawQuery(
					"select * from media_resource where file_type<2 order by create_time desc",
							null);
			while (cursor.moveToNext()) {
				DownloadResource resource = new DownloadResource();
				resource.setResourceId(cursor.getString(cursor
						.getColumnIndex("resource_id")));
				resource.setId(cursor.getInt(cursor.getColumnIndex("id")));
				resource.setFilePath(cursor.getString(cursor
						.getColumnIndex("file_path")));
				resource.setCompleteSize(cursor.getLong(cursor
						.getColumnIndex("complete_size")));
				resource.setFileSize(cursor.getLong(cursor
						.getColumnIndex("file_size")));
				resource.setTitle(cursor.getString(cursor
						.getColumnIndex("title")));
				resource.setUrl(cursor.getString(cursor.getColumnIndex("url")));
				resource.setImgUrl(cursor.getString(cursor
						.getColumnIndex("img_url")));
				resource.setUserAgent(cursor.getString(cursor
						.getColumnIndex("user_agent")));
				resource.setCreateTime(new Date(cursor.getLong(cursor
						.getColumnIndex("create_time"))));
				resource.setFileType(cursor.getInt(cursor
						.getColumnIndex("file_type")));
				resource.setExtension(cursor.getString(cursor
						.getColumnIndex("extension")));
				resource.setFileKey(cursor.getString(cursor
						.getColumnIndex("file_key")));
				list.add(resource);
			}
			// On success the full list is returned here; if reading fails part way, the catch
			// falls through and the rows read so far are returned instead.
			return list;
		} catch (Exception e) {

		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return list;
	}
	
	/**
	 * Counts rows with file_type exactly 4 whose complete_size is 0 or less; an empty table gives
	 * 0.
	 */
	public int countIncomplete() {
		Cursor cursor = null;
		int count = 0;
		try {
			cursor = database.rawQuery(
					"select * from media_resource where file_type = 4 ",
							null);
			while (cursor.moveToNext()) {
				long completeSize = cursor.getLong(cursor
						.getColumnIndex("complete_size"));
				
				// Rows with some bytes written are not counted; for example sizes 0, 500 and -1
				// give a count of 2.
				if(completeSize <=0){
					count +=1;
				}
			}
			return count;
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
	}
	
	/**
	 * Removes all rows with this resource_id; no match is not an error.
	 */
	public void deleteByResourceId(String resourceId) {
		try {
			database.delete("media_resource", "resource_id=?",
					new String[] { resourceId });
		} catch (Exception e) {

		}
	}
	
	/**
	 * Removes all rows sharing this file_key.
	 */
	public void deleteByFileKey(String fileKey) {
		try {
			database.delete("media_resource", "file_key=?",
					new String[] { fileKey });
		} catch (Exception e) {

		}
	}
	
	/**
	 * Removes all rows stored with this exact file_path.
	 */
	public void deleteByFilePath(String filePath) {
		try {
			database.delete("media_resource", "file_path=?",
					new String[] { filePath });
		} catch (Exception e) {

		}
	}
	
	/**
	 * Removes all rows with this exact url; removeHighFileTypeResources relies on it.
	 */
	public void deleteByUrl(String url) {
		try {
			database.delete("media_resource", "url=?",
					new String[] { url });
		} catch (Exception e) {

		}
	}
}
