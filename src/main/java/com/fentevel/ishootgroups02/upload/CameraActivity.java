/*
 * Full-screen video capture screen that sizes a CameraPreview to fit the display, toggles
 * recording with one button and shows the elapsed time. Each recording goes to a timestamped mp4
 * under PlayTogether on external storage. When recording stops, a MediaScannerConnection scans
 * that file. Its completion callback stores the media URI and id, then signals afterScanHandler,
 * which returns the URI as the activity result and finishes. The close button and Back cancel the
 * timer and finish without a result.
 */
package com.fentevel.ishootgroups02.upload;

import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaScannerConnection;
import android.media.MediaScannerConnection.MediaScannerConnectionClient;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentevel.ishootgroups02.CommonActivity;
import com.fentevel.ishootgroups02.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class CameraActivity extends CommonActivity {
	
	RelativeLayout mPreviewLayout;
	CameraPreview pvt;
	String mFilePath;
	/**
	 * Set to true once a recording has started, so the next tap on the take button takes the stop
	 * branch.
	 */
	boolean isRecord=false;
	ImageView mTakeBt;
	ImageView mCloseBt;
	TextView mTime;
	TextView mSize;
	/**
	 * One Timer lives as long as the activity; each recording schedules a fresh TimerTask on it.
	 */
	private Timer timer = new Timer();
	private TimerTask mTimer;
	Long mStartTime;
	String mFileUri = "";
	/**
	 * Cleared by the scan callback once the media scan has finished.
	 */
	boolean bVerifying = true;
	private MediaScannerConnection msc;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_camera);	    
		setLocale(mDataManager.getLanguage());
		
		mTime = (TextView)findViewById(R.id.TextView_Time);
		
		// The name stamp is a two-digit year, month and day, then hour, minute and second. This
		// local String hides the mTime TextView field only inside onCreate.
		SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yy-MM-dd_HHmmss", java.util.Locale.KOREA);
		Date currentTime = new Date();
        String mTime = mSimpleDateFormat.format(currentTime);

        String path = Environment.getExternalStorageDirectory() + "/PlayTogether/";
        
        File dirFile = new File(path);
        if(!dirFile.exists()) {
           dirFile.mkdirs();
        }

		mFilePath = dirFile + "/video_" + mTime + ".mp4";
	    // The SDK level is passed in so the preview can choose how to configure its recorder.
	    pvt = new CameraPreview(this, mFilePath, Build.VERSION.SDK_INT);
	    mPreviewLayout = (RelativeLayout)findViewById(R.id.RelativeLayout_Preview);

		// Fit the 1280x720 preview into the display, keeping its aspect ratio
		float calcTarget = (float)1280 / (float)720;
		float calcDisplay = (float)getWindowManager().getDefaultDisplay().getWidth() / (float)getWindowManager().getDefaultDisplay().getHeight();
		
		int parsWidth = getWindowManager().getDefaultDisplay().getWidth();
		int parsHeight = getWindowManager().getDefaultDisplay().getHeight();
		
		// Example: a 1920x1200 display (1.6 < 1.78) gives 1920x1080, and a 2400x1080 display (2.22
		// > 1.78) gives 1920x1080. A display with exactly 16:9 keeps its full size.
		if(calcTarget > calcDisplay){
			parsWidth = getWindowManager().getDefaultDisplay().getWidth();
			parsHeight = (int)(getWindowManager().getDefaultDisplay().getWidth() / calcTarget);
		}else if(calcTarget < calcDisplay){
			parsWidth = (int)(getWindowManager().getDefaultDisplay().getHeight() * calcTarget);
			parsHeight = getWindowManager().getDefaultDisplay().getHeight();
		}
		
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		param.width = parsWidth;
		param.height = parsHeight;
		
		mPreviewLayout.addView(pvt,param);

		mTakeBt= (ImageView)findViewById(R.id.ImageView_Take_Camera);
		mCloseBt= (ImageView)findViewById(R.id.ImageView_Cancel);

		mTakeBt.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {

				if(isRecord) {
					mTakeBt.setBackgroundResource(R.drawable.camera_btn_record_off);
					mCloseBt.setVisibility(View.VISIBLE);
					pvt.recordStop();
					myToast(false);
					
					Uri videoUri = Uri.parse(mFilePath);

					// Connecting fires onMediaScannerConnected, which scans mFilePath; the result
					// then comes back through onScanCompleted.
					if(!msc.isConnected()){
						msc.connect();
					}
					
					if(videoUri != null){
						sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE",videoUri));
					}

					stopTimer();
				} else {
					// The button stays unclickable until UpdateText sees more than one second of
					// recording.
					mTakeBt.setClickable(false);
					
					if(pvt.prepareVideoRecorder()){
						mCloseBt.setVisibility(View.INVISIBLE);
						mTakeBt.setBackgroundResource(R.drawable.camera_btn_record_on);
						pvt.recordStart();
						isRecord = !isRecord;
						myToast(true);
						startTimer();						
					} else {
						ShowToastMsgL(getResources().getString(R.string.msg_camera_setting_fail));	
						// Setup failed, so the button is re-enabled at once and recording stays
						// off.
						mTakeBt.setClickable(true);
					}
				}
			}
		});

		mCloseBt.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				stopTimer();
				finish();
			}
		});

		mMediaScannerConnectionClient = new MediaScannerConnectionClient() {

			@Override
			public void onScanCompleted(String path, Uri uri){

				mFileUri = (uri != null) ? uri.toString() : "";

				if(msc!=null && msc.isConnected()){	
					try{
						// The text after the last slash of the content URI is parsed as the media
						// id, so ".../42" gives 42. Any failure, such as a non-numeric tail or a
						// null uri, stores -1.
						int iTmp = uri.toString().lastIndexOf("/");
						String sTmp = uri.toString().substring(iTmp+1);

						setScanId(Integer.valueOf(sTmp));
					}catch(Exception e){
						setScanId(-1);
					}
					
					try{
						setScanAddress(uri.toString());				
					}catch(Exception e){
						setScanAddress("n");
					}

				    msc.disconnect();
				    setVerifying(false);

				    // The scan callback does not finish the activity itself; it passes a message
				    // to afterScanHandler, which does.
				    afterScanHandler.sendEmptyMessage(0);
				}
				
			}

			@Override
			public void onMediaScannerConnected() {
				msc.scanFile(mFilePath, null);            
			}
		};

		// The handler is created in onCreate, so it handles the message on the UI thread. It
		// returns the scanned URI as "camera_file_uri" with RESULT_OK, or an empty string when the
		// scan gave no URI.
		afterScanHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Intent i = new Intent();
				i.putExtra("camera_file_uri", mFileUri.toString());
				setResult(RESULT_OK, i);
				finish();
			}
		};

		// The connection is created at the end of onCreate, before any tap can reach the stop
		// branch that uses it.
		msc = new MediaScannerConnection(this, mMediaScannerConnectionClient);
	}

	private void startTimer(){
		
		mStartTime = System.currentTimeMillis();

		mTimer =
		         new TimerTask() { 
		             public void run() {

		                 Runnable timerAction = 
		                     new Runnable() {
		                             public void run() {
		                                 UpdateText();
		                             }
		                     };

		                     // Timer tasks run off the UI thread, so the text update is posted to
		                     // the TextView.
		                     mTime.post(timerAction);
		             }
		         };
		 
		// The first tick comes 100 ms after the start, then one tick every second.
		timer.schedule(mTimer, 100, 1000);
	}
	
	private void stopTimer(){

		if(mTimer != null){
			// Only the task is cancelled, so the shared Timer can schedule the next recording's
			// task.
			mTimer.cancel();
		}

	}
	
	Handler afterScanHandler;

	private MediaScannerConnectionClient mMediaScannerConnectionClient;

	private void UpdateText() { 
        mTime.setText(miliSec2String((int)(System.currentTimeMillis() - mStartTime))); 
			
			// Allow stopping only after at least one second of recording
			if((int)(System.currentTimeMillis() - mStartTime) > 1000)
			{
				mTakeBt.setClickable(true);
			}
    }

	public void setVerifying(boolean state) { bVerifying = state; }
	public boolean getVerifying() { return bVerifying; }
	public int _scanId =-1;
	public void setScanId(int id) {  _scanId = id; }
	public int getScanId() { return _scanId; }
	public String _scanAddress="n";
	public void setScanAddress(String id) {  _scanAddress = id; }
	public String getScanAddress() { return _scanAddress; }
	
	public void myToast(boolean recordon)
	{
		if(recordon)
		{
			ShowToastMsg(getResources().getString(R.string.msg_pick_from_camera_start));
		}
		else
		{
			ShowToastMsg(getResources().getString(R.string.msg_pick_from_camera_end));
		}
	}
	
	/**
	 * Formats milliseconds as HH:MM:SS. Example: 3,725,000 ms is 3725 s, which gives hours 1,
	 * minutes 62 % 60 = 2 and seconds 5, so "01:02:05". An hour count above 99 takes more than two
	 * digits.
	 */
	private String miliSec2String(int miliSec){

		String strLeftTime = "";
		String temp;
        temp = Integer.toString(miliSec / 1000 / 3600);
        if(temp.length() < 2) temp = "0" + temp;
        strLeftTime += temp;

        temp = Integer.toString(miliSec / 1000 / 60 % 60);
        if(temp.length() < 2) temp = "0" + temp;
        strLeftTime += ":";
        strLeftTime += temp;

        temp = Integer.toString((miliSec / 1000) % 60);
        if(temp.length() < 2) temp = "0" + temp;
        strLeftTime += ":";
        strLeftTime += temp;

        return strLeftTime;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){

		boolean result = false;
		// Back always stops any recording and finishes, but the method still returns false for it.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			try {
				pvt.recordStop();
			} catch (RuntimeException e) {
				// Stopping right after the start leaves no valid data to finalise.
			}
			stopTimer();
			finish();
		}
		else
		{
			result = super.onKeyDown(keyCode, event);
		}
		
		return result;
	}
	
	@Override
	public void setLocale(String language)
	{
		String _type="";
		// "dev" means use the device's default language; any other value is used directly as the
		// language code.
		if ("dev".equalsIgnoreCase(language)){
			_type = Locale.getDefault().getLanguage();
		}else{
		    _type = language;
		}

		Configuration config	= new Configuration();
		Locale locale			= new Locale(_type);
		config.locale			= locale;
		getBaseContext()
		.getResources()
	    .updateConfiguration(
	    		config,
	    		getBaseContext().getResources().getDisplayMetrics()
	    );	
	}	
}
