/*
 * Creates and maintains the SQLite table that holds the Chromecast play list, with one row per
 * entry. Each row has an autoincrement _id and one column for each ChromecastPlayData field.
 * SQLiteOpenHelper calls onCreate when the database is first made and onUpgrade when the version
 * given to the constructor exceeds the stored one. Both leave an empty table. setClear repeats the
 * drop-and-create on a database the caller already holds, discarding every row.
 */
package com.fentevel.externalinput.chromecast;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/*
 * 크롬캐스트 재생 목록 DB Helper
 */
public class ChromecastDBOpenHelper extends SQLiteOpenHelper {
	/**
	 * The constructor does not use this constant; the name argument passed to it decides which
	 * file is opened.
	 */
	public static final String ChromecastPlayListDBName = "chromecastplaylist.db";
	public static final String ChromecastPlayListTABLENAME = "chromecastplaylist";
	
	/**
	 * Raising the version above the stored one makes SQLiteOpenHelper run onUpgrade on the next
	 * open, which wipes the list.
	 */
	public ChromecastDBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		
		// Flags are declared INTEGER, and lastPlayTime is declared TEXT even though
		// ChromecastPlayData holds it as a long.
		StringBuffer createStrBuffer = new StringBuffer();
		createStrBuffer.append("CREATE TABLE ");
		createStrBuffer.append(ChromecastPlayListTABLENAME);
		createStrBuffer.append("(");
		createStrBuffer.append("_id INTEGER PRIMARY KEY AUTOINCREMENT");
		createStrBuffer.append(", ");
		createStrBuffer.append("shootingID TEXT");
		createStrBuffer.append(", ");
		createStrBuffer.append("detailShootID TEXT");
		createStrBuffer.append(", ");
		createStrBuffer.append("fileContentID TEXT");
		createStrBuffer.append(", ");
		createStrBuffer.append("fileUID TEXT");
		createStrBuffer.append(", ");
		createStrBuffer.append("fileStgId TEXT");
		createStrBuffer.append(", ");
		createStrBuffer.append("subtitleContentID TEXT");
		createStrBuffer.append(", ");
		createStrBuffer.append("thumbID TEXT");
		createStrBuffer.append(", ");
		createStrBuffer.append("playUrl TEXT");
		createStrBuffer.append(", ");
		createStrBuffer.append("lastPlayTime TEXT");
		createStrBuffer.append(", ");
		createStrBuffer.append("fileName TEXT");
		createStrBuffer.append(", ");
		createStrBuffer.append("memo TEXT");
		createStrBuffer.append(", ");
		createStrBuffer.append("playIndex INTEGER");
		createStrBuffer.append(", ");
		createStrBuffer.append("isPlaying INTEGER");
		createStrBuffer.append(", ");
		createStrBuffer.append("isReplaying INTEGER");
		createStrBuffer.append(", ");
		createStrBuffer.append("isEncSubtitle INTEGER");
		createStrBuffer.append(", ");
		createStrBuffer.append("enableHDPlay INTEGER");
		createStrBuffer.append(", ");
		createStrBuffer.append("enableHLSPlay INTEGER");
		createStrBuffer.append(", ");
		createStrBuffer.append("isEnc1080pMP4 INTEGER");
		createStrBuffer.append(", ");
		createStrBuffer.append("isEnc720pMP4 INTEGER");
		createStrBuffer.append(", ");
		createStrBuffer.append("isEnc640pMP4 INTEGER");
		createStrBuffer.append(", ");
		createStrBuffer.append("isEnc256pMP4 INTEGER");
		createStrBuffer.append(", ");
		createStrBuffer.append("isEnc1080pTS INTEGER");
		createStrBuffer.append(", ");
		createStrBuffer.append("isEnc720pTS INTEGER");
		createStrBuffer.append(", ");
		createStrBuffer.append("isEnc640pTS INTEGER");
		createStrBuffer.append(", ");
		createStrBuffer.append("isEnc256pTS INTEGER");
		createStrBuffer.append(");");

		// The statement ends with a semicolon, which execSQL accepts for a single statement.
		db.execSQL( createStrBuffer.toString() );
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		 // Rows are dropped whatever oldVersion and newVersion are, so every upgrade loses the
		 // saved play list before the table is recreated.
		 String sql = "DROP TABLE IF EXISTS "+ ChromecastPlayListTABLENAME +";";
		 db.execSQL(sql);
		 onCreate(db);
	}
	
	/**
	 * 테이블 초기화
	 */
	public boolean setClear(SQLiteDatabase db) {
		//TABLE INIT
		db.execSQL("DROP TABLE IF EXISTS "+ ChromecastPlayListTABLENAME +";");
		// This column list duplicates the one in onCreate. A column changed in only one place
		// would make a cleared table differ from a freshly created one.
		StringBuffer createStrBuffer = new StringBuffer();
		createStrBuffer.append("CREATE TABLE ");
		createStrBuffer.append(ChromecastPlayListTABLENAME);
		createStrBuffer.append("(");
		createStrBuffer.append("_id INTEGER PRIMARY KEY AUTOINCREMENT");
		createStrBuffer.append(", ");
		createStrBuffer.append("shootingID TEXT");
		createStrBuffer.append(", ");
		createStrBuffer.append("detailShootID TEXT");
		createStrBuffer.append(", ");
		createStrBuffer.append("fileContentID TEXT");
		createStrBuffer.append(", ");
		createStrBuffer.append("fileUID TEXT");
		createStrBuffer.append(", ");
		createStrBuffer.append("fileStgId TEXT");
		createStrBuffer.append(", ");
		createStrBuffer.append("subtitleContentID TEXT");
		createStrBuffer.append(", ");
		createStrBuffer.append("thumbID TEXT");
		createStrBuffer.append(", ");
		createStrBuffer.append("playUrl TEXT");
		createStrBuffer.append(", ");
		createStrBuffer.append("lastPlayTime TEXT");
		createStrBuffer.append(", ");
		createStrBuffer.append("fileName TEXT");
		createStrBuffer.append(", ");
		createStrBuffer.append("memo TEXT");
		createStrBuffer.append(", ");
		createStrBuffer.append("playIndex INTEGER");
		createStrBuffer.append(", ");
		createStrBuffer.append("isPlaying INTEGER");
		createStrBuffer.append(", ");
		createStrBuffer.append("isReplaying INTEGER");
		createStrBuffer.append(", ");
		createStrBuffer.append("isEncSubtitle INTEGER");
		createStrBuffer.append(", ");
		createStrBuffer.append("enableHDPlay INTEGER");
		createStrBuffer.append(", ");
		createStrBuffer.append("enableHLSPlay INTEGER");
		createStrBuffer.append(", ");
		createStrBuffer.append("isEnc1080pMP4 INTEGER");
		createStrBuffer.append(", ");
		createStrBuffer.append("isEnc720pMP4 INTEGER");
		createStrBuffer.append(", ");
		createStrBuffer.append("isEnc640pMP4 INTEGER");
		createStrBuffer.append(", ");
		createStrBuffer.append("isEnc256pMP4 INTEGER");
		createStrBuffer.append(", ");
		createStrBuffer.append("isEnc1080pTS INTEGER");
		createStrBuffer.append(", ");
		createStrBuffer.append("isEnc720pTS INTEGER");
		createStrBuffer.append(", ");
		createStrBuffer.append("isEnc640pTS INTEGER");
		createStrBuffer.append(", ");
		createStrBuffer.append("isEnc256pTS INTEGER");
		createStrBuffer.append(");");

		db.execSQL( createStrBuffer.toString() );
		
		// The method returns true on every path. A SQL error surfaces as an exception from
		// execSQL, never as false.
		return true;
	}
}
