/*
 * Drives app startup: it checks the network, asks the server about the app version, auto-logs in
 * with a saved access token, and then opens MainActivity. It also prunes the PlayTogether folder
 * and rebuilds the download list on launch. The version check, whether run by CheckVersionTask or
 * getVersionApi, ends in an update dialog or in goAutoLogin; goAutoLoginApi and goAfterLoginApi
 * then fire several requests in parallel. Each request's callback sets one of six boolean flags
 * and calls checkMoveMain, which leaves only after all six are set. Extras from the launching
 * intent are parsed in onCreate and passed on to MainActivity.
 */
package com.fentevel.ishootgroups02.join;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.fentevel.AppendLog;
import com.fentevel.BadgeCount;
import com.fentevel.DataManager;
import com.fentevel.ExtensionFilter;
import com.fentevel.GlobalSetting;
import com.fentevel.data.DownloadFileInfo;
import com.fentevel.database.DBHelper;
import com.fentevel.ishootgroups02.CommonActivity;
import com.fentevel.ishootgroups02.MainActivity;
import com.fentevel.ishootgroups02.R;
import com.fentevel.ishootgroups02.download.DownloadIntroActivity;
import com.fentevel.ishootgroups02.play.PlayerActivity_Music;
import com.fentevel.musicplay.MusicFileManager;
import com.fentevel.musicplay.MusicService;
import com.fentevel.network.CookieDataManager;
import com.fentevel.network.NetworkCheckingUtil;
import com.fentevel.network.NetworkUserServiceByJSON;
import com.fentevel.network.RestApiManager;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class IntroActivity extends CommonActivity implements GlobalSetting {
	/**
	 * Opened lazily in setDownloadFiles and closed again at the end of that method.
	 */
	private DBHelper mDBHelper;
	private NetworkUserServiceByJSON mJson = null;
	
	/**
	 * Values from the launch intent that are forwarded to MainActivity; -1 for detail_id and 0 for
	 * the others mean that no extra was given.
	 */
	private int detail_id = -1;
	private int friend_id = 0;
	private int srch_id = 0;
	private String friend_msg = "";
	
	/**
	 * Numeric form of the noti_scode extra, set by checkReceveGCMNotification; 0 means no
	 * recognized code.
	 */
	private int noti_code = 0;
	private String extra_url = null;
	private String extra_subject = null;
	/**
	 * _updateUrl is the redirect target opened by the update buttons; _versionMsg holds the
	 * version reply text that MainActivity receives as main_version.
	 */
	private String _updateUrl = "";
	private String _versionMsg = "";
	
	/**
	 * Kept so that a second network-error dialog is not stacked on one that is still showing.
	 */
	private AlertDialog showingDialog = null;
	private CheckVersionTask mVersionTask = null;
	
	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intro);
		isLogin = true;		//이 Activity에서는 Login 상태 Check 대신 Auto Login 처리를 한다.
		AppendLog.log("\n\n\n----------------------------------------------------------- Start Application --------------------------------------------------");
		// Saved login info and language must be loaded before the network check, because
		// goAutoLogin later reads the access token from mDataManager.
		mDataManager.loadLoginInfo(getApplicationContext());
		setLocale(mDataManager.getLanguage());
		// Runs before the intent extras below are parsed, but every path that reaches
		// checkMoveMain completes through an async callback delivered after onCreate returns, so
		// noti_code, friend_id and the other extras are already set by the time MainActivity is
		// started.
		NetWorkCheckAndAutoLogin();
		
		// The badge is cleared on a worker thread so that onCreate does not wait on it.
		new AsyncTask<Void, Void, Void>() {
			protected Void doInBackground(Void... params) {
				BadgeCount.clearBadgeCount(getApplicationContext());
				return null;
			}
		}.execute(null, null, null);
		
		// A missing extra becomes "" so that no code matches and noti_code stays 0.
		checkReceveGCMNotification(getIntent().getStringExtra("noti_scode") != null ? getIntent().getStringExtra("noti_scode").trim() : "");
		
		// Shared text and subject from a send intent; null when absent, and forwarded as is.
		extra_url = getIntent().getStringExtra(Intent.EXTRA_TEXT);
		extra_subject = getIntent().getStringExtra(Intent.EXTRA_SUBJECT);
		
		initControl();
		// When no stored registration id exists, registration runs in the background and may still
		// be in progress when the login request reads the GCM id from mDataManager.
		checkGCM();
		afterAutoUpdate();
		deleteFolder();
		// Runs on the main thread during onCreate, after deleteFolder has created the PlayTogether
		// folder.
		setDownloadFiles();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Handles only the music-player code; getIntent() is not replaced here, so later reads
		// still see the intent that created the activity. CLEAR_TOP with SINGLE_TOP reuses an
		// existing player instance instead of stacking a new one.
		if("android.intent.action.isg.gomplayer".equalsIgnoreCase(intent.getStringExtra("noti_scode"))) {
			Intent intent_m = new Intent(getApplicationContext(),PlayerActivity_Music.class);
			intent_m.putExtra("where_from", "menu");
			intent_m.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent_m);
		}
		
		super.onNewIntent(intent);
	}
	
	@Override
	public boolean onKeyDown(int KeyCode, KeyEvent event) {
		switch (KeyCode) {
		case KeyEvent.KEYCODE_BACK :			// Back Key
		{
			// The exit prompt changes wording when the music list is not empty, because exiting
			// also stops MusicService.
			String _msg = getResources().getString(R.string.msg_exit);
			if(MusicFileManager.getInstance().getMusicListCount() > 0) {
				_msg = getResources().getString(R.string.msg_playing_music_app_exit);
			}
			
			// The "yes" label sits on the negative button and performs the exit; the positive "no"
			// button only dismisses the dialog.
			new AlertDialog.Builder(IntroActivity.this)
			.setTitle(R.string.AlertTitle)
			.setIcon(R.drawable.ic_launcher)
			.setMessage(_msg)
			.setNegativeButton(getResources().getString(R.string.button_yes),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The service stop is posted, so it runs after this click handler
							// returns, which is after finish() has been called below.
							new Handler().post(new Runnable() {
								@Override
								public void run() {
									try {
										stopService(new Intent(getApplicationContext(),MusicService.class));
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});

							// Shared singletons are torn down before finish so that the next
							// launch starts them fresh.
							DataManager.destory();
							CookieDataManager.destroy();
							System.gc();
							finish();
						}
					}
			)
			.setPositiveButton(getResources().getString(R.string.button_no), null)
			.setCancelable(false)
			.show();
			break;
		}
		default :
			break;
		}
		// Returns false for every key, the back key included, and super.onKeyDown is not called.
		return false;
	}

	/**
	 * Maps the noti_scode action string to a numeric code that MainActivity reads: godetail 9,
	 * goactivity 8, gofriend 7, gofmenu 6, gockfriend 5, gonotice 25, gofindmedia 26. Matching
	 * ignores case, and any other string leaves noti_code at 0.
	 */
	private void checkReceveGCMNotification(String _code) {
		try {
			if("android.intent.action.isg.godetail".equalsIgnoreCase(_code)) {
				noti_code = 9;
			} else if("android.intent.action.isg.goactivity".equalsIgnoreCase(_code)) {
				noti_code = 8;
				// Ends as the fr_id extra, or -1 when the extra is absent, which overrides the
				// field default of 0.
				friend_id = getIntent().getIntExtra("fr_id", -1) != -1 ? getIntent().getIntExtra("fr_id", -1) : -1; 
			} else if("android.intent.action.isg.gofriend".equalsIgnoreCase(_code)) {
				noti_code = 7;
				friend_id = getIntent().getIntExtra("fr_id", -1) != -1 ? getIntent().getIntExtra("fr_id", -1) : -1; 
			} else if("android.intent.action.isg.gofmenu".equalsIgnoreCase(_code)) {
				noti_code = 6;
				friend_id = getIntent().getIntExtra("fr_id", -1) != -1 ? getIntent().getIntExtra("fr_id", -1) : -1; 
			} else if("android.intent.action.isg.gockfriend".equalsIgnoreCase(_code)) {
				noti_code = 5;
				friend_id = getIntent().getIntExtra("fr_id", -1) != -1 ? getIntent().getIntExtra("fr_id", -1) : -1;
				// May be null when the intent has no fr_msg extra.
				friend_msg = getIntent().getStringExtra("fr_msg");
			} else if("android.intent.action.isg.gonotice".equalsIgnoreCase(_code)) {
				noti_code = 25;
			} else if("android.intent.action.isg.gofindmedia".equalsIgnoreCase(_code)) {
				noti_code = 26;
				friend_id = getIntent().getIntExtra("fr_id", -1) != -1 ? getIntent().getIntExtra("fr_id", -1) : -1;
				srch_id = getIntent().getIntExtra("srch_id", 0) != 0 ? getIntent().getIntExtra("srch_id", 0) : 0;
			}
			
			// Read for every code, including an empty or unknown one.
			detail_id = getIntent().getIntExtra("detail_shoot_id", -1) != -1 ? getIntent().getIntExtra("detail_shoot_id", -1) : -1;
		} catch (Exception e) {
			// On any failure the routing falls back to no code and no detail; friend_id and
			// srch_id keep whatever was set before the exception.
			noti_code = 0;
			detail_id = -1;
		}
	}
	
	private void initControl() {
		try {
			// The heap property reduced to digits, e.g. "256m" → "256" → 256, selects the
			// thumbnail size: 512 or more gives 2, 256 to 511 gives 4, and less gives 6.
			int _size = Integer.valueOf(onlyNum(getDeviceInfo("dalvik.vm.heapsize")));
			DataManager.ThumbnailSize = _size >= 512 ? 2 : _size >= 256 ? 4 : 6;
		} catch (Exception e) {
			// Also reached when the property is empty, because Integer.valueOf("") throws
			// NumberFormatException.
			DataManager.ThumbnailSize = 4;
		}
		initListener();
	}

	private void initListener() {
		// Join and login both finish this screen, so back from them does not return here; the
		// download screen below leaves it on the stack.
		findViewById(R.id.button_join).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getApplicationContext(), JoinPhoneActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
		findViewById(R.id.button_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getApplicationContext(), LoginMailActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
		findViewById(R.id.View_Download).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getApplicationContext(), DownloadIntroActivity.class);
				startActivity(intent);
			}
		});
	}

	//자동 업데이트후 설정 변경건에 대한 처리
	private void afterAutoUpdate() {
		// Compares versions as their digits joined together, e.g. "1.3.2" → 132, so a current
		// version of "1.4.0" → 140 passes the check. The block runs only while the first-connect
		// flag is still set.
		if(Integer.parseInt(getString(R.string.ver).replace(".", "")) >= Integer.parseInt("1.3.2".replace(".", ""))
				&& mDataManager.getFirstConnectFlag()) {
			// The VLC player flag is turned on only for SDK level 16 and above.
			if (Build.VERSION.SDK_INT >= 16) {
				mDataManager.setVlcPlayer(true);
			} else {
				mDataManager.setVlcPlayer(false);
			}
			
			// Clearing and saving the flag makes this adjustment run once.
			mDataManager.setFirstConnectFlag(false);
			mDataManager.saveLoginInfo(getApplicationContext());
		}
	}
	
	private void NetWorkCheckAndAutoLogin() {
		NetworkCheckingUtil mNetworkCheckingUtil = new NetworkCheckingUtil(getApplicationContext());
		// A result of 0 is treated as no network.
		int rtnVal = mNetworkCheckingUtil.Checking();
		try {
			if (rtnVal == 0) {
				// Both the cancel and OK paths reveal the join/login buttons and hide the progress
				// bar, so the user can still go on offline.
				if(showingDialog == null || (!showingDialog.isShowing())) {
					showingDialog = new AlertDialog.Builder(IntroActivity.this)
					.setTitle(getResources().getString(R.string.msg_network_check))
					.setMessage(getResources().getString(R.string.msg_network_error))
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							findViewById(R.id.LinearLayout_Bt_Area).setVisibility(View.VISIBLE);
							findViewById(R.id.View_Bottom).setVisibility(View.VISIBLE);
							showProgress(false);
						}
					})
					.setPositiveButton(getResources().getString(R.string.button_ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							findViewById(R.id.LinearLayout_Bt_Area).setVisibility(View.VISIBLE);
							findViewById(R.id.View_Bottom).setVisibility(View.VISIBLE);
							showProgress(false);
						}
					}).show();
				}
			}
			else if(getIntent().getBooleanExtra("main_loading", true)) {
				// The main_loading extra defaults to true, so a normal launch runs the version
				// check; a false value skips the check and auto-login and shows the buttons at
				// once.
				showProgress(true);
				mVersionTask = new CheckVersionTask();
				mVersionTask.execute((Void) null);
			} else {
				findViewById(R.id.LinearLayout_Bt_Area).setVisibility(View.VISIBLE);
				findViewById(R.id.View_Bottom).setVisibility(View.VISIBLE);
				showProgress(false);
			}
		}catch(Exception e1){
			// Any exception while building the dialog or starting the task falls back to the login
			// buttons with a toast.
			ShowToastMsg(getResources().getString(R.string.msg_network_error));
			findViewById(R.id.LinearLayout_Bt_Area).setVisibility(View.VISIBLE);
			findViewById(R.id.View_Bottom).setVisibility(View.VISIBLE);
			showProgress(false);
		}
	}

	/**
	 * Fetches version info on a worker thread and branches in onPostExecute on the main thread;
	 * its cancel path clears mVersionTask and hides the progress bar.
	 */
	public class CheckVersionTask extends AsyncTask<Void, Void, Boolean> {
		/**
		 * Raw JSON text of ReturnValue, parsed again in onPostExecute.
		 */
		String _data = "";

		@Override
		protected Boolean doInBackground(Void... params) {
			// The JSON service singleton is fetched lazily the first time the task runs.
			if(mJson == null) {mJson = NetworkUserServiceByJSON.getInstance();}
			JSONObject json = new JSONObject();
			try {
				// The latest version and update URL are written into mDataManager here, on the
				// worker thread.
				json = mJson.getVersionCheck(getString(R.string.ver));
				if(json == null) {
					return false;
				} else {
					_data = json.getString("ReturnValue");
					mDataManager.setLastVersion(json.getJSONObject("LatestVersion").getString("MaxVer"));
					mDataManager.setUpdateUrl(json.getJSONObject("LatestVersion").getString("URL"));
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Both a null reply and an exception return false, which makes onPostExecute
				// finish the activity.
				return false;
			}
		}
		
		@Override
		protected void onPostExecute(final Boolean success) {
			// Cleared first, so a finished task is never treated as running.
			mVersionTask = null;
			if (success) {
				JSONObject job;
				try {
					job = new JSONObject(_data);
					// Removes every "null" substring, so a RedirectURL of "null" becomes "" before
					// being used as an update link.
					_updateUrl = job.getString("RedirectURL").replace("null", "").trim();
					
					switch (job.getInt("Code")) {
					case -1:	//강제 업데이트
						// Code -1 is a forced update: the dialog cannot be cancelled, and both
						// buttons end this activity, one of them after opening the update URL.
						showProgress(false);
						new AlertDialog.Builder(IntroActivity.this)
						.setTitle(R.string.AlertTitle)
						.setIcon(R.drawable.ic_launcher)
						.setMessage(job.getString("Message"))
						.setCancelable(false)
						.setPositiveButton(getResources().getString(R.string.update), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(_updateUrl));
								startActivity(i);
								finish();
							}
						})
						.setNegativeButton(getResources().getString(R.string.exit), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						}).show();
						return;

					case -2:	//선택 업데이트
						// Code -2 offers an optional update; choosing login instead continues
						// through goAutoLogin, and the reply text is kept for MainActivity.
						_versionMsg = _data;
						showProgress(false);
						
						new AlertDialog.Builder(IntroActivity.this)
						.setTitle(R.string.AlertTitle)
						.setIcon(R.drawable.ic_launcher)
						.setMessage(job.getString("ActionMessage"))
						.setCancelable(false)
						.setPositiveButton(getResources().getString(R.string.update), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(_updateUrl));
								startActivity(i);
								finish();
							}
						})
						.setNegativeButton(getResources().getString(R.string.login), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// This is the only way a -2 reply reaches auto-login.
								goAutoLogin();
							}
						}).show();
						return;
						
					// Code 0 passes no version message on; any other code keeps the reply text in
					// _versionMsg before auto-login.
					case 0:
						break;
					default:
						_versionMsg = _data;
						break;
					}
					goAutoLogin();
				} catch (JSONException e) {
					// A malformed reply leaves the progress bar showing and the buttons hidden,
					// since nothing below runs.
					e.printStackTrace();
				}
			} else {
				// A failed version request closes the startup screen.
				finish();
			}
		}
		
		@Override
		protected void onCancelled() {
			// Clears the task reference and hides the progress bar when the task is cancelled.
			mVersionTask = null;
			showProgress(false);
		}
	}
	
	/**
	 * Same version branching as CheckVersionTask, but through RestApiManager, where ReturnValue
	 * arrives as a nested object instead of a string.
	 */
	private void getVersionApi() {
		RestApiManager.getInstance().getVersion(getString(R.string.ver), new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// A null reply is handled like a network error: toast, buttons shown, progress
				// hidden.
				if(response == null) {
					ShowToastMsg(getResources().getString(R.string.msg_network_error));
					findViewById(R.id.LinearLayout_Bt_Area).setVisibility(View.VISIBLE);
					findViewById(R.id.View_Bottom).setVisibility(View.VISIBLE);
					showProgress(false);
				} else {
					try {
						// mDataManager is fetched again if it was cleared, e.g. after
						// DataManager.destory on exit.
						if(mDataManager == null) {
							mDataManager = DataManager.getInstance();
						}
						mDataManager.setLastVersion(response.getJSONObject("LatestVersion").getString("MaxVer"));
						mDataManager.setUpdateUrl(response.getJSONObject("LatestVersion").getString("URL"));
						
						// Unlike CheckVersionTask, ReturnValue is read here as an object.
						JSONObject job = response.getJSONObject("ReturnValue");
						_updateUrl = job.getString("RedirectURL").replace("null", "").trim();
						
						switch (job.getInt("Code")) {
						case -2:	//선택 업데이트
							// getString on an object value gives its JSON text, so MainActivity
							// receives the same kind of text as from CheckVersionTask.
							_versionMsg = response.getString("ReturnValue");
							showProgress(false);
							
							new AlertDialog.Builder(IntroActivity.this)
							.setTitle(R.string.AlertTitle)
							.setIcon(R.drawable.ic_launcher)
							.setMessage(job.getString("ActionMessage"))
							.setCancelable(false)
							.setPositiveButton(getResources().getString(R.string.update), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(_updateUrl));
									startActivity(i);
									finish();
								}
							})
							.setNegativeButton(getResources().getString(R.string.login), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									goAutoLogin();
								}
							}).show();
							return;
							
						case -1:	//강제 업데이트
							showProgress(false);
							new AlertDialog.Builder(IntroActivity.this)
							.setTitle(R.string.AlertTitle)
							.setIcon(R.drawable.ic_launcher)
							.setMessage(job.getString("Message"))
							.setCancelable(false)
							.setPositiveButton(getResources().getString(R.string.update), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(_updateUrl));
									startActivity(i);
									finish();
								}
							})
							.setNegativeButton(getResources().getString(R.string.exit), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									finish();
								}
							}).show();
							return;
							
						case 0:
							break;
						default:
							_versionMsg = response.getString("ReturnValue");
							break;
						}
						goAutoLogin();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				ShowToastMsg(getResources().getString(R.string.msg_network_error));
				findViewById(R.id.LinearLayout_Bt_Area).setVisibility(View.VISIBLE);
				findViewById(R.id.View_Bottom).setVisibility(View.VISIBLE);
				showProgress(false);
			}
		});
	}
	
	private void deleteFolder() {
		// Both folders are created first, so the listings below have a directory to read.
		File _dir1 = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/PlayTogether");
		File _dir2 = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/PlayTogether/.thumbnail");
		
		if (!_dir1.exists()) {_dir1.mkdirs();}
		if (!_dir2.exists()) {_dir2.mkdirs();}
		
		try {
			// 24 * 60 * 60 * 1000 = 86,400,000 ms; curTime is the cutoff one day before now.
			long nMillisecondsExpire = 24 * 60 * 60 * 1000;		//1일 파일
			long curTime = System.currentTimeMillis() - nMillisecondsExpire;
			File dir1 = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/PlayTogether", ".thumbnail");
			if(dir1.exists()) {
				// Every thumbnail last modified before the cutoff is deleted.
				File[] files = dir1.listFiles();
				for(File file : files) {
					if(curTime > file.lastModified()) {
						file.delete();
					}
				}
			}
			
			File dir = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath(), "PlayTogether");
			
			if(dir.exists()) {
				File[] files = dir.listFiles();
				for(File file : files) {
					// .piz and .zip files are deleted at any age; .isub files only when older than
					// a day.
					if(file.getName().endsWith(".piz")) {
						file.delete();
					}
					else if(file.getName().endsWith(".zip")) {
						file.delete();
					}
					else if(file.getName().endsWith(".isub")) {
						if(curTime > file.lastModified()) {
							file.delete();
						}
					}
					else {
						// Other old entries, the .thumbnail folder included, are only logged and
						// never deleted.
						if(curTime > file.lastModified()) {
							AppendLog.log("File not Delete : " + file.getName());
						}
					}
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Rebuilds the in-memory download list in three passes over the PlayTogether root and the
	 * pt_down_back_file table: it registers untracked media files, registers stray .bak files as
	 * errors, and then converts every row into a DownloadFileInfo. Each insert pass runs in its
	 * own transaction, and _nowDBTran records whether one is open so that the catch can end it.
	 */
	public void setDownloadFiles() {
		boolean _nowDBTran = false;
		SQLiteDatabase db = null;
		Cursor csr = null;
		
		ArrayList<String> arr = new ArrayList<String>();
		File _f1 = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/PlayTogether");
		// Collects only .mp4, .mp3 and .bak files directly inside PlayTogether.
		getFileList(_f1, arr);
		
		try {
			// The list is emptied first so that a rebuild does not duplicate entries.
			mDownloadFileManager.clearDownList();
			if(mDBHelper == null) {
				mDBHelper = new DBHelper(getApplicationContext()); 
			}
			// Inserts go through a handle obtained with getReadableDatabase; SQLiteOpenHelper
			// normally returns a writable database when it can.
			db = mDBHelper.getReadableDatabase();
			csr = db.rawQuery("SELECT * FROM pt_down_back_file", null);
			csr.moveToFirst();
			
			// One transaction covers all inserts of the first pass; ending it without
			// setTransactionSuccessful in the catch rolls them all back.
			db.beginTransaction();
			_nowDBTran = true;
			
			// Files whose name is already stored are skipped, so rerunning on every launch adds
			// nothing twice.
			for(int i=0; i<arr.size(); i++) {	//미등록 파일 등록
				String filePath = Uri.parse(arr.get(i)).getPath();
				String name = "", totalsize = "", f_date = "";
				File _f = new File(filePath);
				if(_f.exists()) {
					totalsize = String.valueOf(_f.length());
					// The stored name drops a trailing ".bak", e.g. "clip.mp4.bak" → "clip.mp4",
					// so a partial file and its finished file share one name.
					if(_f.getName().endsWith(".bak")) {
						name = _f.getName().substring(0, _f.getName().length() - 4);
					} else {
						name = _f.getName();
					}
					f_date = String.valueOf(_f.lastModified());
				}
				
				// The name is passed as a bound argument and looked up as is, the way it is stored
				// below.
				Cursor cursor = db.rawQuery("SELECT * FROM pt_down_back_file WHERE name=?", new String[] { name });
				if(cursor.getCount() <= 0) {
					ContentValues row = new ContentValues();
					// The MediaStore id is looked up by full path and by the extension of the
					// name, e.g. "mp4"; -1 is stored when no media row matches.
					row.put("sd_id", getMediaId(getApplicationContext(), filePath, name.substring(name.lastIndexOf(".") + 1)));
					
					row.put("name", name);
					row.put("path", filePath);
					row.put("f_uid", "");
					row.put("f_t", "");
					row.put("sf_id", "");
					row.put("t_size", totalsize);
					// A .bak file is an unfinished download and is recorded as "error"; any other
					// listed file is "completed".
					if(filePath.endsWith(".bak")) {
						row.put("state", "error");
					} else {
						row.put("state", "completed");
					}
					row.put("f_d", f_date);
					row.put("d_d", f_date);
					row.put("bk", "0");
					row.put("sec", "0");
					
					// The subtitle is looked for next to the file with the last extension
					// replaced: "/…/clip.mp4" → "/…/clip.smi", with .smi preferred over .lyc. For
					// "clip.mp4.bak" only ".bak" is removed, giving "clip.mp4.smi".
					if(filePath.lastIndexOf(".") > 0) {
						File _subFile = new File(filePath.substring(0, filePath.lastIndexOf(".")) + ".smi");
						File _subFile2 = new File(filePath.substring(0, filePath.lastIndexOf(".")) + ".lyc");
						if(_subFile.isFile()) {
							row.put("sub_path", _subFile.getPath());
						} else if(_subFile2.isFile()) {
							row.put("sub_path", _subFile2.getPath());
						} else {
							row.put("sub_path", "");
						}
					} else {
						row.put("sub_path", "");
					}
					
					// The play type is the extension of the stored name, so a .bak file gets the
					// type of the file it would become.
					row.put("file_play_type", name.substring(name.lastIndexOf(".") + 1));
					
					db.insert("pt_down_back_file", null, row);
					row.clear();
				}
				cursor.close();
			}
			
			// Marks the first pass successful before ending it; without this call, endTransaction
			// would roll the inserts back.
			db.setTransactionSuccessful();
			db.endTransaction();
			_nowDBTran = false;
			
			// Second pass: .bak files that the first pass did not register under the
			// DownloadFileInfo form of their name.
			ExtensionFilter filter = new ExtensionFilter(".bak");
			String path = Environment.getExternalStorageDirectory().getAbsolutePath()+"/PlayTogether"; 
			
			File dirFile = new File(path);
			if(!dirFile.exists()) {dirFile.mkdirs();}
			
			/*
			 *  해당 확장자를 갖는 파일 목록을 String[] 형식으로 리턴한다.
			 *  파라미터로 파일이 걸러질  ExtensionFilter 객체를 넣어준다
			 */
			String[] list = dirFile.list(filter);
			
			// The second transaction is opened only when at least one .bak file exists.
			if(list.length > 0) {	//알수없는 파일
				db.beginTransaction();
				_nowDBTran = true;
				
				for(int i=0; i<list.length; i++) {
					File file = new File(dirFile + "/" + list[i]);
					
					// "clip.mp4.bak" gives _name "clip.mp4". In the part before the last dot '#' and
					// '/' become '_', as DownloadFileInfo stores the name; a name such as "x.bak"
					// is skipped.
					String _name = file.getName().substring(0, file.getName().lastIndexOf("."));
					if(_name.lastIndexOf(".") < 0) continue;
					Cursor cursor = db.rawQuery("SELECT * FROM pt_down_back_file WHERE name=?", new String[] { _name.substring(0, _name.lastIndexOf(".")).replace("#", "_").replace("/", "_") + "." + _name.substring(_name.lastIndexOf(".") + 1) });
					
					// Only .bak files with no matching row are added, each with id -1, status
					// "error" and the current on-disk size.
					if(cursor.getCount() == 0) {
						// Strips only ".bak" from the path, so the subtitle looked for is e.g.
						// "clip.mp4.smi".
						File _subFile = new File(file.getPath().substring(0, file.getPath().lastIndexOf(".")) + ".smi");
						File _subFile2 = new File(file.getPath().substring(0, file.getPath().lastIndexOf(".")) + ".lyc");
						DownloadFileInfo thisDownloadFile = null;
						if(_subFile.isFile()) {
							thisDownloadFile = new DownloadFileInfo(-1, _name.substring(0, _name.lastIndexOf(".")) + "." + _name.substring(_name.lastIndexOf(".") + 1), file.getPath(), String.valueOf(file.length()), 0, 0, _subFile.getPath());
						} else if(_subFile2.isFile()) {
							thisDownloadFile = new DownloadFileInfo(-1, _name.substring(0, _name.lastIndexOf(".")) + "." + _name.substring(_name.lastIndexOf(".") + 1), file.getPath(), String.valueOf(file.length()), 0, 0, _subFile2.getPath());
						} else {
							thisDownloadFile = new DownloadFileInfo(-1, _name.substring(0, _name.lastIndexOf(".")) + "." + _name.substring(_name.lastIndexOf(".") + 1), file.getPath(), String.valueOf(file.length()), 0, 0, "");
						}
						
						thisDownloadFile.setStatus("error");
						mDBHelper.addDownValue(db, thisDownloadFile);
					}
					cursor.close();
				}
				
				db.setTransactionSuccessful();
				db.endTransaction();
				_nowDBTran = false;
			}
			
			// The cursor opened before the inserts is replaced by a fresh query, so rows added by
			// both passes are included.
			csr.close();
			csr = db.rawQuery("SELECT * FROM pt_down_back_file", null);
			csr.moveToFirst();
			if(csr.getCount() != 0) {	//db에 기록된 파일
				do {
					String _path = csr.getString(csr.getColumnIndex("path"));
					String _state = csr.getString(csr.getColumnIndex("state"));
					
					// States other than completed, error, ready, not_completed and downloading are
					// not added to the list.
					if(!"completed".equalsIgnoreCase(_state)) {
						File files = new File(_path);
						DownloadFileInfo thisDownloadFile = null;
						
						// Error rows are re-listed as error, with their size taken from the file
						// on disk now.
						if("error".equalsIgnoreCase(_state)) {
							thisDownloadFile = new DownloadFileInfo(
									csr.getInt(csr.getColumnIndex("sd_id")), csr.getString(csr.getColumnIndex("name")), 
									csr.getString(csr.getColumnIndex("path")), csr.getString(csr.getColumnIndex("shooting_id")), 
									csr.getString(csr.getColumnIndex("shoot_id")), csr.getString(csr.getColumnIndex("f_uid")),
									csr.getString(csr.getColumnIndex("f_t")), csr.getString(csr.getColumnIndex("sf_id")), 
									String.valueOf(files.length()), csr.getString(csr.getColumnIndex("t_size")),
									"error", csr.getString(csr.getColumnIndex("f_d")),
									csr.getString(csr.getColumnIndex("d_d")), csr.getInt(csr.getColumnIndex("bk")),
									csr.getInt(csr.getColumnIndex("sec")), csr.getString(csr.getColumnIndex("sub_path")),
									csr.getString(csr.getColumnIndex("sub_lang")), csr.getString(csr.getColumnIndex("file_cvt_info")),
									csr.getString(csr.getColumnIndex("file_play_type")));
							
							mDownloadFileManager.addDownList(thisDownloadFile);
						}
						else if("ready".equalsIgnoreCase(_state) || "not_completed".equalsIgnoreCase(_state) || "downloading".equalsIgnoreCase(_state)) {
							// Ready, not_completed and downloading rows are all re-listed as
							// not_completed, so no entry starts in a downloading state.
							thisDownloadFile = new DownloadFileInfo(
									csr.getInt(csr.getColumnIndex("sd_id")), csr.getString(csr.getColumnIndex("name")), 
									csr.getString(csr.getColumnIndex("path")), csr.getString(csr.getColumnIndex("shooting_id")), 
									csr.getString(csr.getColumnIndex("shoot_id")), csr.getString(csr.getColumnIndex("f_uid")),
									csr.getString(csr.getColumnIndex("f_t")), csr.getString(csr.getColumnIndex("sf_id")), 
									String.valueOf(files.length()), csr.getString(csr.getColumnIndex("t_size")),
									"not_completed", csr.getString(csr.getColumnIndex("f_d")),
									csr.getString(csr.getColumnIndex("d_d")), csr.getInt(csr.getColumnIndex("bk")),
									csr.getInt(csr.getColumnIndex("sec")), csr.getString(csr.getColumnIndex("sub_path")),
									csr.getString(csr.getColumnIndex("sub_lang")), csr.getString(csr.getColumnIndex("file_cvt_info")),
									csr.getString(csr.getColumnIndex("file_play_type")));
							
							mDownloadFileManager.addDownList(thisDownloadFile);
						}
					} else {
						// File.length() returns 0 for a missing file, so a completed row whose
						// file is gone or empty takes the branch below.
						File files = new File(_path);
								
						// A stored sd_id of 0 is looked up again in MediaStore; a stored -1 is
						// kept.
						if(files != null && files.length() > 0 ) {
							DownloadFileInfo thisDownloadFile = new DownloadFileInfo(
									csr.getInt(csr.getColumnIndex("sd_id")) == 0 ? 
											getMediaId(getApplicationContext(), _path, csr.getString(csr.getColumnIndex("file_play_type"))) :
												csr.getInt(csr.getColumnIndex("sd_id")),
									csr.getString(csr.getColumnIndex("name")),
									csr.getString(csr.getColumnIndex("path")), csr.getString(csr.getColumnIndex("shooting_id")), 
									csr.getString(csr.getColumnIndex("shoot_id")), csr.getString(csr.getColumnIndex("f_uid")),
									csr.getString(csr.getColumnIndex("f_t")), csr.getString(csr.getColumnIndex("sf_id")), 
									String.valueOf(files.length()), csr.getString(csr.getColumnIndex("t_size")),
									csr.getString(csr.getColumnIndex("state")), csr.getString(csr.getColumnIndex("f_d")),
									csr.getString(csr.getColumnIndex("d_d")), csr.getInt(csr.getColumnIndex("bk")),
									csr.getInt(csr.getColumnIndex("sec")), csr.getString(csr.getColumnIndex("sub_path")),
									csr.getString(csr.getColumnIndex("sub_lang")), csr.getString(csr.getColumnIndex("file_cvt_info")),
									csr.getString(csr.getColumnIndex("file_play_type")));
							mDownloadFileManager.addDownList(thisDownloadFile);
						} else if(files.length() == 0) {
							//심각한 오류
							File files2 = new File(_path + ".bak");
							if(files2 != null && files2.length() > 0) {
								DownloadFileInfo thisDownloadFile = new DownloadFileInfo(
										csr.getInt(csr.getColumnIndex("sd_id")), csr.getString(csr.getColumnIndex("name")), 
										csr.getString(csr.getColumnIndex("path")), csr.getString(csr.getColumnIndex("shooting_id")),
										csr.getString(csr.getColumnIndex("shoot_id")), csr.getString(csr.getColumnIndex("f_uid")),
										csr.getString(csr.getColumnIndex("f_t")), csr.getString(csr.getColumnIndex("sf_id")), 
										String.valueOf(files2.length()), csr.getString(csr.getColumnIndex("t_size")),
										"not_completed", csr.getString(csr.getColumnIndex("f_d")),
										csr.getString(csr.getColumnIndex("d_d")), csr.getInt(csr.getColumnIndex("bk")),
										csr.getInt(csr.getColumnIndex("sec")), csr.getString(csr.getColumnIndex("sub_path")),
										csr.getString(csr.getColumnIndex("sub_lang")), csr.getString(csr.getColumnIndex("file_cvt_info")),
										csr.getString(csr.getColumnIndex("file_play_type")));
								mDownloadFileManager.addDownList(thisDownloadFile);
							} else {
								// With neither file present, the row is listed as not_completed
								// with sizes "0"/"0" and sec reset to 0.
								DownloadFileInfo thisDownloadFile = new DownloadFileInfo(
										csr.getInt(csr.getColumnIndex("sd_id")), csr.getString(csr.getColumnIndex("name")), 
										csr.getString(csr.getColumnIndex("path")), csr.getString(csr.getColumnIndex("shooting_id")),
										csr.getString(csr.getColumnIndex("shoot_id")), csr.getString(csr.getColumnIndex("f_uid")),
										csr.getString(csr.getColumnIndex("f_t")), csr.getString(csr.getColumnIndex("sf_id")), 
										"0", "0",
										"not_completed", csr.getString(csr.getColumnIndex("f_d")),
										csr.getString(csr.getColumnIndex("d_d")), csr.getInt(csr.getColumnIndex("bk")),
										0, csr.getString(csr.getColumnIndex("sub_path")),
										csr.getString(csr.getColumnIndex("sub_lang")), csr.getString(csr.getColumnIndex("file_cvt_info")),
										csr.getString(csr.getColumnIndex("file_play_type")));
								mDownloadFileManager.addDownList(thisDownloadFile);
							}
						}
					}
				} while(csr.moveToNext());
			}
			csr.close();
			db.close();
			mDBHelper.close();
			
			copyDbFile();
		} catch(Exception e) {
			e.printStackTrace();
			
			if(csr != null) {
				csr.close();
			}
			
			// A transaction left open by a failure is ended without being marked successful, which
			// rolls back the inserts of that pass.
			if(_nowDBTran) {
				db.endTransaction();
			}
			
			db.close();
			mDBHelper.close();
		}
	}
	
	/**
	 * Scans only the direct children of targetPath, without recursing into subfolders. Extensions
	 * are compared case-insensitively, so "A.MP4" is collected, while names with no dot and
	 * directories are skipped.
	 */
	private void getFileList(File targetPath, ArrayList<String> arr) {
		// A path that is not a directory leaves arr unchanged.
		if(targetPath.isDirectory()) {
			String fl[] = targetPath.list();	
			
			for(int i=0; i<fl.length; i++) {
				File tmpFile = new File(targetPath.getAbsolutePath()+"/"+fl[i]);
				
				// files without an extension are skipped
				if( !tmpFile.isDirectory() && fl[i].lastIndexOf(".") >= 0 ) {
					if(fl[i].substring( fl[i].lastIndexOf(".") ).toLowerCase().equals(".mp4")) {
						long nTmp = tmpFile.lastModified();
						long l = ( (new Date().getTime() - nTmp) / 1000);
						
						arr.add(targetPath.getAbsolutePath()+"/"+fl[i]);
					} else if(fl[i].substring( fl[i].lastIndexOf(".") ).toLowerCase().equals(".mp3")) {
						long nTmp = tmpFile.lastModified();
						long l = ((new Date().getTime() - nTmp) / 1000);
						
						arr.add(targetPath.getAbsolutePath()+"/"+fl[i]);
					} else if(fl[i].substring( fl[i].lastIndexOf(".") ).toLowerCase().equals(".bak")) {
						arr.add(targetPath.getAbsolutePath()+"/"+fl[i]);
					}
				}
			}
		}
	}
	
	/**
	 * Returns the first column of the first MediaStore row whose _data column equals filePath, or
	 * -1 when the context or path is null, the query gives no cursor, or no row matches.
	 */
	private int getMediaId(Context cxt, String filePath, String _type) {
		int result = -1;
		if (cxt != null && filePath != null) {
			Cursor c;
			// Only "mp3" is searched in the audio table; every other type, "mp4" and "bak"
			// included, is searched in the video table.
			if("mp3".equalsIgnoreCase(_type)) {
				c = cxt.getContentResolver().query( MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "_data=?", new String[] { filePath }, null);
			} else {
				c = cxt.getContentResolver().query( MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, "_data=?", new String[] { filePath }, null);
			}
			
			if (c != null) {
				if (c.moveToFirst()) {
					result = c.getInt(0);
				}		
				c.close();
			}		
		}
		
		return result;
	}
	
	public void copyDbFile() {
	}
	
	/**
	 * Reads a system property by calling android.os.SystemProperties.get(String) through
	 * reflection; any failure is swallowed and returns "".
	 */
	public static String getDeviceInfo(String key) {
		String s = "";
		try {
			Class clazz = Class.forName("android.os.SystemProperties");
			if(clazz == null) {
				s = "";
			}
			else {
				Method method = clazz.getDeclaredMethod("get", String.class);
				if (method == null) {
					s = "";
				}
				else {
					s = (String) method.invoke(null, key);
				}
			}
		} catch (Exception e) {}
		return s;
	}
	
	/**
	 * Keeps only the digit characters, e.g. "512m" → "512"; null gives "". A string with no digits
	 * also gives "", which Integer.valueOf rejects in initControl.
	 */
	public static String onlyNum(String str) {
		if (null != str) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < str.length(); i++) {
				if (Character.isDigit(str.charAt(i))) {
					sb.append(str.charAt(i));
				}
			}
			return sb.toString();
		}
		return "";
	}
	
	/**
	 * Clears the intro-guide flag and saves it before branching, so the flag is saved whether or
	 * not a token exists.
	 */
	private void goAutoLogin() {
		mDataManager.setShowIntroGuide(false);
		mDataManager.saveLoginInfo(getApplicationContext());
		
		// A blank saved token means no earlier login, so the join/login buttons are shown instead
		// of logging in.
		if ("".equalsIgnoreCase(mDataManager.getAccessToken().trim())) {
			AppendLog.log("no token");
			findViewById(R.id.LinearLayout_Bt_Area).setVisibility(View.VISIBLE);
			findViewById(R.id.View_Bottom).setVisibility(View.VISIBLE);
			showProgress(false);
		}
		else {
			AppendLog.log("has token");
			goAutoLoginApi();	//Auto Login
		}
	}
	
	
	/************************      PUSH     ***********************/
	static final String TAG = "is-gcm";
	/**
	 * Keys and request code for GCM: the registration id and the app version code it was
	 * registered under are stored together.
	 */
	public static final String EXTRA_MESSAGE = "message";
	public static final String PROPERTY_REG_ID = "registration_id";
	private static final String PROPERTY_APP_VERSION = "appVersion";
	private final static int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	
	/**
	 * gcm and regid are also written from the registration background task.
	 */
	GoogleCloudMessaging gcm;
	AtomicInteger msgId = new AtomicInteger();
	String regid = "";
	
	/**
	 * Reuses a stored registration id when it was registered under the current app version;
	 * otherwise registration starts in the background.
	 */
	public void checkGCM() {
		try {
			if (checkPlayServices()) {
				gcm = GoogleCloudMessaging.getInstance(this);
				regid = getRegistrationId(getApplicationContext());
				if (regid.isEmpty()) {
					registerInBackground();
				} else {
					mDataManager.setGCMId(regid);
				}
			}
		} catch(Exception e) {
			// Any failure, including getAppVersion's RuntimeException, leaves an empty GCM id for
			// the login request.
			mDataManager.setGCMId("");
		}
	}

	/**
	 * Returns true only on SUCCESS; a user-recoverable error also shows Google's resolution dialog
	 * with request code 9000.
	 */
	private boolean checkPlayServices() {
		try {
			int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
			if (resultCode != ConnectionResult.SUCCESS) {
				if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
					GooglePlayServicesUtil.getErrorDialog(resultCode, this, PLAY_SERVICES_RESOLUTION_REQUEST).show();
				}
				return false;
			}
		} catch(Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * Called from the registration background task; commit writes the preferences synchronously on
	 * that thread.
	 */
	private void storeRegistrationId(Context context, String _regId) throws Exception {
		final SharedPreferences prefs = getGcmPreferences(context);
		int appVersion = getAppVersion(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PROPERTY_REG_ID, _regId);
		// Saving the version code with the id lets getRegistrationId discard the id after an app
		// upgrade.
		editor.putInt(PROPERTY_APP_VERSION, appVersion);
		editor.commit();
		mDataManager.setGCMId(_regId);
	}
	
	/**
	 * Returns "" when no id is stored or it was stored under another version code, e.g. stored 12
	 * and current 13 → "", which makes checkGCM register again.
	 */
	private String getRegistrationId(Context context) throws Exception {
		final SharedPreferences prefs = getGcmPreferences(context);
		String registrationId = prefs.getString(PROPERTY_REG_ID, "");
		if (registrationId.isEmpty()) {
			registrationId = "";
		} else {
			// MIN_VALUE as default turns a missing version entry into a mismatch.
			int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
			int currentVersion = getAppVersion(context);
			if (registeredVersion != currentVersion) {
				registrationId = "";
			}
		}
		return registrationId;
	}

	/**
	 * Registers with GCM on a worker thread, then calls sendRegistrationIdToBackend and stores the
	 * id; the id is stored only when register succeeds.
	 */
	private void registerInBackground() {
		new AsyncTask<Void, Void, String>() {
			protected String doInBackground(Void... params) {
				String msg = "";
				try {
					if (gcm == null) {
						gcm = GoogleCloudMessaging.getInstance(getApplicationContext());
					}
					// A failed register call throws before the id is stored, so the next launch
					// tries again.
					regid = gcm.register("YOUR_GCM_SENDER_ID");
					msg = "Device registered, registration ID=" + regid;
					sendRegistrationIdToBackend();
					storeRegistrationId(getApplicationContext(), regid);
				} catch (IOException ex) {
					msg = "Error :" + ex.getMessage();
				} catch (Exception ex) {
					msg = "";
				}
				return msg;
			}
			
			protected void onPostExecute(String msg) {
			}
		}.execute(null, null, null);
	}
	
	/**
	 * Version code of the installed package; a missing package is turned into an unchecked
	 * exception that the callers' catch blocks absorb.
	 */
	private static int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException("Could not get package name: " + e);
		}
	}
	
	/**
	 * The preferences file is named after the class's simple name and the context argument is not
	 * used, so renaming this class would lose the stored registration id.
	 */
	private SharedPreferences getGcmPreferences(Context context) {
		return getSharedPreferences(IntroActivity.class.getSimpleName(), Context.MODE_PRIVATE);
	}
	
	private void sendRegistrationIdToBackend() {
	}
	
	
	
	/**
	 * Sends the login and the notice-board request back to back without waiting for either. The
	 * login path sets bLogined and starts goAfterLoginApi; the board path sets bRoadNotice.
	 */
	public void goAutoLoginApi() {
		// The device id from TelephonyManager is the credential used for auto-login, together with
		// the stored GCM id, app version and country code.
		TelephonyManager telManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		RestApiManager.getInstance().Login("", "", "", "",
				telManager.getDeviceId(),
				"",
				mDataManager.getGCMId(),
				getString(R.string.ver),
				mDataManager.getCountryCode(),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if(response == null) {
							ShowToastMsg(getResources().getString(R.string.msg_network_error));
							findViewById(R.id.LinearLayout_Bt_Area).setVisibility(View.VISIBLE);
							findViewById(R.id.View_Bottom).setVisibility(View.VISIBLE);
							showProgress(false);
						} else {
							try {
								// Both values come from the nested ReturnValue object; a missing
								// key throws and ends in the toast path below.
								String _msg = response.getJSONObject("ReturnValue").getString("Message");
								int _code = response.getJSONObject("ReturnValue").getInt("Code");
								// Only code 1 counts as a successful login; any other code shows
								// the server's message and reveals the buttons.
								if(_code == 1) {
									JSONObject mbr_json = response.getJSONObject("Mbr");
									if(mDataManager == null) {
										mDataManager = DataManager.getInstance();
									}
									
									mDataManager.setLoginNick(mbr_json.getString("Name"));
									mDataManager.setLoginMail(mbr_json.getString("Em"));
									mDataManager.setLoginPhone(mbr_json.getString("Mob"));
									mDataManager.setLoginThumb(mbr_json.getString("UID"));
									mDataManager.setMbrNo(mbr_json.getString("MbrId"));
									mDataManager.setAccessToken(mbr_json.getString("AccessToken"));
									
									// Each notification switch arrives as an int and is true only
									// when equal to 1.
									mDataManager.setNotiEncState((mbr_json.getInt("ShootingNoti") == 1) ? true : false);
									mDataManager.setNotiShootState((mbr_json.getInt("OpnNoti") == 1) ? true : false);
									mDataManager.setNotiMusic((mbr_json.getInt("MusicNoti") == 1) ? true : false);
									mDataManager.setNotiPhoto((mbr_json.getInt("PhotoNoti") == 1) ? true : false);
									mDataManager.setNotiTextState((mbr_json.getInt("TxtNoti") == 1) ? true : false);
									mDataManager.setNotiRepState((mbr_json.getInt("ReplyNoti") == 1) ? true : false);
									mDataManager.setNotiHopeState((mbr_json.getInt("HopeNoti") == 1) ? true : false);
									mDataManager.setNotiFindMedia((mbr_json.getInt("FindNoti") == 1) ? true : false);
									mDataManager.setNotiFriend((mbr_json.getInt("FrdNoti") == 1) ? true : false);
									// Quiet-hour bounds take the first two characters as the hour,
									// e.g. "22:00" → 22; an empty or "null" value gives 0 for the
									// start and 6 for the end. A value with fewer than two
									// characters makes substring throw, which ends in the toast
									// path below.
									mDataManager.setNotiHideStart(mbr_json.getString("MannerStartTime") != null && mbr_json.getString("MannerStartTime").trim().replace("null", "").length() >= 1
										? Integer.parseInt(mbr_json.getString("MannerStartTime").trim().substring(0, 2)) : 0);
									mDataManager.setNotiHideEnd(mbr_json.getString("MannerEndTime") != null && mbr_json.getString("MannerEndTime").trim().replace("null", "").length() >= 1
										? Integer.parseInt(mbr_json.getString("MannerEndTime").trim().substring(0, 2)) : 6);
									mDataManager.setNotiHide((mbr_json.getInt("MannerNoti") == 1) ? true : false);
									
									// Started before bLogined is set; its flags are set only from
									// async callbacks, so this order does not matter to
									// checkMoveMain.
									goAfterLoginApi();
									
									bLogined = true;
									checkMoveMain();
								} else {
									ShowToastMsg(_msg);
									findViewById(R.id.LinearLayout_Bt_Area).setVisibility(View.VISIBLE);
									findViewById(R.id.View_Bottom).setVisibility(View.VISIBLE);
									showProgress(false);
								}
							} catch (Exception e) {
								e.printStackTrace();
								ShowToastMsg(getResources().getString(R.string.msg_network_error));
								findViewById(R.id.LinearLayout_Bt_Area).setVisibility(View.VISIBLE);
								findViewById(R.id.View_Bottom).setVisibility(View.VISIBLE);
								showProgress(false);
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						ShowToastMsg(getResources().getString(R.string.msg_network_error));
						findViewById(R.id.LinearLayout_Bt_Area).setVisibility(View.VISIBLE);
						findViewById(R.id.View_Bottom).setVisibility(View.VISIBLE);
						showProgress(false);
					}
				});
		
		// The board reply only fills _noticeMsg; bRoadNotice is set on success, failure and null
		// alike, so the notice never blocks the move to MainActivity.
		RestApiManager.getInstance().getBoardList("14", 0, 1, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if(response == null) {
					// A JSONException on a non-null reply leaves the previous _noticeMsg,
					// initially "".
					_noticeMsg = "";
				}
				else {
					try {
						_noticeMsg = response.getString("BrdLst");
					} catch (JSONException e) {
						e.printStackTrace();
					}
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
	 * Fires the language, replay and user-info requests in parallel, after a successful login
	 * only; each sets its own flag in both its success and error callbacks.
	 */
	private void goAfterLoginApi() {
		setLanguage();
		
		RestApiManager.getInstance().getReplayCheck(new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					// Only a reply with code 1 stores LastPlay as JSON text; any other result
					// leaves _replay as "".
					if(response != null && response.getJSONObject("ReturnValue").getInt("Code") == 1) {
						_replay = response.getJSONObject("LastPlay").toString();
					}
				}catch(Exception e) {
					e.printStackTrace();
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
		
		RestApiManager.getInstance().getUserInfo(new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// Stays true only when the linked-account lookup was started, so that bLoadUser2
				// is set by getIshootUserApi and not here.
				boolean _waitUser2 = false;
				if(response != null) {
					try {
						JSONObject jmbr = response.getJSONObject("Mbr");

						mDataManager.setLinkId(jmbr.getString("IShootId"));
						// The linked account is fetched only when IShootId is above 0 and no
						// nickname is stored yet, e.g. "0" → no second request. A parse failure
						// skips to the catch with _waitUser2 still false, so the flag is still set
						// below.
						if(Integer.parseInt(mDataManager.getLinkId()) > 0 && mDataManager.getLinkNick().length() < 1) {
							_waitUser2 = true;
							getIshootUserApi();
						} else {
							bLoadUser2 = true;
						}
						
						mDataManager.setPremium((jmbr.getInt("PremYN") == 1) ? true : false);
						mDataManager.setPremiumTime(jmbr.getString("PremExtraStr"));
						mDataManager.setHighPlayer((jmbr.getInt("HghPly") == 1) ? true : false);
					} catch(Exception e) {
						e.printStackTrace();
					}
				}
				
				if(!_waitUser2) {
					bLoadUser2 = true;
				}
				bLoadUser1 = true;
				checkMoveMain();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				// On an error both user flags are set, so checkMoveMain is not left waiting for
				// the second lookup.
				bLoadUser2 = true;
				bLoadUser1 = true;
				checkMoveMain();
			}
		});
	}
	
	/**
	 * Fetches the nickname of the linked account; any failure stores the msg_connect_ok text
	 * instead, so the nickname is never left empty after this call.
	 */
	private void getIshootUserApi() {
		RestApiManager.getInstance().getIshootInfo(mDataManager.getLinkId(), new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if(response == null) {
					mDataManager.setLinkNick(getResources().getString(R.string.msg_connect_ok));
				}else {
					try {
						mDataManager.setLinkNick(response.getJSONObject("Mbr").getString("Nik"));
					} catch (Exception e) {
						e.printStackTrace();
						mDataManager.setLinkNick(getResources().getString(R.string.msg_connect_ok));
					}
				}

				bLoadUser2 = true;
				checkMoveMain();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				mDataManager.setLinkNick(getResources().getString(R.string.msg_connect_ok));

				bLoadUser2 = true;
				checkMoveMain();
			}
		});
	}
	
	/**
	 * Readiness flags for the parallel startup requests; each is set from its request's callbacks,
	 * on success and failure alike, and checkMoveMain opens MainActivity only when all six are
	 * true.
	 */
	boolean bRoadNotice = false;
	boolean bLoadUser1 = false;
	boolean bLoadUser2 = false;
	boolean bLogined = false;
	boolean bLoadReplay = false;
	boolean bLanguage = false;
	
	private void checkMoveMain() {
		// Whichever callback sets the last missing flag is the one that moves on; the earlier
		// calls return without doing anything.
		if(bRoadNotice && bLoadUser1 && bLoadUser2 && bLogined && bLoadReplay && bLanguage) {
			// Results are saved in DataManager and also sent as intent extras, together with the
			// routing fields parsed from the launch intent.
			mDataManager.setHomeNotice(_noticeMsg);
			mDataManager.setHomeVersion(_versionMsg);
			mDataManager.setHomePlay(_replay);
			mDataManager.setLogined(true);
			mDataManager.saveLoginInfo(getApplicationContext());
			
			Intent intent = new Intent(getApplicationContext(), MainActivity.class);
			intent.putExtra("main_notice", _noticeMsg);
			intent.putExtra("main_version", _versionMsg);
			intent.putExtra("main_replay", _replay);
			intent.putExtra("noti_code", noti_code);
			intent.putExtra("srch_id", srch_id);
			// MainActivity receives detail_id under the key shoot_id.
			intent.putExtra("shoot_id", detail_id);
			intent.putExtra("fr_id", friend_id);
			intent.putExtra("fr_msg", friend_msg);
			intent.putExtra("extra_url", extra_url);
			intent.putExtra("extra_subject", extra_subject);
			// MainActivity starts with this fixed action and CLEAR_TOP with SINGLE_TOP, so an
			// existing instance is reused; this screen then finishes.
			intent.setAction("android.intent.action.isg.detail");
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Overrides the base class version to toggle the loading bar between VISIBLE and GONE.
	 */
	@Override
	public void showProgress(boolean _show) {
		if (_show) {
			findViewById(R.id.ProgressBar_Loading).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.ProgressBar_Loading).setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Stay "" when their requests fail, so MainActivity always receives a non-null string for
	 * them.
	 */
	private String _noticeMsg = "";
	private String _replay = "";
	
	/**
	 * Sends the device language to the server; the result is only logged, and bLanguage is set on
	 * success and error alike, so it never holds up the move to MainActivity.
	 */
	public void setLanguage() {
		RestApiManager.getInstance().setDevLanguage(new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				AppendLog.log("web r lang return : " + (response == null ? "null" : response.toString()));
				if(response != null) {
					try {
						JSONObject _rtn = response.getJSONObject("ReturnValue");
						if(_rtn.getInt("Code") == 1) {
							AppendLog.log("set lang ok : " + _rtn.getString("Message"));
						} else {
							AppendLog.log("set lang err : " + _rtn.getString("Message"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				bLanguage = true;
				checkMoveMain();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				bLanguage = true;
				checkMoveMain();
			}
		});
		
	}
}
