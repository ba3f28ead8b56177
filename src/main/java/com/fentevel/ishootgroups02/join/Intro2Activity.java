/*
 * Startup screen that prepares local data and then runs a chain of web requests, moving on to
 * Intro3Activity only once every request has reported back. onCreate loads the saved login info
 * and language, checks push registration, prunes the app folder on external storage, and rebuilds
 * the download-list table from the files found there before loading it into DownloadFileManager.
 * It then checks connectivity; if the device is online, a version request leads to goAutoLogin and
 * goAutoLoginApi. goAutoLoginApi fires the login and board requests together, and a successful
 * login starts the replay and user-info requests. Each response, success or error, sets one of
 * five boolean flags and calls checkMoveMain, which leaves the screen only when all five are true.
 */
package com.fentevel.ishootgroups02.join;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.fentevel.AppendLog;
import com.fentevel.DataManager;
import com.fentevel.data.DownloadFileInfo;
import com.fentevel.database.DBHelper;
import com.fentevel.download.DownloadFileManager;
import com.fentevel.ishootgroups02.MainActivity;
import com.fentevel.ishootgroups02.R;
import com.fentevel.network.NetworkCheckingUtil;
import com.fentevel.network.NetworkStateMonitor2;
import com.fentevel.network.Observable;
import com.fentevel.network.RestApiManager;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class Intro2Activity extends Activity {

	static final String TAG = "is-gcm";

	/**
	 * Both singletons are taken in onCreate before any other step runs, and every later method
	 * reads them through these fields.
	 */
	public DataManager mDataManager = null;
	public DownloadFileManager mDownloadFileManager = null;

	private NetworkStateMonitor2 mNetworkStateMonitor2 = null;
	private Observable observable = null;

	public boolean isLogin = false;

	private int detail_id = -1;
	private int friend_id = 0;
	private int srch_id = 0;
	private String friend_msg = "";
	private int noti_code = 0;

	private String extra_url = null;
	private String extra_subject = null;

	private String _updateUrl = "";
	private String _versionMsg = "";

	public ProgressDialog mProgress;

	/**
	 * Holds the offline dialog so that a repeated network check does not stack a second dialog
	 * over one that is still showing.
	 */
	private AlertDialog showingDialog = null;

	/**
	 * Set in checkGCM when Play services are available, or created lazily by the background
	 * registration task if still null there.
	 */
	GoogleCloudMessaging gcm;
	AtomicInteger msgId = new AtomicInteger();
	
	/**
	 * Empty means no valid cached registration. It is written from the AsyncTask thread in
	 * registerInBackground, not only on the main thread.
	 */
	String regid = ""; 
	
	/**
	 * The order matters: login info must be loaded before setLocale reads the language from it,
	 * and deleteFolder creates the app folder and its thumbnail folder before setDownloadFiles
	 * scans it. The network check comes last, so the requests start only after the download list
	 * has been built.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d("is-", "intro create-----------");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intro);

		mDataManager = DataManager.getInstance();
		mDownloadFileManager = DownloadFileManager.getInstance();
		
		mDataManager.loadLoginInfo(getApplicationContext());
		setLocale(mDataManager.getLanguage());

		checkGCM();
		afterAutoUpdate();
		
		deleteFolder();		// 정리대상 삭제하기
		setDownloadFiles(); // 백업 파일 리스트
		
		NetWorkCheckAndAutoLogin(); //네트웍 상태 확인후 자동로그인 시작
		
	}
	
		@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflates the shared main menu; the settings item is consumed with no action.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

		@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
		
		

	/**
	 * Sets two flags and saves the whole login info immediately, so they persist even if startup
	 * stops before login.
	 */
	private void afterAutoUpdate() {
		mDataManager.setVlcPlayer(true);
		mDataManager.setFirstConnectFlag (false );
		mDataManager.saveLoginInfo(getApplicationContext());
	}
	
	
	private void NetWorkCheckAndAutoLogin()
	{		
		// 노트워크 환경 확인
		NetworkCheckingUtil mNetworkCheckingUtil = new NetworkCheckingUtil(
				getApplicationContext());

		// A result of 0 is treated as offline and shows the dialog; any other value continues the
		// startup chain.
		int rtnVal = mNetworkCheckingUtil.Checking();

		try {
			if (rtnVal == 0) {
				if (showingDialog == null || !showingDialog.isShowing()) {
					showingDialog = new AlertDialog.Builder(this)
							.setTitle("title")
							.setMessage("msg")
							.setOnCancelListener(new DialogInterface.OnCancelListener(){

								@Override
								public void onCancel(DialogInterface dialog) {
									showProgress(false);
								}
								
							})
							.setPositiveButton("ok",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface arg0, int arg1) {
											 showProgress(false);
										}
									}).show();
				}
			} else {
				// The "main_loading" extra defaults to true, so an intent without it starts the
				// version request, while passing false stops the chain here and the screen stays
				// put.
				if (getIntent().getBooleanExtra("main_loading", true)) {
					getVersionApi();
				} else {
					showProgress(false);
				}
			}
		} catch (final Exception e1) {
			showProgress(false);
		}
	}
	
	/**
	 * Creates the app folder and its thumbnail folder if missing, then deletes cached files by
	 * extension and age. Any exception, including a null listing from an unreadable folder, is
	 * printed and ends the cleanup early.
	 */
	private void deleteFolder(){
		Log.d("is-", "deleteFolder");
		
		// 앱경로 확인및 생성
		File _dir1 = new File ( Environment.getExternalStorageDirectory().getAbsolutePath() + "/PlayTogether");
		File _dir2 = new File ( Environment.getExternalStorageDirectory().getAbsolutePath() + "/PlayTogether/.thumbnail");
		
		if ( !_dir1.exists() )
		{
			_dir1.mkdirs();
		}
		
		if ( !_dir2.exists() )
		{
			_dir2.mkdirs();
		}
		
		
		try {
			String strPath;
			File mDir;

			long curTime = System.currentTimeMillis();

			// One day in milliseconds: 1000 * 60 * 60 * 24 = 86,400,000.
			long expireTime = 1000 * 60 * 60 * 24;

			// curTime becomes the cutoff. A file modified 25 hours ago has lastModified below it
			// and is removed; one modified 23 hours ago is kept.
			curTime -= expireTime;
			
			// 하루 전 삭제 썸네일 삭제
			strPath = (Environment.getExternalStorageDirectory().getAbsolutePath() + "/PlayTogether");

			mDir = new File(strPath, ".thumbnail");

			if (mDir.exists()) {
				File[] files = mDir.listFiles();

				for (File file : files) {
					if (curTime > file.lastModified()) {
						file.delete();
					}
				}				
			}
			
			
			// 하루 전 파일 삭제 정리
			strPath = (Environment.getExternalStorageDirectory().getAbsolutePath() ).toString();
			mDir = new File(strPath, "PlayTogether");

			if (mDir.exists()) {
				File[] files = mDir.listFiles();
				for (File file : files) {
					
					// piz 파일 삭제
					if ( file.getName().endsWith(".piz")){
						file.delete();
					}
					// zip 파일 삭제
					else if ( file.getName().endsWith(".zip")){
						file.delete();
					}					
					else if ( file.getName().endsWith(".isub"))
					{

						if (curTime > file.lastModified()) {
							file.delete();
						}

					}else{
						// Other old files, including any subfolder, are only logged and never
						// deleted.
						if (curTime > file.lastModified()) {
							AppendLog.log("File not Delete : " + file.getName());
						}
					}
				}
			}
	 	}catch (final Exception e  ) {
			e.printStackTrace();
		}
		
		Log.d("is-", "deleteFolder end");
	}

		/**
		 * Rebuilds the pt_down_back_file table and the in-memory download list in three phases.
		 * First, a row is inserted for each .mp4, .mp3 or .bak file not yet stored by name.
		 * Second, rows are added through DBHelper for .bak files whose normalized name is missing.
		 * Third, every row is read back and turned into a DownloadFileInfo whose state is derived
		 * from the file on disk.
		 */
		public void setDownloadFiles(){
		Log.i("is-","setDownloadFiles  intro");
	
		// Tracks whether a transaction is open, so that the catch block ends one only when it
		// exists. Ending it there without setTransactionSuccessful rolls back that phase's
		// inserts.
		boolean _nowDBTran = false;
		SQLiteDatabase db = null;
		Cursor csr = null;
		
		ArrayList<String> arr = new ArrayList<String>();
		getFileList(new File( Environment.getExternalStorageDirectory().getAbsolutePath() + "/PlayTogether" ), arr );
		
		try{		
			
			// The list is cleared first, so that each run rebuilds it from the table alone.
			mDownloadFileManager.clearDownList();
			
			// The helper is created lazily on first use and closed again at the end of this
			// method.
			if ( mDBHelper == null )
				mDBHelper = new DBHelper(getApplicationContext());	
			
			db = mDBHelper.getReadableDatabase();
			
			csr = db.rawQuery("SELECT * FROM pt_down_back_file", null);
			csr.moveToFirst();
			
			db.beginTransaction();_nowDBTran = true;
			
			for(int i =0;i<arr.size();i++){
				   
				  String filePath = Uri.parse( arr.get(i)).getPath();

				  String name = "";
				  String totalsize = "";
				  String f_date = "";
				   
				  // Get file Name and size
				  File _f = new File(filePath);
				  // If the file has vanished between listing and this point, name, size and date
				  // all stay empty strings.
				  if ( _f.exists() ) {
				    
				    totalsize = String.valueOf(_f.length()) ;
				    
				    if(_f.getName().endsWith(".bak")) {
				     // Drops the four-character ".bak" suffix, so "clip.mp4.bak" is stored under
				     // the name "clip.mp4".
				     name = _f.getName().substring(0,_f.getName().length()-4);
				    }else{
				     name = _f.getName();
				    }
				    
				    f_date = String.valueOf(_f.lastModified());
				   }
				  
				  Cursor c;
				  String selectQuery = "SELECT * FROM pt_down_back_file WHERE name=?";
				  // Rows whose name is already stored are skipped, so running this on every launch
				  // adds no duplicates. The name is looked up as is, the way it is stored below.
				  c = db.rawQuery(selectQuery, new String[] { name });
				  boolean _exists = c.getCount() > 0;
				  c.close();
				  if( _exists ) {
				    continue;
				   }
				  
				  // Put Values
				  ContentValues row = new ContentValues();
				  // The media type is the text after the last dot of the name: "song.mp3" gives
				  // "mp3" and is looked up in the audio table, and anything else goes to the video
				  // table. The stored value is -1 when no match is found.
				  row.put("sd_id", getMediaId(getApplicationContext(), filePath, name.substring( name.lastIndexOf(".") + 1) ));
				  row.put("name", name );
				  row.put("path", filePath );
				  row.put("f_uid", "" );
				  row.put("f_t", "");
				  row.put("sf_id", "" );
				  row.put("t_size",totalsize);
				  // A .bak file is a partial download and is stored as "error"; every other file
				  // is stored as "completed". Phase three maps these states again.
				  if ( filePath.endsWith(".bak") )
				  row.put("state","error");
				  else{
				    row.put("state","completed");
				  }
				  row.put("f_d",f_date);
				  row.put("d_d",f_date);
				  row.put("bk", "0" );
				  row.put("sec", "0");
				  
				  // A subtitle is looked for beside the file, replacing its last extension:
				  // "/x/clip.mp4" gives "/x/clip.smi", then "/x/clip.lyc". When both exist the
				  // .smi wins.
				  if ( filePath.lastIndexOf(".") > 0 )
				  {
					   File _subFile =  new File(  filePath.substring( 0, filePath.lastIndexOf(".")  ) + ".smi" );
					   File _subFile2 = new File(  filePath.substring( 0, filePath.lastIndexOf(".")  ) + ".lyc" );
					   
						if ( _subFile.isFile() )
						{
							row.put("sub_path", _subFile.getPath() );
						}
						else if ( _subFile2.isFile() )
						{
							row.put("sub_path", _subFile2.getPath() );
						}
						else
						{
							row.put("sub_path", "");
						}
				  }
				  else
				  {
				      row.put("sub_path", "");
				  }
				  
				  // A name without a dot gives lastIndexOf -1, so the whole name becomes the play
				  // type.
				  row.put("file_play_type", name.substring( name.lastIndexOf(".") + 1) );
				  
				  db.insert("pt_down_back_file", null, row);
				  row.clear();
			}
			
			// The first phase is committed before the .bak pass, so that its lookups see these
			// rows.
			db.setTransactionSuccessful(); db.endTransaction();_nowDBTran = false;
			
			
			//Get all Back files;
			
			ExtensionFilter filter = new ExtensionFilter(".bak");

			String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/PlayTogether" ;
		    File dirFile = new File(path);

		    if(!dirFile.exists())
		    {
		    	dirFile.mkdirs();
		    }
		    
			// The filter matches ".bak" case-sensitively, unlike getFileList, which lower-cases
			// names first.
			String[] list = dirFile.list(filter);
			
			if ( list.length > 0 )
			{
				db.beginTransaction();_nowDBTran = true;
				for(int i =0;i<list.length;i++){
					File file = new File(dirFile + "/" +list[i]);
					// _name must itself contain a dot, as "clip.mp4" does when taken from
					// "clip.mp4.bak". A file such as "x.bak" has no second dot and is skipped.
					String _name = file.getName().substring(0, file.getName().lastIndexOf("."));
					if ( _name.lastIndexOf(".") < 0 )
						continue;
					
					String selectQuery = "SELECT * FROM pt_down_back_file WHERE name=?";
					// The lookup name replaces '#' and '/' in the part before the extension with
					// '_', so "a#b.mp4" is searched as "a_b.mp4".
					Cursor c = db.rawQuery(selectQuery, new String[] { _name.substring(0, _name.lastIndexOf(".")).replace("#", "_").replace("/", "_") + "." + _name.substring( _name.lastIndexOf(".") + 1 ) });
					
					int _cnt = c.getCount();
					c.close();
					if ( _cnt == 0 )
					{
						
						// For "/x/clip.mp4.bak" only ".bak" is stripped, so the subtitle
						// candidates are "/x/clip.mp4.smi" and "/x/clip.mp4.lyc".
						File _subFile =  new File(  file.getPath().substring( 0, file.getPath().lastIndexOf(".")  ) + ".smi" );
						File _subFile2 = new File(  file.getPath().substring( 0, file.getPath().lastIndexOf(".")  ) + ".lyc" );
						
						DownloadFileInfo thisDownloadFile;
						 
						if ( _subFile.isFile() )
						{
							thisDownloadFile = new DownloadFileInfo(-1, _name.substring(0, _name.lastIndexOf(".")) + "." + _name.substring( _name.lastIndexOf(".") + 1 ),  file.getPath(), String.valueOf( file.length()), 0, 0, _subFile.getPath()  );
						}
						else if ( _subFile2.isFile() )
						{
							thisDownloadFile = new DownloadFileInfo(-1, _name.substring(0, _name.lastIndexOf(".")) + "." + _name.substring( _name.lastIndexOf(".") + 1 ),  file.getPath(), String.valueOf( file.length()), 0, 0, _subFile2.getPath()  );
						}
						else
						{
							thisDownloadFile = new DownloadFileInfo(-1, _name.substring(0, _name.lastIndexOf(".")) + "." + _name.substring( _name.lastIndexOf(".") + 1 ),  file.getPath(), String.valueOf( file.length()), 0, 0, "" );
						}
						
						 
						// Rows added here are always marked "error", so phase three lists them as
						// error entries.
						thisDownloadFile.setStatus("error");
						mDBHelper.addDownValue(db, thisDownloadFile);
					}
				}
				
				db.setTransactionSuccessful(); db.endTransaction();_nowDBTran = false;				
			}		
		
			// The table is queried again so that phase three sees the rows inserted by both
			// earlier phases.
			csr.close();
			csr = db.rawQuery("SELECT * FROM pt_down_back_file", null);
			csr.moveToFirst();
			
			// moveToFirst on an empty cursor fails, so the do-while runs only when there is at
			// least one row.
			if(csr.getCount() != 0) {
				do {
					String _path = csr.getString(csr.getColumnIndex("path"));
					String _state = csr.getString(csr.getColumnIndex("state"));
					// Rows that are not completed are mapped by state: "error" stays error;
					// "ready", "not_completed" and "downloading" all become "not_completed"; any
					// other state is left out of the list.
					if ( !"completed".equalsIgnoreCase( _state ) ) 
					{					
						File files = new File(_path);					
	
						 if ( "error".equalsIgnoreCase( _state ) )
						 {
							 // The current size is read from the file on disk, while the total
							 // size comes from the stored t_size.
							 DownloadFileInfo thisDownloadFile = new DownloadFileInfo(csr.getInt(csr.getColumnIndex("sd_id")),csr.getString(csr.getColumnIndex("name")),csr.getString(csr.getColumnIndex("path")),csr.getString(csr.getColumnIndex("shooting_id")),csr.getString(csr.getColumnIndex("shoot_id")),csr.getString(csr.getColumnIndex("f_uid")),csr.getString(csr.getColumnIndex("f_t")),csr.getString(csr.getColumnIndex("sf_id")),String.valueOf(files.length()), csr.getString(csr.getColumnIndex("t_size")), "error", csr.getString(csr.getColumnIndex("f_d")), csr.getString(csr.getColumnIndex("d_d")), csr.getInt(csr.getColumnIndex("bk")),csr.getInt(csr.getColumnIndex("sec")), csr.getString(csr.getColumnIndex("sub_path")), csr.getString(csr.getColumnIndex("sub_lang")), csr.getString(csr.getColumnIndex("file_cvt_info")),csr.getString(csr.getColumnIndex("file_play_type")));
							 mDownloadFileManager.addDownList(thisDownloadFile);
						 }
						 else if ( "ready".equalsIgnoreCase( _state ) || "not_completed".equalsIgnoreCase( _state ) || "downloading".equalsIgnoreCase( _state ) ) 
						 {
							 DownloadFileInfo thisDownloadFile = new DownloadFileInfo(csr.getInt(csr.getColumnIndex("sd_id")),csr.getString(csr.getColumnIndex("name")),csr.getString(csr.getColumnIndex("path")),csr.getString(csr.getColumnIndex("shooting_id")),csr.getString(csr.getColumnIndex("shoot_id")),csr.getString(csr.getColumnIndex("f_uid")),csr.getString(csr.getColumnIndex("f_t")),csr.getString(csr.getColumnIndex("sf_id")),String.valueOf(files.length()), csr.getString(csr.getColumnIndex("t_size")), "not_completed", csr.getString(csr.getColumnIndex("f_d")), csr.getString(csr.getColumnIndex("d_d")), csr.getInt(csr.getColumnIndex("bk")),csr.getInt(csr.getColumnIndex("sec")), csr.getString(csr.getColumnIndex("sub_path")), csr.getString(csr.getColumnIndex("sub_lang")), csr.getString(csr.getColumnIndex("file_cvt_info")),csr.getString(csr.getColumnIndex("file_play_type")));
							 mDownloadFileManager.addDownList(thisDownloadFile);
						 }					 
					}
					else{
						File files = new File(_path);
						// File.length() returns 0 for a missing file, so a completed row whose
						// file is gone or empty falls through to the ".bak" check below.
						if ( files != null && files.length() > 0 ){
							
							// Only a stored sd_id of 0 triggers a new MediaStore lookup; -1 from
							// an earlier failed lookup is kept as is.
							DownloadFileInfo thisDownloadFile = new DownloadFileInfo(csr.getInt(csr.getColumnIndex("sd_id")) == 0 ?  getMediaId(getApplicationContext(), _path, csr.getString(csr.getColumnIndex("file_play_type")) ) :  csr.getInt(csr.getColumnIndex("sd_id")),csr.getString(csr.getColumnIndex("name")),csr.getString(csr.getColumnIndex("path")),csr.getString(csr.getColumnIndex("shooting_id")),csr.getString(csr.getColumnIndex("shoot_id")),csr.getString(csr.getColumnIndex("f_uid")),csr.getString(csr.getColumnIndex("f_t")),csr.getString(csr.getColumnIndex("sf_id")),String.valueOf(files.length()), csr.getString(csr.getColumnIndex("t_size")), csr.getString(csr.getColumnIndex("state")), csr.getString(csr.getColumnIndex("f_d")), csr.getString(csr.getColumnIndex("d_d")), csr.getInt(csr.getColumnIndex("bk")), csr.getInt(csr.getColumnIndex("sec")), csr.getString(csr.getColumnIndex("sub_path")), csr.getString(csr.getColumnIndex("sub_lang")), csr.getString(csr.getColumnIndex("file_cvt_info")),csr.getString(csr.getColumnIndex("file_play_type")));
							mDownloadFileManager.addDownList(thisDownloadFile);
						}
						else if ( files.length() == 0 )
						{
							File files2 = new File(_path + ".bak");
							// A completed row whose ".bak" sibling holds data is listed as
							// "not_completed", with the size of the .bak file.
							if ( files2 != null && files2.length() > 0 ){

								DownloadFileInfo thisDownloadFile = new DownloadFileInfo(csr.getInt(csr.getColumnIndex("sd_id")),csr.getString(csr.getColumnIndex("name")),csr.getString(csr.getColumnIndex("path")),csr.getString(csr.getColumnIndex("shooting_id")),csr.getString(csr.getColumnIndex("shoot_id")),csr.getString(csr.getColumnIndex("f_uid")),csr.getString(csr.getColumnIndex("f_t")),csr.getString(csr.getColumnIndex("sf_id")),String.valueOf(files2.length()), csr.getString(csr.getColumnIndex("t_size")), "not_completed", csr.getString(csr.getColumnIndex("f_d")), csr.getString(csr.getColumnIndex("d_d")), csr.getInt(csr.getColumnIndex("bk")), csr.getInt(csr.getColumnIndex("sec")), csr.getString(csr.getColumnIndex("sub_path")), csr.getString(csr.getColumnIndex("sub_lang")), csr.getString(csr.getColumnIndex("file_cvt_info")), csr.getString(csr.getColumnIndex("file_play_type")) );
								mDownloadFileManager.addDownList(thisDownloadFile);
							}
							else{
								// With neither file present, the entry is listed as
								// "not_completed" with both sizes set to "0" and sec set to 0.
								DownloadFileInfo thisDownloadFile = new DownloadFileInfo(csr.getInt(csr.getColumnIndex("sd_id")),csr.getString(csr.getColumnIndex("name")),csr.getString(csr.getColumnIndex("path")),csr.getString(csr.getColumnIndex("shooting_id")),csr.getString(csr.getColumnIndex("shoot_id")),csr.getString(csr.getColumnIndex("f_uid")),csr.getString(csr.getColumnIndex("f_t")),csr.getString(csr.getColumnIndex("sf_id")),"0", "0", "not_completed", csr.getString(csr.getColumnIndex("f_d")), csr.getString(csr.getColumnIndex("d_d")), csr.getInt(csr.getColumnIndex("bk")),0, csr.getString(csr.getColumnIndex("sub_path")), csr.getString(csr.getColumnIndex("sub_lang")), csr.getString(csr.getColumnIndex("file_cvt_info")),csr.getString(csr.getColumnIndex("file_play_type")));
								mDownloadFileManager.addDownList(thisDownloadFile);
							}
						}
					} 
				}
				while (csr.moveToNext());
			}
			
			csr.close();			
			
			// The database and helper are closed once the list is built; the next run reopens them
			// through getReadableDatabase.
			db.close();
			mDBHelper.close();

			copyDbFile();
			
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			if ( csr != null )
				csr.close();
			if ( _nowDBTran )
				db.endTransaction();
			db.close();
			mDBHelper.close();
		}
		
		Log.i("is-","setDownloadFiles  end");
	}
		
	/**
	 * Adds the full path of every .mp4, .mp3 or .bak file directly inside targetPath, matching
	 * extensions without regard to case. Subfolders are not searched, and a path that is not a
	 * directory leaves arr unchanged.
	 */
	private void getFileList(File targetPath, ArrayList<String> arr) {

		long nTmp;
		Date curTime = new Date();
		long l = 0;

		if (targetPath.isDirectory()) {

			String[] fl = targetPath.list();
			for (int i = 0; i < fl.length; i++) {
				File tmpFile = new File(targetPath.getAbsolutePath() + "/"
						+ fl[i]);
				if (!tmpFile.isDirectory()) {
					if ( fl[i].toLowerCase().endsWith(".mp4") ) {
						nTmp = tmpFile.lastModified();
						l = (curTime.getTime() - nTmp) / 1000;
						arr.add(targetPath.getAbsolutePath() + "/" + fl[i]);
					} else if ( fl[i].toLowerCase().endsWith(".mp3") ) {
						nTmp = tmpFile.lastModified();
						l = (curTime.getTime() - nTmp) / 1000;
						arr.add(targetPath.getAbsolutePath() + "/" + fl[i]);
					}
					else if ( fl[i].toLowerCase().endsWith(".bak") ) {						
						arr.add(targetPath.getAbsolutePath() + "/" + fl[i]);
					}
				}
			}
		}
	}
	
	/**
	 * Accepts names ending with the given suffix, compared case-sensitively.
	 */
	public class ExtensionFilter implements FilenameFilter {
		private String extension;
		
	    public ExtensionFilter(String extension) {   
	    	this.extension = extension; 
	    }    
	    
	    public boolean accept(File dir, String name) { 
	    	return (name.endsWith(extension)); 
	    } 
	}
	
	
	// sd id 체크하기 위함.
	private int getMediaId(Context cxt, String filePath, String _type)
	{
	    int result = -1;
	    
	    if ( cxt == null || filePath == null )
	        return result;
	    
	    Cursor c = null;
	    if ( "mp3".equalsIgnoreCase(_type) ) 
	    {
	    	 c = cxt.getContentResolver().query( MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "_data=?", new String[] { filePath }, null );
	    }else{
	    	 c = cxt.getContentResolver().query( MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, "_data=?", new String[] { filePath }, null );
	    }
	   
	    if(c != null)
	    {
	        if(c.moveToFirst())
	            result = c.getInt(0);
	        c.close();
	    }
	    
	    return result;
	}

	/**
	 * Starts the chain once the device is online. A null response ends it; otherwise goAutoLogin
	 * runs only if the response holds a "ReturnValue" object, because getJSONObject throws when
	 * that key is missing. The object's contents are never read.
	 */
	private void getVersionApi() {

		Log.d("is-", "getVersion");
				
		RestApiManager.getInstance().getVersion("2.0.2",
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Log.d("is-", "web r " + Thread.currentThread().getId() + " version response : "
								+ (response == null ? "null" : response.toString() ));

						if (response == null) {
							// 결과없음
							showProgress(false);
						} else {
							Log.d("is-", "web r version length : " + response.toString().length() );
							try {
								response.getJSONObject("ReturnValue");
								
								goAutoLogin();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						showProgress(false);
					}

				});

	}
	
	/**
	 * Stores the access token into the login info and saves it, then calls the login API only when
	 * the trimmed token is not empty.
	 */
	private void goAutoLogin() {
		Log.d("is-", "do loginsssss" );
		mDataManager.setAccessToken ("YOUR_ACCESS_TOKEN");
		mDataManager.saveLoginInfo( getApplicationContext() );
		
		if ("".equalsIgnoreCase(mDataManager.getAccessToken().trim())) {
			AppendLog.log("no token");
			showProgress ( false );
		} else {
			showProgress ( false );
			AppendLog.log("has token");

			goAutoLoginApi();
		}
	}

	/**
	 * Calls the hidden SystemProperties.get(String) by reflection. Any failure returns an empty
	 * string.
	 */
	public static String getDeviceInfo(String key) {
		String s = "";
		try {
			Class clazz = Class.forName("android.os.SystemProperties");
			if (clazz == null) {
				s = "";
			} else {
				Method method = clazz.getDeclaredMethod("get", 
						String.class);
				if (method == null) {
					s = "";
				} else {
					s = (String) method.invoke(null, key);
				}
			}
		} catch (Exception e) {
		}
		return s;
	}

	/**
	 * Keeps only the characters that Character.isDigit accepts, so "ab1-2c3" gives "123"; null
	 * gives "".
	 */
	public static String onlyNum(String str) {
		if (str != null) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < str.length(); i++) {
				if (Character.isDigit(str.charAt(i))) {
					sb.append(str.charAt(i));
				}
			}
			return sb.toString();
		} else {
			return "";
		}
	}
	
	// PUSH
	// =====================================================================================================
		public void checkGCM(){
			Log.d("is-", "checkGCM");
			
		try{	
			if (checkPlayServices()) {
				gcm = GoogleCloudMessaging.getInstance(this);
				regid = getRegistrationId(getApplicationContext());
	
				if (regid.isEmpty()) {
					registerInBackground();
				}else{
					mDataManager.setGCMId( regid );
				} 
			}
		}catch (final Exception e  ) {
			mDataManager.setGCMId( "" );			
		}
		Log.d("is-", "checkGCM end" );
		}
	
		
	    /**
	     * Returns true only on SUCCESS. A user-recoverable error also shows the Play services
	     * error dialog and still returns false, so registration is skipped for this launch.
	     */
	    private boolean checkPlayServices() {
	        boolean rbool = false;
	         
	    	try{
		    	final  int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;  
		    	
		        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);	           
		        if (resultCode != ConnectionResult.SUCCESS) {
		            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
		                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
		                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
		            }
		        } else {
		            rbool = true;
		        }
	    	}catch (final Exception e  ) {
				
			}
	        
	        return rbool;
	    }
		
			
		/**
		 * Saves the id together with the current app version, so that getRegistrationId can reject
		 * it after an update.
		 */
		private void storeRegistrationId(Context context, String _regId) throws Exception {
		    final SharedPreferences prefs = getGcmPreferences(context);
		    int appVersion = getAppVersion(context);
		    SharedPreferences.Editor editor = prefs.edit();
		    editor.putString(PROPERTY_REG_ID, _regId);
		    editor.putInt(PROPERTY_APP_VERSION, appVersion);
		    editor.commit();
		    mDataManager.setGCMId( _regId );
		    
		}
		
		public static final String EXTRA_MESSAGE = "message";
		/**
		 * Keys inside the preferences file returned by getGcmPreferences.
		 */
		public static final String PROPERTY_REG_ID = "registration_id";
		private static final String PROPERTY_APP_VERSION = "appVersion";
		private final static int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
				
		/**
		 * Returns "" when no id is stored or when the stored version differs from the current one.
		 * The Integer.MIN_VALUE default makes a missing version count as a mismatch.
		 */
		private String getRegistrationId(Context context) throws Exception {
		    final SharedPreferences prefs = getGcmPreferences(context);
		    String registrationId = prefs.getString(PROPERTY_REG_ID, "");
		    
		    if (registrationId.isEmpty()) {
		        registrationId = "";
		    } else {		    
			    int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
			    int currentVersion = getAppVersion(context);
			    if (registeredVersion != currentVersion) {
			        registrationId = "";
			    }
		    }
		    return registrationId;
		}
		
		/**
		 * The blocking register call runs on the AsyncTask thread. After it, the id is sent to the
		 * backend and then stored. An IOException produces an error message, but onPostExecute
		 * ignores the result.
		 */
		private void registerInBackground() {
		    new AsyncTask<Void, Void, String>() {
		        @Override
		        protected String doInBackground(Void... params) {
		            String msg = "";
		            try {
		                if (gcm == null) {
		                    gcm = GoogleCloudMessaging.getInstance(getApplicationContext());
		                }
		                
		                final String SENDER_ID = "YOUR_GCM_SENDER_ID";  
		                regid = gcm.register(SENDER_ID);
		                msg = "Device registered, registration ID=" + regid;
		                    		                		                	                
		                sendRegistrationIdToBackend();
		                storeRegistrationId(getApplicationContext(), regid);
		                
		            } catch (IOException ex) {
		                msg = "Error :" + ex.getMessage();
		            }catch (Exception e1) {
		            	msg = "";
		            } 
		            return msg;
		        }

		        @Override
		        protected void onPostExecute(String msg) {
		        	
		        }
		    }.execute(null, null, null);
		}
		
		/**
		 * A NameNotFoundException is rethrown as a RuntimeException; on the checkGCM path, the
		 * catch there turns it into an empty GCM id.
		 */
		private static int getAppVersion(Context context) {
		    try {
		        PackageInfo packageInfo = context.getPackageManager()
		                .getPackageInfo(context.getPackageName(), 0);
		        return packageInfo.versionCode;
		    } catch (PackageManager.NameNotFoundException e) {
		        // should never happen
		        throw new RuntimeException("Could not get package name: " + e);
		    }
		}
		
		/**
		 * The preferences file is private and named after MainActivity's simple class name.
		 */
		private SharedPreferences getGcmPreferences(Context context) {
		    // the registration ID is persisted in shared preferences
		    return getSharedPreferences(MainActivity.class.getSimpleName(),
		            Context.MODE_PRIVATE);
		}
		
		private void sendRegistrationIdToBackend() {
		}

		// =====================================================================================================
		// copyDb
		public void copyDbFile(){
			
		}
		// =====================================================================================================

	public void goAutoLoginApi(){		
		// Fires two independent requests at once: the login, which sends the device id and the
		// current GCM id, and the board list. Each has its own callbacks that set their flags.
		Log.d("is-", "go Login Api");
		 
		TelephonyManager telManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);		
						
		RestApiManager.getInstance().Login	(
				"",
				"", 
				"",
				"",
				telManager.getDeviceId(),
				"",
				mDataManager.getGCMId(),//gcm
				"2.0.1",
				mDataManager.getCountryCode(),
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Log.d("is-", "web r " + Thread.currentThread().getId() + " login response : "
								+ (response == null ? "null" : "received" ) + " / " + Thread.currentThread().getId());
		
						if (response != null) {
							Log.d("is-", "web r login length : " + response.toString().length());
							try {
								// getString throws when "Message" is missing, so such a response
								// skips the code check and leaves bLogined false.
								response.getJSONObject("ReturnValue").getString("Message");
								int _code = response.getJSONObject("ReturnValue").getInt("Code");
								// bLogined is set only when Code is 1. Any other code, a missing
								// field, or the login error listener (which shows the network
								// error) leaves it false, and checkMoveMain then never passes.
								if ( _code == 1)
								{
									JSONObject mbr_json = response.getJSONObject("Mbr");
									
									if (mDataManager == null) {
										mDataManager = DataManager.getInstance();
									}								
																	
									mDataManager.setLoginNick( mbr_json.getString("Name") );
									mDataManager.setLoginMail( mbr_json.getString("Em") );
									mDataManager.setLoginPhone( mbr_json.getString("Mob") );
									mDataManager.setLoginThumb( mbr_json.getString("UID") );
									mDataManager.setMbrNo( mbr_json.getString("MbrId") );
									mDataManager.setAccessToken( mbr_json.getString("AccessToken") );
									
									// Each notification flag is true only when the server value is
									// exactly 1.
									mDataManager.setNotiEncState( (mbr_json.getInt("ShootingNoti")  == 1) ? true : false );
									mDataManager.setNotiShootState( (mbr_json.getInt("OpnNoti")  == 1) ? true : false  );
									mDataManager.setNotiMusic( (mbr_json.getInt("MusicNoti")  == 1) ? true : false );
									mDataManager.setNotiPhoto( (mbr_json.getInt("PhotoNoti")  == 1) ? true : false );
									mDataManager.setNotiTextState( (mbr_json.getInt("TxtNoti")  == 1) ? true : false );
									mDataManager.setNotiRepState( (mbr_json.getInt("ReplyNoti")  == 1) ? true : false );
									mDataManager.setNotiHopeState( (mbr_json.getInt("HopeNoti")  == 1) ? true : false );
									mDataManager.setNotiFindMedia( (mbr_json.getInt("FindNoti")  == 1) ? true : false );
									mDataManager.setNotiFriend( (mbr_json.getInt("FrdNoti")  == 1) ? true : false );
									
									
									// The quiet-hours start is the hour taken from the first two
									// characters, so "22:00" gives 22, while an empty or "null"
									// value gives 0 (the end defaults to 6). A one-character value
									// makes substring throw, which skips the rest of this block,
									// including the follow-up requests.
									mDataManager.setNotiHideStart(  mbr_json.getString("MannerStartTime") != null && mbr_json.getString("MannerStartTime").trim().replace("null", "").length() >= 1 ?   Integer.parseInt( mbr_json.getString("MannerStartTime").trim().substring(0,2))  : 0 );
									mDataManager.setNotiHideEnd(  mbr_json.getString("MannerEndTime") != null && mbr_json.getString("MannerEndTime").trim().replace("null", "").length() >= 1 ? Integer.parseInt(  mbr_json.getString("MannerEndTime").trim().substring(0,2)  ) : 6 );
									mDataManager.setNotiHide( (mbr_json.getInt("MannerNoti")  == 1) ? true : false );
									
									
									// The follow-up requests are started before bLogined is set,
									// so checkMoveMain cannot pass here until their own callbacks
									// arrive.
									goAfterLoginApi();
									bLogined = true;
									checkMoveMain();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_network_error), Toast.LENGTH_SHORT).show();
					}
		});
		Log.d("is-","get board Ap---------------" + Thread.currentThread().getId());
		
		// The board response content is not used. Success and error both set bRoadNotice, so this
		// request never blocks the move on.
		RestApiManager.getInstance().getBoardList(
				"14", 0,1, 
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Log.d("is-", "web r " + Thread.currentThread().getId() + " board response : "
								+ (response == null ? "null" : response.toString() ));
		
						if (response != null) {
							Log.d("is-", "web r board length : " + response.toString().length());
						}
						bRoadNotice = true;
						checkMoveMain();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						
						bRoadNotice = true;
						checkMoveMain();						
					}
		});
	}
	
	
	/**
	 * Each flag is set by one request chain: bRoadNotice by the board request, bLogined by a login
	 * with code 1, bLoadReplay by the replay check, bLoadUser1 by user info, and bLoadUser2 by
	 * user info or the linked-user lookup.
	 */
	boolean bRoadNotice = false;
	boolean bLoadUser1 = false;
	boolean bLoadUser2= false;
	boolean bLogined= false;
	boolean bLoadReplay= false;
	
	/**
	 * Sends the replay check and the user-info request in parallel; both run only after a
	 * successful login.
	 */
	private void goAfterLoginApi(){
		
		Log.d("is-", "after login");
		RestApiManager.getInstance().getReplayCheck
		(
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Log.d("is-", "web r " + Thread.currentThread().getId() + " Replay response : "
								+ (response == null ? "null" : response.toString() ) + " / " + Thread.currentThread().getId());
		
						if (response != null) {
							Log.d("is-", "web r Replay length : " + response.toString().length());
						}
						bLoadReplay = true;
						checkMoveMain();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						bLoadReplay = true;
						checkMoveMain();
					}
		});
		
		// UserInfo
		RestApiManager.getInstance().getUserInfo
		(
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Log.d("is-", "web r " + Thread.currentThread().getId() + " getUserInfo response : "
								+ (response == null ? "null" : response.toString() ));
		
						// True only when the linked-user lookup was started, so that its callback,
						// not this one, sets bLoadUser2.
						boolean _waitUser2 = false;
						if (response != null) {
							try {
								
								Log.d("is-", "web r " + Thread.currentThread().getId() + " getUserInfo length : " + response.toString().length());
								JSONObject jmbr = response.getJSONObject("Mbr");
								
								mDataManager.setLinkId(jmbr.getString("IShootId")	);
								
								
								// An empty IShootId is treated like 0. A non-numeric one makes
								// parseInt throw, and bLoadUser2 is then set below.
								if ( mDataManager.getLinkId().trim().length() < 1 || Integer.parseInt( mDataManager.getLinkId() )<= 0  )
								{
									// 비어있거나 0이면 그냥 넘어감.
									bLoadUser2=  true;
								}
								else
								{
									// 링크 닉네임.
									if ( mDataManager.getLinkNick().length() < 1 )
									{
										_waitUser2 = true;
										getIshootUserApi();
									}
									else
									{
										bLoadUser2 = true;
									}
								}
								
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// Also covers a null response or a parse exception, so that bLoadUser2
						// cannot stay false unless a lookup is still pending.
						if ( !_waitUser2 )
							bLoadUser2 = true;
						bLoadUser1 = true;
						checkMoveMain();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						bLoadUser2 = true;
						bLoadUser1 = true;
						checkMoveMain();
					}
		});
	}
	
	/**
	 * Stores the "Nik" value as the link nickname. Success, parse failure and error all set
	 * bLoadUser2.
	 */
	private void getIshootUserApi(){
		RestApiManager.getInstance().getIshootInfo
		(  
				mDataManager.getLinkId(), 
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Log.d("is-", "web r " + Thread.currentThread().getId() + " IshootInfo response : "
								+ (response == null ? "null" : response.toString() ));
		
						if (response != null) {
							Log.d("is-", "web r IshootInfo length : " + response.toString().length());
							try {
								JSONObject jmbr = response.getJSONObject("Mbr");
								
								mDataManager.setLinkNick(jmbr.getString("Nik")	);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						bLoadUser2 = true;
						checkMoveMain();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {						  						
						bLoadUser2 = true;
						checkMoveMain();
					}
		});
		 
	}
	
	/**
	 * Called after every flag change, and passes only once all five flags are true. It then marks
	 * the user as logged in, saves the login info, opens Intro3Activity with CLEAR_TOP and
	 * SINGLE_TOP, and finishes this screen.
	 */
	private void checkMoveMain(){
		
		if ( bRoadNotice && bLoadUser1 && bLoadUser2 && bLogined && bLoadReplay )
		{
			mDataManager.setLogined(true);
			mDataManager.saveLoginInfo(getApplicationContext());
			
			Intent intent = new Intent( getApplicationContext(), Intro3Activity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
		}
	}
	
	private void showProgress ( boolean _show )
	{
		
	}
	
	/**
	 * "dev" means the device's default language, falling back to "en" if reading it throws. Any
	 * other value is used directly as the language code of a new Locale, for example "ko".
	 */
	public void setLocale(String _type){
		Log.d("is-", "setLocale " + _type );
		if ( "dev".equalsIgnoreCase(_type) )
		{
			try{
				_type = Locale.getDefault().getLanguage();
			}catch (final Exception e  ) {
				_type = "en";
			}
		}
		
		AppendLog.log("set lang : " + _type);
		
		try {
			Configuration config = new Configuration();
			Locale locale = new Locale(_type);
			config.locale = locale;
			getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.d("is-", "setLocale end");
	}


	/**
	 * Created lazily in setDownloadFiles and closed at the end of that method, on both the success
	 * and exception paths.
	 */
	private DBHelper mDBHelper;
	private Toast mToast;
	private Toast mToastL;
	
}
