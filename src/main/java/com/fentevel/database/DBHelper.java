/*
 * Opens the SQLite file back_file.db and keeps three tables. Two of them, down_back_file and
 * down_back_file_non, have the same friend columns, and pt_down_back_file holds download records.
 * onCreate builds all three, and onUpgrade drops and rebuilds them, so any version change discards
 * the stored rows. The set*Clear methods empty a table by dropping and recreating it, and the add*
 * methods insert one row taken from a FriendData or DownloadFileInfo. Every method works on a
 * database the caller passes in, which must be writable because the methods run DDL and inserts.
 */
package com.fentevel.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fentevel.data.DownloadFileInfo;
import com.fentevel.data.FriendData;

public class DBHelper extends SQLiteOpenHelper
{
	/**
	 * The one-argument constructor passes this to the framework. Raising it makes existing
	 * installs run onUpgrade, which erases every table.
	 */
	static int version = 11;
	
	/**
	 * Uses the caller's name and version, but getVersion still reports the static field, not the
	 * version passed here.
	 */
	public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
	{
		super(context, name, factory, version);
	}
	
	public DBHelper(Context context)
	{
		super(context, "back_file.db", null, version);
	}
	
	/**
	 * The framework calls this only when the database file does not exist yet. Every column is
	 * TEXT, so numbers given by the add methods are stored as text under SQLite affinity.
	 */
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		String sqlDownTable = "CREATE TABLE down_back_file(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "fr_id TEXT, fr_nm TEXT, ct_nm TEXT, fr_thumb TEXT, fr_phone TEXT, fr_introduce TEXT, fr_state TEXT);";
		
		String sqlDownTableNon = "CREATE TABLE down_back_file_non(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "fr_id TEXT, fr_nm TEXT, ct_nm TEXT, fr_thumb TEXT, fr_phone TEXT, fr_introduce TEXT, fr_state TEXT);";
		
		String sqlDownMpFileTable = "CREATE TABLE pt_down_back_file(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "sd_id TEXT, name TEXT, path TEXT, shooting_id TEXT, shoot_id TEXT, f_uid TEXT, f_t TEXT, sf_id TEXT, "
				+ "try_cnt TEXT, d_size TEXT, t_size TEXT, state TEXT, f_d TEXT, d_d TEXT, bk TEXT, sec TEXT, "
				+ "sub_path TEXT, sub_lang TEXT, file_cvt_info TEXT," + "file_play_type TEXT);";
		
		db.execSQL(sqlDownTable);
		db.execSQL(sqlDownTableNon);
		db.execSQL(sqlDownMpFileTable);
	}
	
	/**
	 * Ignores both version numbers, so every upgrade step drops and rebuilds the same way.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		db.execSQL("DROP TABLE IF EXISTS down_back_file");
		db.execSQL("DROP TABLE IF EXISTS down_back_file_non");
		db.execSQL("DROP TABLE IF EXISTS pt_down_back_file");
		onCreate(db);
	}
	
	/**
	 * The table text here must match the text in onCreate. If the two drift apart, the table will
	 * have a different layout after a clear.
	 */
	public void setClear(SQLiteDatabase db)
	{
		db.execSQL("DROP TABLE IF EXISTS down_back_file");
		String sqlDownTable = "CREATE TABLE down_back_file(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "fr_id TEXT, fr_nm TEXT, ct_nm TEXT, fr_thumb TEXT, fr_phone TEXT, fr_introduce TEXT, fr_state TEXT);";
		db.execSQL(sqlDownTable);
	}
	
	public void setNonClear(SQLiteDatabase db)
	{
		db.execSQL("DROP TABLE IF EXISTS down_back_file_non");
		String sqlDownTableNon = "CREATE TABLE down_back_file_non(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "fr_id TEXT, fr_nm TEXT, ct_nm TEXT, fr_thumb TEXT, fr_phone TEXT, fr_introduce TEXT, fr_state TEXT);";
		db.execSQL(sqlDownTableNon);
	}
	
	/**
	 * Exceptions are printed and swallowed, so the caller cannot tell whether the table was
	 * rebuilt. If the create fails after the drop succeeds, the table is left missing.
	 */
	public void setDownClear(SQLiteDatabase db)
	{
		try
		{
			db.execSQL("DROP TABLE IF EXISTS pt_down_back_file");
			String sqlDownFileTable = "CREATE TABLE pt_down_back_file(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "sd_id TEXT, name TEXT, path TEXT, shooting_id TEXT, shoot_id TEXT, f_uid TEXT, f_t TEXT, sf_id TEXT, "
					+ "try_cnt TEXT, d_size TEXT, t_size TEXT, state TEXT, f_d TEXT, d_d TEXT, bk TEXT, sec TEXT, "
					+ "sub_path TEXT, sub_lang TEXT, file_cvt_info TEXT, file_play_type TEXT);";
			db.execSQL(sqlDownFileTable);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Does the same steps as onUpgrade, emptying all three tables at once.
	 */
	public void setClearAll(SQLiteDatabase db)
	{
		db.execSQL("DROP TABLE IF EXISTS down_back_file");
		db.execSQL("DROP TABLE IF EXISTS down_back_file_non");
		db.execSQL("DROP TABLE IF EXISTS pt_down_back_file");
		onCreate(db);
	}
	
	public int getVersion()
	{
		return version;
	}

	/**
	 * db.insert returns -1 on failure, and that result is discarded, so a failed insert goes
	 * unreported.
	 */
	public void addValue(SQLiteDatabase db, FriendData _info)
	{
		ContentValues value = new ContentValues();
		value.put("fr_id", _info.getFrID());
		value.put("fr_nm", _info.getFrName());
		value.put("ct_nm", _info.getCtName());
		value.put("fr_thumb", _info.getFrThumb());
		value.put("fr_phone", _info.getFrPhone());
		value.put("fr_introduce", _info.getComment());
		value.put("fr_state", _info.getFrState());
		
		// This writes to the table that setClear empties, while addNonValue writes to the table
		// setNonClear empties.
		db.insert("down_back_file", null, value);
		value.clear();
	}
	
	public void addNonValue(SQLiteDatabase db, FriendData _info)
	{
		ContentValues value = new ContentValues();
		value.put("fr_id", _info.getFrID());
		value.put("fr_nm", _info.getFrName());
		value.put("ct_nm", _info.getCtName());
		value.put("fr_thumb", _info.getFrThumb());
		value.put("fr_phone", _info.getFrPhone());
		value.put("fr_introduce", _info.getComment());
		value.put("fr_state", _info.getFrState());
		
		db.insert("down_back_file_non", null, value);
		value.clear();
	}
	
	/**
	 * Each key must match a column name in the pt_down_back_file create text. A misspelled key
	 * makes the insert fail and return -1.
	 */
	public void addDownValue(SQLiteDatabase db, DownloadFileInfo _info)
	{
		ContentValues value = new ContentValues();
		value.put("sd_id", _info.get_Id());
		value.put("name", _info.getFileName());
		value.put("path", _info.getFileSDLink());
		value.put("shooting_id", _info.getShootingId());
		value.put("shoot_id", _info.getShootId());
		value.put("f_uid", _info.getFileUID());
		value.put("f_t", _info.getFileThumb());
		value.put("sf_id", _info.getStgFileID());
		value.put("try_cnt", _info.getTryDown());
		value.put("d_size", _info.getFileDownSize());
		value.put("t_size", _info.getFileTotalSize());
		value.put("state", _info.getStatus());
		value.put("f_d", _info.getStartDate());
		value.put("d_d", _info.getDownDate());
		value.put("bk", _info.getViewMode());
		value.put("sec", _info.getFileCurrentPostionMSec());
		value.put("sub_path", _info.getSubtitleLink());
		value.put("sub_lang", _info.getSubtitleLanguage());
		value.put("file_cvt_info", _info.getFileCvtInfo());
		value.put("file_play_type", _info.getFileTypeStr());
		
		db.insert("pt_down_back_file", null, value);
		value.clear();
	}
}
