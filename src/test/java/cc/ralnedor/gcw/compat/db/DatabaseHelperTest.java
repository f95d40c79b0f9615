/*
 * Opens the helper's writable database on the Robolectric application, writes one download row and
 * reads it back by resource_id to check that both size columns keep their long values.
 */
package cc.ralnedor.gcw.compat.db;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The download records live in the media_resource table that the helper creates. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    @Test
    public void createsTheMediaResourceTableThatKeepsADownload() {
        // Opening the database writable runs the helper's creation on a fresh database; if
        // media_resource or a column were missing, the query below would throw.
        SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("resource_id", "v1");
        values.put("file_size", 2048L);
        values.put("complete_size", 1024L);
        db.insert("media_resource", null, values);
        Cursor cursor = db.rawQuery("SELECT file_size, complete_size FROM media_resource WHERE resource_id = ?",
                new String[] {"v1"});
        cursor.moveToFirst();
        assertEquals(2048L, cursor.getLong(0));
        assertEquals(1024L, cursor.getLong(1));
        cursor.close();
        db.close();
    }
}
