/*
 * Runs a started Android service that downloads queued media files one item at a time, resuming
 * any partial ".bak" file with an HTTP range request. onStart registers stop, restart, throttle
 * and save handlers on the DownloadFileManager singleton and starts a DownLoadThread. That thread
 * polls the manager's list every two seconds, gets a link through dialogStartDown, probes the
 * size, streams into the ".bak" file and, once the byte count matches, renames the file and waits
 * for a media scan to supply an id. Each item's status string moves among ready, downloading,
 * verifying, completed, not_completed and error. Changes are pushed to the manager's UI handler
 * and written by SaveDBData, which rewrites the whole backup table. Failures are thrown as
 * distinct exception types, and each catch picks a bounded retry, a paused state or an error
 * notification.
 */
package com.fentevel.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.fentevel.AppendLog;
import com.fentevel.DataManager;
import com.fentevel.GlobalSetting;
import com.fentevel.GlobalVariableSetting;
import com.fentevel.MemoryStatus;
import com.fentevel.data.ContentData;
import com.fentevel.data.DownloadFileInfo;
import com.fentevel.database.DBHelper;
import com.fentevel.ishootgroups02.R;
import com.fentevel.network.NetworkCheckingUtil;
import com.fentevel.network.NetworkUserServiceByJSON;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.Queue;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**
 * Offers no binding. State is kept in instance fields that both the main-thread handlers and the
 * download thread read and write, plus the static mContext and queuePoll.
 */
public class DownloadService extends Service implements GlobalSetting {
	public static final String FILELINK = "file_link";
	public static final String FILEMEDIATYPE = "file_mediatype";
	public static final String FILENAME = "file_name";
	public static final String FINISHED = "no";
	public static final String TOTALSIZE = "no";

	/**
	 * Set in onCreate and used later as the context for the notification builder and for DBHelper,
	 * so those calls need onCreate to have run first.
	 */
	static Context mContext;
	DataManager mDataManager;
	RemoteViews contentView;
	NetworkUserServiceByJSON mJson;
	private DownloadFileManager mDownloadFileManager;
	/**
	 * Last percentage sent by updateProgress. -1 means nothing has been sent yet, so the next
	 * value always goes out.
	 */
	float prevValue = -1;
	/**
	 * Raised by the stop handler and checked after each read to end the transfer. Each new attempt
	 * clears it before it starts.
	 */
	boolean downStopFlag = false;
	PowerManager.WakeLock wakeLock = null;
	/**
	 * Items waiting to be downloaded. It is created once in onStart and then filled and drained by
	 * DownLoadThread.
	 */
	Queue<DownloadFileInfo> queue = null;
	/**
	 * Static guard that lets only one item be taken from the queue at a time. It stays true from
	 * the poll until that item's retry loop ends.
	 */
	public static boolean queuePoll = false;
	/**
	 * True while the thread waits for a media scan to finish. The scan callback clears it, and
	 * that ends the wait loop in DownLoadThread.
	 */
	boolean bVerifying = true;
	public void setVerifying(boolean _verifying) {
		bVerifying = _verifying;
	}
	public boolean getVerifying() {
		return bVerifying;
	}
	
	private MediaScannerConnection.MediaScannerConnectionClient mMediaScannerConnectionClient;
	private String mediaScanPath;
	/**
	 * Media id taken from the scanned file's URI, or -1 when none could be parsed. A completed
	 * item adopts it only when it is not -1.
	 */
	public int _scanId = -1;
	
	public void setScanId(int _id) {
		_scanId = _id;
	}
	public int getScanId() {
		return _scanId;
	}
	private MediaScannerConnection msc;
	/**
	 * Retry budget for network failures: at most 5 counted retries, spaced at least 3000 ms apart.
	 */
	public static final int NET_TRY_CNT = 5;
	public static final long NET_TRY_TIM = 3000L;

	/**
	 * Counted retries for the item in progress. It is reset to 0 when an item finally fails or is
	 * paused, and the stop handler forces it to the limit.
	 */
	private int net_try_count = 0;
	private long net_try_tim = 0;
	
	/**
	 * Folder used to rename the finished file and to delete ".bak" files. It always ends in "/".
	 */
	String save_path = "";

	private Handler mDownRestartHandler;
	private Handler mDownStopHandler;
	private DBHelper mDBHelper;

	private Handler mDownSleepHandler;
	/**
	 * Pause in milliseconds after each 2048-byte read: 2500 when throttled through the sleep
	 * handler, otherwise 0.
	 */
	public int sleepTime;
	
	private Handler mDownSaveHandler;
	/**
	 * The single active download thread. Starting a new one always interrupts the previous one
	 * first.
	 */
	private DownLoadThread mDownThread = null;

	@Override
	public void onCreate() {
		super.onCreate();
		AppendLog.log("DownloadService onCreate");
		
		mContext = this;
		mDataManager = DataManager.getInstance();
        mDataManager.loadLoginInfo(getApplicationContext());
        mJson = NetworkUserServiceByJSON.getInstance();
        
        save_path = mDataManager.getFilePath()+"/";
 		// 폴더가 루트로 가는 에러 처리
 		if("/".equalsIgnoreCase(save_path)) {
 			save_path = Environment.getExternalStorageDirectory().getAbsolutePath()+"/PlayTogether/";
 		}
 		
		// Calling msc.connect leads to onMediaScannerConnected, which scans mediaScanPath, so the
		// thread must set that path before it connects. Completion parses the id and ends the
		// verifying wait.
		mMediaScannerConnectionClient = new MediaScannerConnection.MediaScannerConnectionClient() {
			 public void onMediaScannerConnected() {
				 msc.scanFile(mediaScanPath, null);
		     }
			 public void onScanCompleted(String path, Uri uri) {
		    	 try {
		    		 if (msc != null && msc.isConnected()) {
		    			 try {
		    				 int iTmp = uri.toString().lastIndexOf("/");
		    				 String sTmp = uri.toString().substring(iTmp + 1);
		    				 
		    				 setScanId(Integer.valueOf(sTmp));
		    			 } catch(Exception e) {
		    				 setScanId(-1);
		    				 e.printStackTrace();
		    			 }
				        // Disconnects and clears the verifying flag only while still connected.
				        // The thread's do-while loop stays in place until this runs.
				        msc.disconnect();
				        setVerifying(false);
		    		 }
		    	 } catch (Exception e) {
		    		 e.printStackTrace();
		    	 }
		     }
		};
		msc = new MediaScannerConnection(this, mMediaScannerConnectionClient);
	}

	@Override
	public void onDestroy() {
		AppendLog.log("DownloadService onDestroy");

		// Releases only when this instance holds the lock and the shared state code says 1.
		// Resetting the code to 0 lets a later onStart acquire it again.
		if (wakeLock != null
				&& GlobalVariableSetting.wakeLockStateCode == 1) {
			wakeLock.release();
			wakeLock = null;
			GlobalVariableSetting.wakeLockStateCode = 0;
		}
		super.onDestroy();
	}

	/**
	 * No binding is offered. Callers reach the service through start intents and the handlers it
	 * registers on DownloadFileManager.
	 */
	public IBinder onBind(Intent intent) {
		return null;
	}

	public int getSleepTime() {
		return sleepTime;
	}

	public void setSleepTime(int val) {
		sleepTime = val;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		AppendLog.log("DownloadService onStart");

		mDownloadFileManager = DownloadFileManager.getInstance();

		nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		Date today = Calendar.getInstance().getTime();
		SimpleDateFormat hour = new SimpleDateFormat("HH");
		String strHour = hour.format(today);
		int hourTosec = Integer.valueOf(strHour);

		// A new start always begins without throttling.
		setSleepTime(0);

		// Stop request. With the retry count forced to NET_TRY_CNT, an item that is retrying turns
		// to error on its next failure, while downStopFlag ends an active transfer after its
		// current read.
		mDownStopHandler = new Handler() {
			public void handleMessage(Message msg) {
				AppendLog.log("mDownStopHandler");
				try {
					synchronized (this) {
						net_try_count = NET_TRY_CNT;
						downStopFlag = true;
						// Saves the list state at the moment of the stop, so the partial sizes
						// recorded in the list survive a process restart.
						SaveDBData();
						
						if(mDownloadFileManager.mHandler != null)
						{
							mDownloadFileManager.mHandler.sendEmptyMessage(0);
						}
						
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		mDownloadFileManager.mStopHandler = mDownStopHandler;

		// Restart request. The old thread, if it is alive, is interrupted and finishes its current
		// item, and a fresh thread starts polling at once.
		mDownRestartHandler = new Handler() {
			public void handleMessage(Message msg) {
				AppendLog.log("mDownRestartHandler");
				try {
					synchronized (this) {
						downStopFlag = false;
						if(mDownThread != null && mDownThread.isAlive())
							mDownThread.interrupt();
						mDownThread = null;
						mDownThread = new DownLoadThread();
						mDownThread.start();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				downStopFlag = false;
			}
		};	

		mDownloadFileManager.mRestartHandler = mDownRestartHandler;

		// Throttle control: arg1 == 1 sets a 2500 ms pause between reads, and any other value
		// removes the pause.
		mDownSleepHandler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.arg1 == 1) {
					setSleepTime(Integer.valueOf("2500"));
				} else {
					Date today = Calendar.getInstance().getTime();
					SimpleDateFormat hour = new SimpleDateFormat("HH");
					String strHour = hour.format(today);
					int hourTosec = Integer.valueOf(strHour);
					setSleepTime(0);
				}
			}
		};

		mDownloadFileManager.mSleepHandler = mDownSleepHandler;

		// 전송중에 데이터 정보 업데이트
		mDownSaveHandler = new Handler() {
			public void handleMessage(Message msg) {
				AppendLog.log("mDownSaveHandler");
				try {
					synchronized (this) {
						SaveDBData();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		mDownloadFileManager.mSaveHandler = mDownSaveHandler;

		// The screen-dim wake lock is shared through a global state code, so only the first start
		// acquires it. onDestroy releases it.
		if (wakeLock == null
				&& GlobalVariableSetting.wakeLockStateCode == 0) {
			PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,
					"wakelock");
			wakeLock.acquire();
			GlobalVariableSetting.wakeLockStateCode = 1;
		}

		// The queue survives repeated starts, so items already queued are not lost when onStart
		// runs again.
		if (queue == null) {
			queue = new LinkedList<DownloadFileInfo>();
		}

		// Any live thread is interrupted before the replacement starts.
		if(mDownThread != null && mDownThread.isAlive())
			mDownThread.interrupt();
		mDownThread = null;
		mDownThread = new DownLoadThread();
		mDownThread.start();
	}

	/**
	 * Loops until it is interrupted. Each pass refills the queue from the manager's list,
	 * downloads at most one item (retrying it in place), then sleeps two seconds.
	 */
	class DownLoadThread extends Thread {
		boolean downStartflag = false;
		public DownLoadThread() { }
		public void run() {
			super.run();
			while(!interrupted()) {
				// 백업해놓은 queue list 필요할때 추가
				int count = mDownloadFileManager.getDownList().size();
				for (int i = 0; i < count; i++) {
					if (mDownloadFileManager.getDownList().get(i).getStatus().equals("ready")
							&& queue.contains(mDownloadFileManager.getDownList().get(i)) == false) {
						queue.offer(mDownloadFileManager.getDownList().get(i));
					}
				}
	
				// The network status is read once per pass. Retries of the same item inside the
				// inner loop reuse this value for the wifi-only check below, while the catch
				// blocks read it again.
				NetworkCheckingUtil mCheckNet = new NetworkCheckingUtil(getApplicationContext());
						int netStatus = mCheckNet.Checking();
	
						if (mDataManager == null) {
							mDataManager = DataManager.getInstance();
						}
						
						// When queuePoll is already true, this pass takes no item and only sleeps.
						if (queue != null && !queue.isEmpty() && !queuePoll) {
							queuePoll = true;
							DownloadFileInfo tmpData = queue.poll();
							
							// Repeats the same item for as long as a catch block sets to_try.
							// Every attempt starts from ready with to_try cleared, so success or a
							// final failure ends the loop.
							boolean needWaitRetry = true;
							while(needWaitRetry) {
								tmpData.setStatus("ready");
								tmpData.to_try = false;
								try {							
									// 다운이 된든 안되든 stopFlag를 off시켜서 해당 다운로드 stop flag date 못벗어나게
									// -> queue에 stop이 오고 다시 download 요청을 했을때 stopFlag지우기위해
									if (downStopFlag == true) {
										AppendLog.log("down service stop flag on!!!!!!!!!! to off");
										downStopFlag = false;
									}
								
									// 만약 shooting 아이디 없으면 길링크 막히기 때문에 예외처리
									// fileUID도 빈명일때만 예외 처리
									if(("".equalsIgnoreCase(tmpData.getShootingId())) && ("".equalsIgnoreCase(tmpData.getFileUID()))) {
										throw new UserOldFileException();
									}
								
									// With wifi-only set, network status values 0, 2 and 3 pause
									// the item as not_completed through ChangeNetException,
									// without a notification.
									if(mDataManager.getWifiOnly()) {
										if (netStatus == 0 
												|| netStatus == 2
												|| netStatus == 3) {
											throw new ChangeNetException(getResources().getString(R.string.msg_down_stop));
										}
									}
								
									// Returns "" and sets not_completed when the request fails. A
									// server rejection arrives as UserJsonException instead.
									String strVURL = dialogStartDown(tmpData);
								
									// 링크가 empty 일때 모두 예외처리
									if("".equalsIgnoreCase(strVURL) || "not_completed".equalsIgnoreCase(tmpData.getStatus())) {
										throw new UserException();
									}
									
									tmpData.setFileLink(strVURL);
									
									// 파일명에 확장자가 없으면 여기서 예외 발생
									tmpData.getFileName().substring(0,tmpData.getFileName().toString().lastIndexOf("."));

									// Opens the link only to read its content length. Any
									// exception in this block, including UserJsonException from
									// the second link request, comes out as UserSizeException.
									long totalSize;
									try{
										URL url = new URL(tmpData.getFileLink());
										HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
										totalSize = urlc.getContentLength();
										
										// 해당 링크가 없는 경우 cvt 값을 바꿔서
										// 다시 링크 만들어서 총사이즈를 얻어야함
										if(totalSize < 0) {
											if("720".equalsIgnoreCase(tmpData.getFileCvtInfo())) {
												tmpData.setFileCvtInfo("640");
											} else {
												tmpData.setFileCvtInfo("256");
											}
											
											if("".equalsIgnoreCase(tmpData.getShootingId()) && "".equalsIgnoreCase(tmpData.getFileUID())) {
												throw new UserOldFileException();
											}
											
											String strVURL2 = dialogStartDown(tmpData);
											if("".equalsIgnoreCase(strVURL2) || "not_completed".equalsIgnoreCase(tmpData.getStatus())) {
												throw new UserException();
											}
											
											tmpData.setFileLink(strVURL2);
											tmpData.getFileName().substring(0,tmpData.getFileName().toString().lastIndexOf("."));
											
											url = new URL(tmpData.getFileLink());
											urlc = (HttpURLConnection) url.openConnection();
											totalSize = urlc.getContentLength();
										}
										
										urlc.disconnect();
										urlc = null;
										url = null;
										System.gc();
									} catch (Exception e) {
										throw new UserSizeException();
									}
									
									// The probed length is the full file size. It is stored before
									// the check below, so even a failed size is saved with the
									// item.
									tmpData.setFileTotalSize(String.valueOf(totalSize));
									
									if(totalSize <= 0) {
										throw new UserSizeException();
									}

									// The free external space must be strictly greater than the
									// total size. For example, 5,000,000 bytes free for a
									// 5,000,000-byte file raises UserSDException.
									boolean enoughMemory = false;
									try {
										long lAvailableMemory = MemoryStatus.getAvailableExternalMemorySize();
										if (lAvailableMemory > totalSize) {
											enoughMemory = true;
										}
									}
									catch (Exception e) {
										e.printStackTrace();
										// When the space query throws, the inner loop is left with
										// the item still "ready". The refill at the top of the
										// next pass can then queue it again.
										break;
									}
									
									if (!enoughMemory) {
										throw new UserSDException();
									}

									/* 폴더 넣기 위해 */
									File actualfile = new File(Environment.getExternalStorageDirectory().getAbsolutePath(),"PlayTogether");
									if (!actualfile.exists()) {actualfile.mkdirs();}
									
									DataManager.getInstance().setFilePath("");
									
									String sFileName = tmpData.getFileName();
									int indexOf_ = sFileName.lastIndexOf(".");
									String sFileNameExt = sFileName.substring(0, indexOf_);
									// For example, name "clip.mov" with file type string "mp4"
									// gives "clip.mp4.bak". The dot-less part is reused later for
									// the final name and for notifications.
									String sLocalName = sFileNameExt + "." + tmpData.getFileTypeStr() + ".bak";
									// Both folders must contain the name directly, so a name
									// holding separators or ".." that would leave the folder is
									// rejected before any file is opened.
									if (!isInFolder(DataManager.getInstance().getFilePath(), sLocalName)
											|| !isInFolder(save_path, sLocalName)) {
										throw new IllegalArgumentException("file name");
									}
									RandomAccessFile output = new RandomAccessFile(
											DataManager.getInstance().getFilePath()
													+ "/" 
													+ sFileNameExt
													+ "."
													+ tmpData.getFileTypeStr()
													+ ".bak"
											, "rw");
									tmpData.setFileSDLink(DataManager.getInstance().getFilePath()+ "/" 
											+ sFileNameExt
											+ "."
											+ tmpData.getFileTypeStr()
											+ ".bak");

									// Resumes from the existing ".bak" length. With 300,000 bytes
									// already on disk, writing continues at offset 300,000, and
									// downSize counts from there, which makes the final total
									// check compare whole-file sizes.
									long downSize = output.length();
									output.seek(downSize);
									tmpData.setFileDownSize(String.valueOf(downSize));
									tmpData.setStatus("downloading");

									URL url2 = new URL(tmpData.getFileLink() + "&linktype=d");
									HttpURLConnection httpConnection = (HttpURLConnection) url2.openConnection();
									// Asks the server for bytes from the current length onward,
									// for example "bytes=300000-", so only the missing tail is
									// sent.
									httpConnection.setRequestProperty("range","bytes=" + String.valueOf(downSize) + "-");

									httpConnection.setDoOutput(true);
									httpConnection.connect();

									InputStream input = httpConnection.getInputStream();
									
									// Files of 100,000 bytes or less skip the transfer and go to
									// the branch below, which marks them not_completed.
									if (totalSize > 100000) {
										WifiManager.WifiLock wifilock = null;
										boolean wakeLockOwn = false;
										if (! wakeLockOwn) {
											WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
											wifilock = wifi.createWifiLock("wifilock");
											// A reference-counted lock keeps Wi-Fi awake during
											// the transfer. The finally block releases it.
											wifilock.setReferenceCounted(true);
											wifilock.acquire();
										}
										
										// Each pass writes the previous read, then sleeps, then
										// reads again, so the write of a chunk always lags one
										// pass behind its read.
										byte[] data = new byte[2048];
										
										int update_delay = 0;
										int readByte = 0;

										try {
										while (true) {
											if (readByte > 0)
												output.write(data, 0, readByte);

											downSize += readByte;

											// Progress is reported once every 4501 passes. With
											// 2048-byte reads that is at most about 9.2 MB between
											// updates.
											if(update_delay > 4500) {
												tmpData.setFileDownSize(String.valueOf(downSize));
												updateProgress(downSize, totalSize);
												update_delay = 0;
											}
											
											update_delay++;

											try {
												sleep(sleepTime);
											} catch (InterruptedException e) {
												// A restart lets this item finish; the thread then
												// ends at the top of its loop.
												interrupt();
											}
											
											readByte = input.read(data);
											
											// Ends on end of stream or on a stop request. Either
											// way the byte count decides below whether the file is
											// complete.
											if (readByte <= 0 || downStopFlag == true) {
												break;
											}
										}
										} finally {
											if (wifilock != null)
												wifilock.release();
											output.close();
											input.close();
											httpConnection.disconnect();
										}
									
										// A short count leaves the ".bak" file on disk for a later
										// resume. For example, a stop at 1,000,000 of 5,000,000
										// bytes makes the next attempt request "bytes=1000000-".
										if (totalSize != downSize) {
											output.close();
											if ("completed".equalsIgnoreCase(tmpData.getStatus())) {
												File delFile = new File(save_path+ sFileNameExt +"." + tmpData.getFileTypeStr() + ".bak");
												delFile.delete();
											} else {
												tmpData.setStatus("not_completed");
											}
											
											// 퍼센트 파일사이즈
											if(mDownloadFileManager.mHandler != null) {
												mDownloadFileManager.mHandler.sendEmptyMessage(0);
											}
											
											downStopFlag = false;
											cancelNotification(sFileNameExt, 
													sFileNameExt + getResources().getString(R.string.msg_down_stop) , 1);
											
											// Saves through the handler, not directly, so the
											// database write happens on the handler's thread.
											mDownSaveHandler.sendEmptyMessage(0);

										} else if(totalSize == downSize) {
											// The full size has arrived, so the ".bak" file is
											// renamed to the final name under save_path.
											output.close();
											renameFile(save_path+sFileNameExt+"."+tmpData.getFileTypeStr()+".bak",
													save_path+sFileNameExt+"."+tmpData.getFileTypeStr());
											File delFile = new File(save_path+sFileNameExt+"."+tmpData.getFileTypeStr()+".bak");
											delFile.delete();

											// Clears the single fixed-id notification that
											// cancelNotification also uses.
											nm.cancel(1010101010);												
											tmpData.setStatus("verifying");
											
											int i = 0;
											Uri audioUri = null;
											
											boolean bContinue = true;
											if (tmpData.getStatus().equalsIgnoreCase("verifying"))  {
												setVerifying(true);
												
												// 퍼센트 파일사이즈									
												if(mDownloadFileManager.mHandler != null)
												{
													mDownloadFileManager.mHandler.sendEmptyMessage(0);
												}

												// 미디어 스캔이 끝날 때까지 대기
												do {
													if(bContinue){
														mediaScanPath = save_path+sFileNameExt+"."+tmpData.getFileTypeStr();
														Uri MediaUri = Uri.parse(mediaScanPath);
														msc.connect();

														tmpData.setFileSDLink(mediaScanPath);
														
														if (MediaUri != null) {
															Intent intentScan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, MediaUri);
															sendBroadcast(intentScan);
														}

														if (i != 0) {
															Intent intentScan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, audioUri);
															sendBroadcast(intentScan);
														}
													}
													
													bContinue = false;
												} while (getVerifying());
											}
											// The completion date is stamped and the item takes
											// the scan id only after the wait ends, so both
											// reflect the finished file.
											tmpData.setStatus("completed");
											tmpData.setFileDownSize(downSize+"");
											
											if(tmpData.getStatus().equalsIgnoreCase("completed"))
											{
												if (getScanId() != -1) {
													tmpData.setId(getScanId());
												}
												tmpData.setDownDate(String.valueOf(System.currentTimeMillis()));										
												
												if(mDownloadFileManager.mHandler != null)
												{
													mDownloadFileManager.mHandler.sendEmptyMessage(0);
												}										
												
												mDownSaveHandler.sendEmptyMessage(0);
											}

										}

									} else {
										output.close();
										input.close();
										httpConnection.disconnect();
										tmpData.setStatus("not_completed");
										java.io.File saveFile = new File(save_path + sFileNameExt + ".mp4.bak");
										saveFile.delete();

										cancelNotification(sFileNameExt
												, sFileNameExt + getResources().getString(R.string.msg_down_stop)
												, 1);

										if(mDownloadFileManager.mHandler != null) {
											mDownloadFileManager.mHandler.sendEmptyMessage(0);
										}
									}
							} catch (UserException e) {
								NetworkCheckingUtil mCheckNetForNull = new NetworkCheckingUtil(getApplicationContext());
								int netStatusForCheckNull = mCheckNetForNull.Checking();
	
								if (mDataManager == null) {
									mDataManager = DataManager.getInstance();
								}
	
								if (mDataManager.getWifiOnly()) {
									if (netStatusForCheckNull == 0
											|| netStatusForCheckNull == 2
											|| netStatusForCheckNull == 3) {
										net_try_count = 0;
										tmpData.setStatus("not_completed");
										cancelNotification(tmpData.getFileName().substring(0, tmpData.getFileName().lastIndexOf(".")),
												tmpData.getFileName().substring(0, tmpData.getFileName().lastIndexOf("."))
														+ getResources().getString(R.string.msg_file_down_fail) ,
														0);
										if(mDownloadFileManager.mHandler != null)
										{
											mDownloadFileManager.mHandler.sendEmptyMessage(0);
										}
									} else {
										// Setting to_try repeats the item. A retry is counted, and
										// sleeps 2000 ms, only when 3000 ms have passed since the
										// last counted one.
										if(net_try_count < NET_TRY_CNT)
										{
											tmpData.to_try = true;
											// For example, with the last counted retry at 10,000
											// ms, a failure at 12,500 retries at once without
											// counting, while one at 13,500 counts and sleeps.
											if(net_try_tim == 0 || net_try_tim + NET_TRY_TIM < System.currentTimeMillis())
											{
												net_try_count++;
												net_try_tim = System.currentTimeMillis();
												try {
													Thread.sleep(NET_TRY_TIM - 1000);
												} catch (InterruptedException e1) {
													e1.printStackTrace();
												}
											}
										}
										else
										{
											// The budget is spent, so the item becomes error. The
											// count resets so the next item starts with a full
											// budget.
											tmpData.setStatus("error");
											net_try_count = 0;
											cancelNotification(tmpData.getFileName().substring(0, tmpData.getFileName().lastIndexOf(".")),
													tmpData.getFileName().substring(0, tmpData.getFileName().lastIndexOf("."))
															+ getResources().getString(R.string.msg_file_down_fail) ,
															0);
											if(mDownloadFileManager.mHandler != null)
											{
												mDownloadFileManager.mHandler.sendEmptyMessage(0);
											}
										}
									}
								} else {
									if(net_try_count < NET_TRY_CNT)
									{
										tmpData.to_try = true;
										if(net_try_tim == 0 || net_try_tim + NET_TRY_TIM < System.currentTimeMillis())
										{
											net_try_count++;
											net_try_tim = System.currentTimeMillis();
											try {
												Thread.sleep(NET_TRY_TIM - 1000);
											} catch (InterruptedException e1) {
												e1.printStackTrace();
											}
										}
									}
									else
									{
										tmpData.setStatus("error");
										net_try_count = 0;
										cancelNotification(tmpData.getFileName().substring(0, tmpData.getFileName().lastIndexOf(".")),
												tmpData.getFileName().substring(0, tmpData.getFileName().lastIndexOf("."))
														+ getResources().getString(R.string.msg_file_down_fail) ,
														0);
										if(mDownloadFileManager.mHandler != null)
										{
											mDownloadFileManager.mHandler.sendEmptyMessage(0);
										}
									}
								}
							} catch (UserSDException e) {
								// sdcard 용량부족
								tmpData.setStatus("error");
								cancelNotification(tmpData.getFileName(), 
										getResources().getString(R.string.msg_sd_card_capacity_lack) , 1);
	
								// 퍼센트 파일사이즈
								if(mDownloadFileManager.mHandler != null)
								{
									mDownloadFileManager.mHandler.sendEmptyMessage(0);
								}
							} catch (UserSizeException e) {
								// 링크가 없어서 못받는 경우도 이곳
								tmpData.setStatus("error");
								cancelNotification(tmpData.getFileName(), 
										getResources().getString(R.string.msg_sd_card_capacity_lack) , 1);
								// 퍼센트 파일사이즈
								if(mDownloadFileManager.mHandler != null)
								{
									mDownloadFileManager.mHandler.sendEmptyMessage(0);
								}
							} catch (UserJsonException uje) {
								tmpData.setStatus("error");
								cancelNotification(tmpData.getFileName(), uje.getMessage(), 1);
								
								// try to down 만료파일일때 화면 속성 종료
								tmpData.setTryDown(false);
	
								// 퍼센트 파일사이즈
								if(mDownloadFileManager.mHandler != null)
								{
									mDownloadFileManager.mHandler.sendEmptyMessage(0);
								}
							} catch(ChangeNetException e) {
								tmpData.setStatus("not_completed");
								// 퍼센트 파일사이즈							
								if(mDownloadFileManager.mHandler != null)
								{
									mDownloadFileManager.mHandler.sendEmptyMessage(0);
								}
							} catch (MalformedURLException e) {
								tmpData.setStatus("error");
								cancelNotification(tmpData.getFileName().substring(0, tmpData.getFileName().lastIndexOf(".")),
										tmpData.getFileName().substring(0, tmpData.getFileName().lastIndexOf("."))
												+ getResources().getString(R.string.msg_file_down_fail) ,
												0);
								// 퍼센트 파일사이즈
								if(mDownloadFileManager.mHandler != null)
								{
									mDownloadFileManager.mHandler.sendEmptyMessage(0);
								}
								e.printStackTrace();
							} catch (IOException e) {
								//여기서 해당 exception일때 다시 시도할수 있는 기회를 준다음에
								//안되면 화면 종료로 바꾼다.
								
								NetworkCheckingUtil mCheckNetForNull = new NetworkCheckingUtil(getApplicationContext());
								int netStatusForCheckNull = mCheckNetForNull.Checking();
	
								if (mDataManager == null) {
									mDataManager = DataManager.getInstance();
								}
	
								if (mDataManager.getWifiOnly()) {
									if (netStatusForCheckNull == 0
											|| netStatusForCheckNull == 2
											|| netStatusForCheckNull == 3) {
										net_try_count = 0;
										tmpData.setStatus("not_completed");
										cancelNotification(tmpData.getFileName().substring(0, tmpData.getFileName().lastIndexOf(".")),
												tmpData.getFileName().substring(0, tmpData.getFileName().lastIndexOf("."))
														+ getResources().getString(R.string.msg_file_down_fail) ,
														0);
										// 퍼센트 파일사이즈
										if(mDownloadFileManager.mHandler != null)
										{
											mDownloadFileManager.mHandler.sendEmptyMessage(0);
										}
									} else {
										if(net_try_count < NET_TRY_CNT)
										{
											tmpData.to_try = true;
											if(net_try_tim == 0 || net_try_tim + NET_TRY_TIM < System.currentTimeMillis())
											{
												net_try_count++;
												net_try_tim = System.currentTimeMillis();
												try {
													Thread.sleep(NET_TRY_TIM - 1000);
												} catch (InterruptedException e1) {
													e1.printStackTrace();
												}
											}
										}
										else
										{
											net_try_count = 0;
											tmpData.setStatus("error");
											cancelNotification(tmpData.getFileName().substring(0, tmpData.getFileName().lastIndexOf(".")),
													tmpData.getFileName().substring(0, tmpData.getFileName().lastIndexOf("."))
															+ getResources().getString(R.string.msg_file_down_fail) ,
															0);
											if(mDownloadFileManager.mHandler != null)
											{
												mDownloadFileManager.mHandler.sendEmptyMessage(0);
											}
										}
									}
								} else {
									if(net_try_count < NET_TRY_CNT)
									{
										tmpData.to_try = true;
										if(net_try_tim == 0 || net_try_tim + NET_TRY_TIM < System.currentTimeMillis())
										{
											net_try_count++;
											net_try_tim = System.currentTimeMillis();
											try {
												Thread.sleep(NET_TRY_TIM - 1000);
											} catch (InterruptedException e1) {
												e1.printStackTrace();
											}
										}
									}
									else
									{
										net_try_count = 0;
										tmpData.setStatus("error");
										cancelNotification(tmpData.getFileName().substring(0, tmpData.getFileName().lastIndexOf(".")),
												tmpData.getFileName().substring(0, tmpData.getFileName().lastIndexOf("."))
														+ getResources().getString(R.string.msg_file_down_fail) ,
														0);
										if(mDownloadFileManager.mHandler != null)
										{
											mDownloadFileManager.mHandler.sendEmptyMessage(0);
										}
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								tmpData.setStatus("error");
								cancelNotification(tmpData.getFileName().substring(0, tmpData.getFileName().lastIndexOf(".")),
										tmpData.getFileName().substring(0, tmpData.getFileName().lastIndexOf("."))
												+ getResources().getString(R.string.msg_file_down_fail) ,
												0);
								// 퍼센트 파일사이즈
								if(mDownloadFileManager.mHandler != null)
								{
									mDownloadFileManager.mHandler.sendEmptyMessage(0);
								}
							}
								// Only the retry branches set to_try, so every other outcome
								// leaves the loop here.
								needWaitRetry = tmpData.to_try;
							} //while(needWaitRetry)
							
							// Releases the guard so that the next pass can take another item.
							queuePoll = false;
						}
					
					try {
						// A two-second pause between passes. An interrupt here ends the thread, as
						// the restart handler expects.
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
						break;
					}
					
			}
		}
	}

	/**
	 * Wraps a stream so that skip does not stop early when the underlying skip returns 0.
	 */
	class FlushedInputStream extends FilterInputStream {
		public FlushedInputStream(InputStream inputStream) {
			super(inputStream);
		}

		/**
		 * Falls back to reading one byte when skip makes no progress. For example, n = 10 with
		 * skips of 4 and then 0 reads one byte (total 5) and continues; a read of -1 ends with the
		 * partial total.
		 */
		public long skip(long n) throws IOException {
			long totalBytesSkipped = 0L;
			while (totalBytesSkipped < n) {
				long bytesSkipped = this.in.skip(n - totalBytesSkipped);
				if (bytesSkipped == 0L) {
					int b = read();
					if (b < 0) {
						break; // we reached EOF
					} else {
						bytesSkipped = 1; // we read one byte
					}
				}
				totalBytesSkipped += bytesSkipped;
			}
			return totalBytesSkipped;
		}
	}

	/**
	 * Sends the downloaded size and the percentage to the manager's progress handler, but only
	 * when the percentage changed. For example, 512,000 of 2,048,000 bytes sends 25.0.
	 */
	private void updateProgress(long DownSize, long TotalSize) {
		float rtnValue = ((float) DownSize / (float) TotalSize) * 100;		
		if(mDownloadFileManager.mPhandler != null)
		{
			if(prevValue != rtnValue)
			{
				Object objData = new Object();
				Message msg = new Message();
				Bundle _data = new Bundle();

				_data.putFloat("down", DownSize);
				_data.putFloat("per", rtnValue);

				msg.setData(_data);
				mDownloadFileManager.mPhandler.sendMessage(msg);
				
				prevValue = rtnValue;
				
				// Resetting to the sentinel after 100 percent or after a stop makes sure the next
				// download's first value is always sent.
				if (prevValue == 100) {
					prevValue = -1;
				}
				
				if (downStopFlag == true) {
					prevValue = -1;
				}
			}
		}
	}

	/**
	 * True only when name resolves directly inside folder. "clip.mp4.bak" passes, while
	 * "a/../../x.mp4.bak" resolves to the folder's parent and fails, as do "." and "..". Any
	 * IOException gives false.
	 */
	private static boolean isInFolder(String folder, String name) {
		try {
			File base = new File(folder + "/").getCanonicalFile();
			File target = new File(folder + "/" + name);
			File parent = target.getParentFile();
			return parent != null && !"..".equals(target.getName()) && !".".equals(target.getName())
					&& base.equals(parent.getCanonicalFile());
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Moves the file by path through File.renameTo. The result is not returned.
	 */
	public static void renameFile(String opath, String orname) {
		File file1 = new File(opath);
		File file2 = new File(orname);
		file1.renameTo(file2);
	}

	/**
	 * Assigned in onStart, so cancelNotification and the completion path need onStart to have run.
	 */
	private NotificationManager nm;

	/**
	 * Carries the server's rejection message from dialogStartDown to the catch that shows it.
	 */
	public class UserJsonException extends Exception {
		String msg = "";
		public UserJsonException(String _msg)
		{
			msg = _msg;
		}
		public String getMessage() {
			return msg;
		}
	}

	public class UserSDException extends Exception {
		public String getMessage() {
			return "user sd e";
		}
	}

	/**
	 * Carries the message shown when wifi-only rules pause a download.
	 */
	public class ChangeNetException extends Exception {
		String msg = "";
		public ChangeNetException(String _msg)
		{
			msg = _msg;
		}
		public String getMessage() {
			return msg;
		}
	}
	
	/**
	 * Thrown when no usable link is obtained. It leads to the retry policy.
	 */
	public class UserException extends Exception {
		public String getMessage() {
			return "user e";
		}
	}

	public class UserDupException extends Exception {
		public String getMessage() {
			return "user sd e";
		}
	}
	
	/**
	 * Thrown when both the shooting id and the file UID are blank.
	 */
	public class UserOldFileException extends Exception {
		public String getMessage() {
			return "user old e";
		}
	}	
	
	/**
	 * Thrown when the size probe fails or yields zero or less.
	 */
	public class UserSizeException extends Exception {
		public String getMessage() {
			return "user size e";
		}
	}
	
	/**
	 * Requests a download link for the item's ids, conversion info and file type. A "Y" or "N"
	 * retry flag comes from the try count. Returns the first file link's Url, or "" when the
	 * request or parsing fails.
	 */
	public String dialogStartDown(DownloadFileInfo tmpData) throws UserJsonException {
		String returnUrl = "";
		mJson = NetworkUserServiceByJSON.getInstance();
		try {
			// Reloads the saved login when the token is null or blank, so the request carries a
			// token when one was stored.
			if (mDataManager.getAccessToken() == null || mDataManager.getAccessToken().trim().length() < 1) {
				mDataManager.loadLoginInfo(getApplicationContext());
				if (mDataManager.getAccessToken() != null && mDataManager.getAccessToken().trim().length() > 0) {
				}
			}

			// The shooting id must parse as an integer. A blank or non-numeric id goes to the
			// general catch, which returns "" and marks not_completed.
			JSONObject returnJson = mJson.getDownLink(Integer.valueOf(tmpData.getShootingId()),
                tmpData.getShootId(),
                tmpData.getStgFileID(), 
                tmpData.getFileCvtInfo(),
                (tmpData.getTryCnount() > 0 ? "Y" : "N"), 
                tmpData.getFileType(),
                mDataManager.getAccessToken());
			
			// The success code sits in a nested JSON string under "returnValue", so it is parsed
			// separately from the link object.
			JSONObject successJson = new JSONObject(returnJson.getString("returnValue"));

			if (successJson.getInt("Code") == 0) {
				JSONObject linkJson = returnJson.getJSONObject("FirstFileLink");
				String bonPath = linkJson.getString("Url");
				tmpData.setHasSub(linkJson.getString("SbtlStgFlId"));

				// A non-empty subtitle id fetches the subtitle before the main link is returned.
				if(!"".equalsIgnoreCase(linkJson.getString("SbtlStgFlId"))) {
					downloadSubTitle(tmpData);
				}

				returnUrl = bonPath;
			} else {
				throw new UserJsonException(successJson.getString("Message"));
			}
		} catch (UserJsonException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			tmpData.setStatus("not_completed");
		}
		return returnUrl;
	}

	/**
	 * Replaces the single fixed-id notification with a cancel or error notice. Type 0 picks the
	 * error title; any other value picks the cancel title.
	 */
	private void cancelNotification(String _fileName, String _msg, int type) {
		nm.cancel(1010101010);

		String tit_string = getResources().getString(R.string.msg_download_cancel);
		if (type == 0) {
			tit_string = getResources().getString(R.string.msg_download_error);
		}

		// Tapping the notification sends this custom broadcast action.
		Intent i = new Intent("android.intent.action.isg.godown");
		PendingIntent resultPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, i, 0);

		// Vibrate and sound both on gives DEFAULT_ALL; both off gives lights only; sound only
		// gives lights plus sound; vibrate only gives lights plus vibrate.
		NotificationCompat.Builder mNB = new NotificationCompat.Builder(mContext)
		.setSmallIcon(R.drawable.icon_noti)
		.setContentTitle(getResources().getString(R.string.AlertTitle) + tit_string)
		.setContentText(_msg.trim())
		.setDefaults(
				mDataManager.getNotiVibrate() 
				&& mDataManager.getNotiSound() ? Notification.DEFAULT_ALL 
						: !mDataManager.getNotiVibrate() 
						&& !mDataManager.getNotiSound() ? Notification.DEFAULT_LIGHTS
								: mDataManager.getNotiSound() ? Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND
										: Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE)
		.setAutoCancel(true)
		.setContentIntent(resultPendingIntent);
		
		nm.notify(1010101010, mNB.build());
	}
	
	/**
	 * Replaces the backup table with a snapshot of the manager's whole list inside one
	 * transaction, so readers see either the old rows or the complete new set.
	 */
	public void SaveDBData() {
		SQLiteDatabase db = null;
		try {
			mDBHelper = new DBHelper(mContext);
			db = mDBHelper.getWritableDatabase();
			db.beginTransaction();
			// Clears the table first, so entries removed from the list also disappear from the
			// backup.
			mDBHelper.setDownClear(db);

			for (int i = 0; i < mDownloadFileManager.getDownList().size(); i++) {
				DownloadFileInfo tDownloadFileInfo = mDownloadFileManager.getDownList().get(i);
				ContentValues values = new ContentValues();

				values.put("sd_id", tDownloadFileInfo.get_Id());
				values.put("name", tDownloadFileInfo.getFileName());
				values.put("path", tDownloadFileInfo.getFileSDLink());
				values.put("shooting_id", tDownloadFileInfo.getShootingId());
				values.put("shoot_id", tDownloadFileInfo.getShootId());
				values.put("f_uid", tDownloadFileInfo.getFileUID());
				values.put("f_t", tDownloadFileInfo.getFileThumb());
				values.put("sf_id", tDownloadFileInfo.getStgFileID());
				values.put("try_cnt", tDownloadFileInfo.getTryDown());
				values.put("d_size", tDownloadFileInfo.getFileDownSize());
				values.put("t_size", tDownloadFileInfo.getFileTotalSize());
				values.put("state", tDownloadFileInfo.getStatus());
				values.put("f_d", tDownloadFileInfo.getStartDate());
				values.put("d_d", tDownloadFileInfo.getDownDate());
				values.put("bk", tDownloadFileInfo.getViewMode());
				values.put("sec", tDownloadFileInfo
						.getFileCurrentPostionMSec());
				values.put("sub_path", tDownloadFileInfo.getSubtitleLink());
				values.put("sub_lang", tDownloadFileInfo.getSubtitleLanguage());
				values.put("file_cvt_info", tDownloadFileInfo.getFileCvtInfo());
				values.put("file_play_type", tDownloadFileInfo.getFileTypeStr());

				db.insert("pt_down_back_file", null, values);
				values.clear();
				values = null;
			}
			
			db.setTransactionSuccessful();
			
			db.endTransaction();
			db.close();
			mDBHelper.close();
			
		} catch (Exception e) {
			e.printStackTrace();
			db.endTransaction();
			db.close();
			mDBHelper.close();
		}
	}
	
	/**
	 * Fetches the subtitle for the item's subtitle id into the fixed folder under external
	 * storage. On success it records the local path in the item; otherwise it records "".
	 */
	public void downloadSubTitle(DownloadFileInfo _info) {
		String urlPath = "http://www.caption-host.example/Caption/Index/"
				+ URLEncoder.encode(_info.getHasSub());
		String sdPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath();

		int pos = _info.getFileName().lastIndexOf(".");
		String sdPathname = null;
		String subName = null;
		// Music items get a ".lyc" name and every other type gets ".smi", built from the media
		// file's name without its extension.
		if (_info.getFileType() == ContentData.CONTENT_TYPE_MUSIC) {
			subName = _info.getFileName().substring(0, pos) + ".lyc";
		} else {
			subName = _info.getFileName().substring(0, pos) + ".smi";
		}
		sdPathname = sdPath + "/PlayTogether/" + subName;
		File ptFolder = new File(sdPath, "PlayTogether");
		if (!ptFolder.exists()) {
			ptFolder.mkdirs();
		}
		boolean result = true;
		try {
			File file = new File(sdPathname);

			/* 이미 자막파일이 있으면 다운하지 않는 로직 */
			if (!isInFolder(sdPath + "/PlayTogether", subName)) {
				result = false;
			} else if (file != null && file.isFile()) {
				result = true;
			} else {
				InputStream mInputStream = null;
				FlushedInputStream mFlushedInputStream = null;

				HttpClient client = new DefaultHttpClient();
				HttpGet getRequest = new HttpGet(urlPath);
							
				try {
					HttpResponse httpresponse = client.execute(getRequest);

					if (httpresponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						HttpEntity httpentity = httpresponse.getEntity();
						if (httpentity != null) {
							try {
								mInputStream = httpentity.getContent();

								mFlushedInputStream = new FlushedInputStream(
										mInputStream);

								// The returned flag is not checked. An exception thrown while
								// setting up the stream is what sets the failure here.
								saveSubTitleFileSDcard(
										mFlushedInputStream, file);

							} catch (Exception e) {
								e.printStackTrace();
								result = false;

							} finally {
								if (mInputStream != null) {
									mInputStream.close();
									mInputStream = null;
								}

								if (mFlushedInputStream != null) {
									mFlushedInputStream.close();
									mFlushedInputStream = null;
								}

								// Consumes the rest of the entity after both streams close, so the
								// client's connection is released.
								httpentity.consumeContent();
							}
						}
					} else {
						result = false;
					}
				} catch (Exception e) {
					e.printStackTrace();
					getRequest.abort();
					result = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		if (result) {
			_info.setSubtitleLink(sdPathname);
		} else {
			_info.setSubtitleLink("");
		}
	}
	
	/**
	 * Copies the stream into the file in 1 KB chunks until a read returns 0 or less. Returns true
	 * only when the copy and the close both finish without an IOException.
	 */
	public boolean saveSubTitleFileSDcard(FlushedInputStream mFlushedInputStream,
			File mFile) {
		boolean rtnValue = false;
		byte[] buffer = new byte[1024];
		try {
			FileOutputStream fout = new FileOutputStream(mFile);
			while (true) {
				int l = mFlushedInputStream.read(buffer);
				if (l <= 0)
					break;
				fout.write(buffer, 0, l);
			}
			fout.flush();
			fout.close();
			rtnValue = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return rtnValue;
	}

}
