/*
 * Downloads large JPEG thumbnails for one or many uids into a PlayTogether folder on external
 * storage, with a horizontal progress dialog. onPreExecute shows the dialog on the UI thread.
 * doInBackground fetches each image and reports through publishProgress, and onProgressUpdate
 * turns "max" and "progress" messages into dialog updates. onPostExecute dismisses the dialog, has
 * the media scanner index each saved file, and shows a toast only when no error occurred.
 * mAfterPathArr carries saved absolute paths from the background pass to onPostExecute, and mPath
 * holds the relative path of the file being written.
 */
package com.fentevel;

import android.app.ProgressDialog;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.SystemClock;
import android.view.Gravity;
import android.widget.Toast;

import com.fentevel.ishootgroups02.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class DownloadFileAsync extends AsyncTask<String, String, String> {
	private ProgressDialog mDlg;
	private Context mContext;
	/**
	 * Only responses whose Content-Length exceeds 5000 bytes are saved; an unknown length reported
	 * as -1 is skipped as well.
	 */
	private final int MIN_FILE_SIZE = 5000;
	private String mPath = "";
	/**
	 * The uid list from the two-argument constructor; when it is null or empty, doInBackground
	 * reads a single uid from params instead.
	 */
	private ArrayList<String> mPathArr = null;
	private ArrayList<String> mAfterPathArr = null;
	private Toast	mToast= null;
	/**
     * Constructor
     * 
     * @param _context
     *            context
     */
	public DownloadFileAsync(Context _context) {
		mContext = _context;
		mAfterPathArr = new ArrayList<String>();
	}
	
	public DownloadFileAsync(Context _context,  ArrayList<String> _uids) {
		mContext = _context;
		mPathArr = _uids; 
		mAfterPathArr = new ArrayList<String>();
	}
	
	@Override
	protected void onPreExecute() {
		// The dialog is built here on the UI thread; doInBackground never touches it, and updates
		// reach it only through onProgressUpdate.
		mDlg = new ProgressDialog(mContext);
		mDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mDlg.setMessage(mContext.getResources().getString(R.string.msg_download_photo));
		mDlg.show();
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... params) {
		try {	
			Thread.sleep(300);
			
			File dir = new File (Environment.getExternalStorageDirectory().getAbsolutePath ()+"/" + "PlayTogether");
            if(dir.exists() == false) {
                dir.mkdirs();
            }
            URL url;
			// Batch mode: params[0] is the name part shared by all files and file j gets a
			// two-digit index, so "abc" with j = 0 gives pt_abc_01.jpg.
			if(mPathArr != null && mPathArr.size() > 0){
				for(int j=0;j<mPathArr.size();j++) {
					// The URL is the thumbnail base, the uid's first character as a folder, then
					// the uid plus _big.jpg; uid k123 gives IS2_THUMBURL + k/k123_big.jpg. An
					// empty uid makes substring throw, which ends the task with "error".
					url = new URL(GlobalSetting.IS2_THUMBURL+mPathArr.get(j).substring(0,1)+"/"+mPathArr.get(j)+"_big.jpg");
					URLConnection conexion = url.openConnection();
			        conexion.connect();
			        int lenghtOfFile = conexion.getContentLength();
			        // Sets the dialog maximum to this file's length, and total restarts at zero
			        // for each file in the batch.
			        publishProgress("max", String.valueOf(lenghtOfFile));
			        
					if(lenghtOfFile > MIN_FILE_SIZE) {
						String fileName = "pt_" + params[0].trim() + "_" + String.format("%02d", j+1) + ".jpg";				
						mPath = "/PlayTogether/" + fileName;
						
						File _file = new File (Environment.getExternalStorageDirectory().getAbsolutePath () + mPath);
						
						// Find a free name "name(n).jpg", trying n = 1..50
						if(_file.isFile() == true) {
							String _filename;
							String _type;
							
							int _loop = 0;
							while(true) {
								_loop++;
								// For /PlayTogether/pt_abc_01.jpg the first try is
								// /PlayTogether/pt_abc_01(1).jpg. If all fifty candidates exist,
								// the loop exits with mPath unchanged, so the original name is
								// written over.
								_filename = mPath.substring(0, mPath.lastIndexOf("."));
					            _type = mPath.substring(mPath.lastIndexOf("."));
								_file = new File (Environment.getExternalStorageDirectory().getAbsolutePath () + _filename + "(" + _loop + ")" + _type);
								if(_file.isFile() == false) {
									mPath = _filename + "(" + _loop + ")" + _type;
									break;
								} else {
									if(_loop >= 50) {
										break;
									}
								}
							}
						}
						// try-with-resources closes both streams even when a read or write throws,
						// and the exception still reaches the outer catch.
						try (InputStream input = new BufferedInputStream(conexion.getInputStream());
								OutputStream output = new FileOutputStream(Environment.getExternalStorageDirectory().getAbsolutePath() + mPath)) {
							byte data[] = new byte[1024];
		                
							long total = 0;
							int count = 0;
							while ((count = input.read(data)) != -1) {
								total += count;
								StringBuilder strDownPhoto = new StringBuilder();
								strDownPhoto.append(mContext.getResources().getString(R.string.msg_download_photo)).append(" (").append(j+1).append("/").append(mPathArr.size()).append(")");
								// Each 1024-byte chunk publishes the running byte count and a
								// message giving the position in the batch, e.g. (2/5) for j = 1
								// of five uids.
								publishProgress("progress", total+"", strDownPhoto.toString());
								output.write(data, 0, count);			
							}
							output.flush();
						}
						// The path is recorded after the bytes are written, and onPostExecute
						// scans every recorded path.
						mAfterPathArr.add(Environment.getExternalStorageDirectory().getAbsolutePath() + mPath);
						StringBuilder strDownPhoto = new StringBuilder();
						strDownPhoto.append(mContext.getResources().getString(R.string.msg_download_photo)).append(" (").append(j+1).append("/").append(mPathArr.size()).append(")");
						publishProgress("progress", lenghtOfFile+"", strDownPhoto.toString());
					}
					// Runs for each uid that did not throw, including uids skipped for size, so
					// those connections are released too.
					disconnect(conexion);
				}
			}else{	
				// Single mode: params[1] is the uid and params[2] replaces the batch index, so
				// params "abc", "k123", "x" save pt_abc_x.jpg.
				String _uid = params[1].trim();
				url = new URL(GlobalSetting.IS2_THUMBURL+_uid.substring(0,1)+"/"+_uid+"_big.jpg");
				URLConnection conexion = url.openConnection();
		        conexion.connect();
		        int lenghtOfFile = conexion.getContentLength();
		        publishProgress("max", String.valueOf(lenghtOfFile));
		        
				if(lenghtOfFile > MIN_FILE_SIZE) {
					String fileName = "pt_" + params[0].trim() + "_" + params[2].trim() + ".jpg";				
					mPath = "/PlayTogether/" + fileName;
					
					File _file = new File (Environment.getExternalStorageDirectory().getAbsolutePath () + mPath);
					
					// Find a free name "name(n).jpg", trying n = 1..50
					if(_file.isFile() == true) {
						String _filename;
						String _type;
						int _loop = 0;
						while(true) {
							_loop++;
							_filename = mPath.substring(0, mPath.lastIndexOf("."));
				            _type = mPath.substring(mPath.lastIndexOf("."));
							_file = new File (Environment.getExternalStorageDirectory().getAbsolutePath () + _filename + "(" + _loop + ")" + _type);
							if(_file.isFile() == false) {
								mPath = _filename + "(" + _loop + ")" + _type;
								break;
							} else {
								if(_loop >= 50) {
									break;
								}
							}
						}
					}
					try (InputStream input = new BufferedInputStream(conexion.getInputStream());
							OutputStream output = new FileOutputStream(Environment.getExternalStorageDirectory().getAbsolutePath() + mPath)) {
						byte data[] = new byte[1024];
	                
						long total = 0;
						int count = 0;
						while ((count = input.read(data)) != -1) {
							total += count;
							publishProgress("progress", total+"", mContext.getResources().getString(R.string.msg_download_photo));
							output.write(data, 0, count);			
						}
						output.flush();
					}
					mAfterPathArr.add(Environment.getExternalStorageDirectory().getAbsolutePath() + mPath);
				}
				disconnect(conexion);
			}
			
		} catch (IOException e) {
		e.printStackTrace();
		// A failure ends the whole run. Files already saved stay in mAfterPathArr and are still
		// scanned, but the non-null result suppresses the success toast.
		return "error";
	    }catch (Exception e) {
		e.printStackTrace();
		return "error";
    	} 			
		return null;
	}

	private void disconnect(URLConnection connection) {
		if (connection instanceof HttpURLConnection) {
			((HttpURLConnection) connection).disconnect();
		}
	}

	@Override
	protected void onProgressUpdate(String... progress) {
		// "progress" messages carry the byte count in [1] and the dialog text in [2]; "max"
		// messages carry only the length in [1].
		if (progress[0].equals("progress")) {
			mDlg.setProgress(Integer.parseInt(progress[1]));
			mDlg.setMessage(progress[2]);
		} else if(progress[0].equals("max")) {
			mDlg.setMax(Integer.parseInt(progress[1]));
		}
			
	}

	@Override
	protected void onPostExecute(String unused) {		
		
		mDlg.dismiss();
		for(int i=0;i<mAfterPathArr.size();i++){
			// Each MediaScanning connects on construction and scans its file once connected. The
			// 300 ms sleep spaces these requests and blocks the UI thread while it lasts.
			new MediaScanning(mContext, mAfterPathArr.get(i).trim());
			
			SystemClock.sleep(300);
		}
		if (unused == null) {
			showToastMsg(mContext.getResources().getString(R.string.msg_downloaded_photo));
		}
	}
	
	/**
	 * Reuses one Toast, so repeated calls replace the shown text instead of stacking. The Toast is
	 * created lazily at bottom centre, offset 100 px up, and null or empty messages show nothing.
	 */
	public void showToastMsg(String msg){
		if(mToast == null){
			mToast= Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
			mToast.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 100);
		}

		if(msg==null){ return;	}
		if(msg.equalsIgnoreCase("")){ return; }
		if(msg.length()<1){ return;	}else{
			mToast.setText(msg);
			mToast.show();
		}
	}
	
	/**
	 * The constructor connects, scanFile runs once onMediaScannerConnected fires, and
	 * onScanCompleted disconnects. The null MIME type lets the scanner infer it from the file
	 * extension.
	 */
	public class MediaScanning implements MediaScannerConnection.MediaScannerConnectionClient {
		
		private MediaScannerConnection mConnection;
		private File mTargetFile;

		public MediaScanning(Context mContext, String targetFile) {
			mTargetFile = new File(targetFile);
			mConnection = new MediaScannerConnection(mContext, this);
			mConnection.connect();
		}
			
		@Override
		public void onMediaScannerConnected() {
			mConnection.scanFile(mTargetFile.getAbsolutePath(), null);
		}
			
		@Override
		public void onScanCompleted(String path, Uri uri) {
			mConnection.disconnect();
		}
	}
}
