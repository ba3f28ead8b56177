/*
 * Writes a DownloadFileInfo into pt_down_back_file and rebuilds it from the raw columns, as the
 * start screen does. This checks which fields are cleaned on the way in and which are kept as
 * given. It also exercises clearing that table and the two friend backup tables. Through
 * ChromecastManager it checks the cast play list that is kept for resuming: its order, its fields
 * and its deletes.
 */
package com.fentevel.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fentevel.data.DownloadFileInfo;
import com.fentevel.data.FriendData;
import com.fentevel.externalinput.chromecast.ChromecastManager;
import com.fentevel.externalinput.chromecast.ChromecastPlayData;
import com.fentevel.ishootgroups02.AppTest;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The download and friend backup tables, and the cast play list kept for resuming. */
public class DBHelperTest extends AppTest {

	/**
	 * Counts the rows of a table by opening a cursor over all of them, and closes the cursor
	 * before returning the count.
	 */
	private static int count(SQLiteDatabase db, String table) {
		Cursor c = db.rawQuery("SELECT * FROM " + table, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	/**
	 * Reads a string column by its name from the cursor's current row; the cursor must already be
	 * positioned on a row.
	 */
	private static String s(Cursor c, String col) {
		return c.getString(c.getColumnIndex(col));
	}

	@Test
	public void downloadAndFriendTables() {
		DBHelper h = new DBHelper(RuntimeEnvironment.getApplication());
		SQLiteDatabase db = h.getWritableDatabase();
		// The name holds an apostrophe and a '#', and the storage file id has padding spaces, so
		// the read-back can show how addDownValue stores such values.
		DownloadFileInfo f = new DownloadFileInfo(12, "a'b #1.mp4", "/sd/PlayTogether/a'b #1.mp4", "7", "8", "FU", "TH", " SF ", "100", "200",
				"downloading", "d1", "d2", 1, 4500, "/sd/a.smi", "kr", "640", "mp4");
		h.addDownValue(db, f);
		// read back as the start screen rebuilds its download list
		Cursor c = db.rawQuery("SELECT * FROM pt_down_back_file WHERE name=?", new String[] { f.getFileName() });
		assertTrue(c.moveToFirst());
		DownloadFileInfo g = new DownloadFileInfo(c.getInt(c.getColumnIndex("sd_id")), s(c, "name"), s(c, "path"), s(c, "shooting_id"),
				s(c, "shoot_id"), s(c, "f_uid"), s(c, "f_t"), s(c, "sf_id"), s(c, "d_size"), s(c, "t_size"), s(c, "state"), s(c, "f_d"), s(c, "d_d"),
				c.getInt(c.getColumnIndex("bk")), c.getInt(c.getColumnIndex("sec")), s(c, "sub_path"), s(c, "sub_lang"), s(c, "file_cvt_info"),
				s(c, "file_play_type"));
		c.close();
		assertEquals(12, g.get_Id());
		// The apostrophe comes back as a full-width apostrophe and '#' as '_', while the path in
		// the next assert is compared unchanged.
		assertEquals("a＇b _1.mp4", g.getFileName());
		assertEquals(f.getFileSDLink(), g.getFileSDLink());
		// The padded " SF " is stored trimmed.
		assertEquals("SF", g.getStgFileID());
		assertEquals("200", g.getFileTotalSize());
		assertEquals(1, g.getViewMode());
		assertEquals(4500, g.getFileCurrentPostionMSec());
		assertEquals("/sd/a.smi", g.getSubtitleLink());
		assertEquals("kr", g.getSubtitleLanguage());
		assertEquals("mp4", g.getFileTypeStr());

		// setDownClear empties the download table, and adding the same file again leaves exactly
		// one row, not a duplicate.
		h.setDownClear(db);
		assertEquals(0, count(db, "pt_down_back_file"));
		h.addDownValue(db, f);
		assertEquals(1, count(db, "pt_down_back_file"));

		FriendData fr = new FriendData("th", " Mina ", "31", "01055550000", " hi ", FriendData.ST_FRIEND);
		// addValue writes to down_back_file and addNonValue to down_back_file_non, as the counts
		// after setClear show.
		h.addValue(db, fr);
		h.addNonValue(db, fr);
		c = db.rawQuery("SELECT * FROM down_back_file WHERE fr_id=?", new String[] { "31" });
		assertTrue(c.moveToFirst());
		// Both the name " Mina " and the introduction " hi " are stored trimmed.
		assertEquals("Mina", s(c, "fr_nm"));
		assertEquals("hi", s(c, "fr_introduce"));
		assertEquals(FriendData.ST_FRIEND, c.getInt(c.getColumnIndex("fr_state")));
		c.close();
		// setClear empties only down_back_file; the non-friend table and the download table each
		// keep their one row.
		h.setClear(db);
		assertEquals(0, count(db, "down_back_file"));
		assertEquals(1, count(db, "down_back_file_non"));
		assertEquals(1, count(db, "pt_down_back_file"));
		h.close();
	}

	@Test
	public void castPlayListForResume() {
		Context ctx = RuntimeEnvironment.getApplication();
		ChromecastManager cm = ChromecastManager.getInstance();
		// Deleting everything first, and asserting it returns true, gives the loop below an empty
		// list to fill.
		assertTrue(cm.deleteAllChromecastPlayListDB(ctx));
		for (int i = 0; i < 2; i++) {
			ChromecastPlayData d = new ChromecastPlayData();
			d.setShootingID("7");
			d.setFileContentID("F" + i);
			d.setFileName("clip" + i + ".mp4");
			// The last play time is 90500 ms times (i + 1): 90500 for the first entry and 181000
			// for the second. Only the second entry is marked as playing.
			d.setLastPlayTime(90500L * (i + 1));
			d.setPlayIndex(i);
			d.setIsPlaying(i == 1);
			d.setEnableHLSPlay(true);
			cm.insertChromecastPlayListDB(ctx, d);
		}
		// The recovery list returns the entries in insertion order, so index 1 is the entry for
		// "F1".
		ArrayList<ChromecastPlayData> l = cm.getChromecastPlayListDBForRecovery(ctx);
		assertEquals(2, l.size());
		ChromecastPlayData b = l.get(1);
		assertEquals("F1", b.getFileContentID());
		assertEquals("clip1.mp4", b.getFileName());
		assertEquals(181000L, b.getLastPlayTime());
		assertEquals(1, b.getPlayIndex());
		assertTrue(b.getIsPlaying());
		assertFalse(l.get(0).getIsPlaying());
		assertTrue(b.getEnableHLSPlay());
		// The 720p TS flag is never set and reads back false.
		assertFalse(b.getIsEnc720pTS());

		// Deleting the first entry leaves only "F1" in the list.
		cm.deleteChromecastPlayListDB(ctx, l.get(0));
		l = cm.getChromecastPlayListDBForRecovery(ctx);
		assertEquals(1, l.size());
		assertEquals("F1", l.get(0).getFileContentID());
		cm.deleteAllChromecastPlayListDB(ctx);
		assertEquals(0, cm.getChromecastPlayListDBForRecovery(ctx).size());
	}
}
