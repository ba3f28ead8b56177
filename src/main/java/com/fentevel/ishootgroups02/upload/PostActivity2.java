/*
 * Shows a dimmed menu of posting choices and sends each choice to a camera, picker or posting
 * screen. onActivityResult takes the reply: a picked or recorded video URI opens
 * UploadDetailActivity, and a new photo opens PostActivity. When either of those screens returns,
 * this activity passes RESULT_OK up and finishes. It also shows the UploadManager singleton's
 * upload state as three status icons. initUploadUI sets them on create and resume, and a Handler
 * registered with the manager refreshes them until onDestroy unregisters it.
 */
package com.fentevel.ishootgroups02.upload;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.fentevel.data.UploadData;
import com.fentevel.ishootgroups02.CommonActivity;
import com.fentevel.ishootgroups02.R;
import com.fentevel.ishootgroups02.setting.BoardDetailActivity;
import com.fentevel.network.NetworkUserServiceByJSON;
import com.fentevel.network.Observable;
import com.fentevel.network.Observer;
import com.fentevel.upload.UploadManager;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Implements Observer so it can be added to and removed from the network observer list; update
 * itself does nothing.
 */
public class PostActivity2 extends CommonActivity implements Observer {

	
    private NetworkUserServiceByJSON mJson;
    
    /**
     * Request codes for the child posting screens; whatever they return, onActivityResult finishes
     * this menu.
     */
    final private int POP_POST = 777;
    final private int POP_UPLOAD = 888;

    //video 업로드
    private static final int PICK_FROM_VIDEO = 23;
    //동영상 촬영을 위한 CODE
    private static final int PICK_FROM_CAMERA = 24;
    
    private UploadManager mUploadManager = null;
    
    //사진 촬영을 위한 CODE
    private static final int PICK_CAMERA_REQUEST = 2;
    /**
     * Path of the photo file handed to the camera, kept in a field because the camera reply
     * carries no path; it is set to null once the photo has been handed on.
     */
    private String mCurrentPhotoPath = "";
    
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		
	}

	/**
	 * The handler is cleared from the shared manager only if it is still this instance's handler,
	 * so a newer instance that registered its own handler keeps it.
	 */
	@Override
	public void onDestroy() {

		networkDeleteObserver(this);
		if (checkingUploadHandler != null) {
			checkingUploadHandler.removeCallbacksAndMessages(null);
			if (mUploadManager != null && mUploadManager.checkingUploadStatusHandler_Post2 == checkingUploadHandler) {
				mUploadManager.checkingUploadStatusHandler_Post2 = null;
			}
		}
		super.onDestroy();
	}
    
	/**
	 * Icons are rebuilt from the list on every resume, so uploads that changed while another
	 * screen was on top are shown correctly.
	 */
	@Override
	protected void onResume() {
		initUploadUI();
		networkAddObserver(this);
		super.onResume();
	}

	@Override
	public void update(Observable o, Object obj) {
		
	}
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // New window attributes with FLAG_DIM_BEHIND and a 0.75 dim make the screen behind show
        // through darkened.
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.75f;
        getWindow().setAttributes(lpWindow);
        
        setContentView(R.layout.activity_post2);
        
        networkStateMonitorConnection(this);

  		// Every clickable area shares the one listener, which switches on the view id.
  		findViewById(R.id.RelativeLayout_Shooting).setOnClickListener(listener);
  		findViewById(R.id.RelativeLayout_SelectMedia).setOnClickListener(listener);
  		findViewById(R.id.RelativeLayout_WriteText).setOnClickListener(listener);
  		findViewById(R.id.RelativeLayout_UploadStatus_Area).setOnClickListener(listener);
  		findViewById(R.id.ImageView_Cancel).setOnClickListener(listener);
  		
  		findViewById(R.id.RelativeLayout_TakePicture).setOnClickListener(listener);
  		findViewById(R.id.RelativeLayout_SelectPicture).setOnClickListener(listener);
  		findViewById(R.id.RelativeLayout_Pc_Guide).setOnClickListener(listener);
  		//비트 선택
  		findViewById(R.id.RelativeLayout_SelectMusic).setOnClickListener(listener);
  		
        // 초기 Uploadstatus ui
  		mUploadManager = UploadManager.getInstance();
  		// mUploadManager must be set before this call, because initUploadUI does nothing while it
  		// is null.
  		initUploadUI();
  		
  		// UI changed
  		checkingUploadHandler = new Handler() {

  			// Rewalks the whole upload list on each message; a status of 40 shows the fail icon
  			// and ends the pass at once, skipping super.handleMessage.
  			@Override
  			public void handleMessage(Message msg) {
  				
  				mUploadManager = UploadManager.getInstance();
  				if (UploadManager.getUploadList().size() != 0) {
  					for (int i = 0; i < UploadManager.getUploadList().size(); i++) {
  						int uploadStatus = UploadManager.getUploadList().get(i)
  								.getUploadContentData().getFileUploadStatus();
  						// 실패 상태
  						if (uploadStatus == 40) {

  							((ImageView) findViewById(R.id.ImageView_UploadStatus_Fail))
  									.setVisibility(View.VISIBLE);
  							((ImageView) findViewById(R.id.ImageView_UploadStatus_Ing))
  									.setVisibility(View.GONE);
  							((ImageView) findViewById(R.id.ImageView_UploadStatus))
  									.setVisibility(View.GONE);

  							return;
  						}
  						// Each later entry overwrites the icons, so the last entry with a handled
  						// status wins: statuses [39, 31] end on the in-progress icon and [31, 39]
  						// on the plain icon. Other statuses leave the icons unchanged.
  						switch (uploadStatus) {
  						// 업로드 진행 중
  						case 30:
  						case 31:
  						case 32:
  						case 33:
  						case 34:
  						case 35:
  						case 36:
  						case 37:
  							((ImageView) findViewById(R.id.ImageView_UploadStatus_Fail))
  									.setVisibility(View.GONE);
  							((ImageView) findViewById(R.id.ImageView_UploadStatus_Ing))
  									.setVisibility(View.VISIBLE);
  							((ImageView) findViewById(R.id.ImageView_UploadStatus))
									.setVisibility(View.GONE);
  							break;
                        case 39:
                            ((ImageView) findViewById(R.id.ImageView_UploadStatus_Fail))
                                .setVisibility(View.GONE);
                            ((ImageView) findViewById(R.id.ImageView_UploadStatus_Ing))
                                .setVisibility(View.GONE);
                            ((ImageView) findViewById(R.id.ImageView_UploadStatus))
                                .setVisibility(View.VISIBLE);
                            break;
  						}
  					}
  				} else {
  					((ImageView) findViewById(R.id.ImageView_UploadStatus_Fail))
  							.setVisibility(View.GONE);
  					((ImageView) findViewById(R.id.ImageView_UploadStatus_Ing))
  							.setVisibility(View.GONE);
  					((ImageView) findViewById(R.id.ImageView_UploadStatus))
  							.setVisibility(View.VISIBLE);
  				}
  				// An empty list lands in the else branch above and shows only the plain status
  				// icon.
  				super.handleMessage(msg);
  			}
  		};
  		// The manager holds this handler so messages sent to it refresh the icons; new Handler()
  		// in onCreate binds to the main thread's looper.
  		mUploadManager.checkingUploadStatusHandler_Post2 = checkingUploadHandler;
        
    }
    
  //업로드 현황을 초기 표시 해주는 메서드............
  	public void initUploadUI() {
  		
  		// Works on a copy of the manager's list taken at call time, so the loop reads a fixed set
  		// of entries.
  		if(mUploadManager!=null)
  		{
  			ArrayList<UploadData> upData = new ArrayList<>();
  			upData.addAll(UploadManager.getUploadList());
  			 if(upData!=null)
  			 {	 
  				 boolean tempFlag=false;
  				 boolean down=false;
  				 if(upData.size()!=0)
  				 {
  					 for(int i =0 ; i<upData.size() ; i++)
  					 {
  						 // The codes -99, -11 to 0 and 40 count as failure and 30 to 37 as in
  						 // progress; any other status is passed over.
  						 switch (upData.get(i).getUploadContentData().getFileUploadStatus()) {
  							 
  							// 실패 표시
  							case -99:
  							case -11:
  							case -10:
  							case -9:
  							case -8:
  							case -7:
  							case -6:
  							case -5:
  							case -4:
  							case -3:
  							case -2:
  							case -1:
  							case 0:
  							case 40:
  								tempFlag=true;	
  							 	break;
  								
  							// 진행 중 표시
  							case 30:
  							case 31:
  							case 32:
  							case 33:
  							case 34:
  							case 35:
  							case 36:
  							case 37:
  								down =true;
  								break;
  							default:
  								break;
  							 }
  							
  						 // The loop stops at the first entry that is either failed or in progress,
  						 // so order matters: [31, 40] shows in-progress, while [40, 31] shows the
  						 // fail icon.
  						 if(tempFlag||down)
  							 break;
  					 }
  					 // If the list is non-empty but no entry matched, for example all 39, neither
  					 // branch runs and the icons stay as they were.
  					 if(tempFlag)
  					 {
  						 ((ImageView) findViewById(R.id.ImageView_UploadStatus_Fail))
							.setVisibility(View.VISIBLE);
							((ImageView) findViewById(R.id.ImageView_UploadStatus_Ing))
							.setVisibility(View.GONE);
							((ImageView) findViewById(R.id.ImageView_UploadStatus))
							.setVisibility(View.GONE);
  					 }
  					 else if(down)
  					 {
  						 ((ImageView) findViewById(R.id.ImageView_UploadStatus_Fail))
							.setVisibility(View.GONE);
							((ImageView) findViewById(R.id.ImageView_UploadStatus_Ing))
							.setVisibility(View.VISIBLE);
							((ImageView) findViewById(R.id.ImageView_UploadStatus))
							.setVisibility(View.GONE);
  					 }
  				 }
  				 else
  				 {
  					((ImageView) findViewById(R.id.ImageView_UploadStatus_Fail))
								.setVisibility(View.GONE);
								((ImageView) findViewById(R.id.ImageView_UploadStatus_Ing))
								.setVisibility(View.GONE);
								((ImageView) findViewById(R.id.ImageView_UploadStatus))
								.setVisibility(View.VISIBLE);
  				 }
  				 	 
  			 }
  		}
  	}
	/**
	 * Video, music and media-pick options require versionCheck to pass first and show a toast
	 * otherwise; the photo, text, status and guide options do not check it.
	 */
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			//식별자
			switch (v.getId()) {
			//종료 버튼
			case R.id.ImageView_Cancel:
				finish();
				break;
			//동영상 Upload
			case R.id.RelativeLayout_Shooting:
				
				if (!versionCheck()) {
					ShowToastMsg(getResources().getString(R.string.msg_upload_version_check));
					return;
				}
				
				PackageManager mPackageManager = getPackageManager();
				// Recording needs both a camera and autofocus; CameraActivity's reply arrives as
				// PICK_FROM_CAMERA.
				if (mPackageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA) && mPackageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS)) {

					Intent intent =new Intent(PostActivity2.this,CameraActivity.class);
					startActivityForResult(intent,PICK_FROM_CAMERA);

				} else {
					ShowToastMsg(getResources().getString(R.string.msg_no_camera));
				}
				break;
   			//동영상 업로드 끝
			//사진 업로드
			case R.id.RelativeLayout_TakePicture:
				
				dispatchTakePictureIntent();
				

				break;
			
			case R.id.RelativeLayout_SelectMusic:
				

				if (!versionCheck()) {
					ShowToastMsg(getResources().getString(R.string.msg_upload_version_check));
					return;
				}
				
				Intent intent2 = new Intent( getApplicationContext(), PostActivity.class);
				intent2.putExtra("go_music", true);
				// SINGLE_TOP with CLEAR_TOP reuses an existing PostActivity on the stack instead
				// of stacking a second one; the extra tells it which mode to open.
				intent2.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent2, POP_POST);
				
				break;
   				
			case R.id.RelativeLayout_UploadStatus_Area:
				
				// The progress screen opens only when the manager reports at least one upload;
				// otherwise a toast says there is none.
				UploadManager upm = UploadManager.getInstance();
				if (upm.getUploadCount() > 0) {
					Intent i = new Intent(PostActivity2.this,UploadProgressActivity.class);
					startActivity(i);
				} else { // 현재 upload 단말에 저장된 파일이 없음///
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_found_not_upload_file), Toast.LENGTH_SHORT).show();
				}
				break;
				
			case R.id.RelativeLayout_SelectMedia:
				
				if (!versionCheck()) {
					ShowToastMsg(getResources().getString(R.string.msg_upload_version_check));
					return;
				}
				
				// The guide dialog appears until the user picks the negative button; both buttons
				// go on to selectMedia.
				if (mDataManager.getShowSelectMediaGuideDialog()) {
					
					new AlertDialog.Builder(PostActivity2.this)
					.setTitle(getResources().getString(R.string.msg_post2_select_media_title))
					.setMessage(Html.fromHtml(getResources().getString(R.string.msg_post2_select_media)))
					.setPositiveButton(getResources().getString(R.string.button_ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							selectMedia();
						}
					})
					.setNegativeButton(getResources().getString(R.string.button_no_see), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							
							// The flag must be saved through saveLoginInfo, or the dialog would
							// come back on the next start.
							mDataManager.setShowSelectMediaGuideDialog(false);
							mDataManager.saveLoginInfo(getApplicationContext());
							selectMedia();
						}
					})
					.show();
					
				} else {
					
					selectMedia();
				}
				break;
			//사진 업로드	
   			case R.id.RelativeLayout_SelectPicture:
				
				Intent intent3 = new Intent( getApplicationContext(), PostActivity.class);
				intent3.putExtra("go_photo", true);
				intent3.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent3, POP_POST);
				
				
				break;
   			
   			
   			 case R.id.RelativeLayout_WriteText:
				
   				Intent intent4 = new Intent(PostActivity2.this, PostActivity.class);
				startActivityForResult(intent4, POP_POST);
				break;
			
			
			
            case R.id.RelativeLayout_Pc_Guide:

            	Intent intent5 = new Intent(PostActivity2.this, BoardDetailActivity.class);
            	// Opens the board detail screen on one fixed notice id, with the Q&A string as its
            	// title.
            	intent5.putExtra("notice_detail_id", "28851");
            	intent5.putExtra("act_title", getResources().getString(R.string.qna));
    			startActivity(intent5);
                break;
			default:
				break;
			}
		}

	};
	
	
	/**
	 * Starts a video picker whose reply comes back as PICK_FROM_VIDEO and is checked in
	 * onActivityResult.
	 */
	private void selectMedia() {
		
		// htc, pantech 단말은 ACTION_GET_CONTENT 로 동영상을 선택한다.
		String mfc = android.os.Build.MANUFACTURER;
		mfc = mfc.toLowerCase();

		if (mfc.equalsIgnoreCase("htc") || mfc.equalsIgnoreCase("pantech")) {
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);

			i.setType("video/*");
			startActivityForResult(i, PICK_FROM_VIDEO);
		} else {
			// Other devices try ACTION_PICK on the video directory type first. If no activity
			// handles it, ACTION_GET_CONTENT is tried next, and a toast is shown when both fail.
			try {
				Intent i = new Intent(Intent.ACTION_PICK);

				i.setType("vnd.android.cursor.dir/video");
				startActivityForResult(i, PICK_FROM_VIDEO);
			} catch (ActivityNotFoundException e) {
				// Example. do not have video category
				try {
					Intent i = new Intent(Intent.ACTION_GET_CONTENT);

					i.setType("video/*");
					startActivityForResult(i, PICK_FROM_VIDEO);
				} catch (Exception ee) {
					ShowToastMsg(getResources().getString(R.string.msg_not_support_device));
				}
			} catch (Exception e) {
				ShowToastMsg(getResources().getString(R.string.msg_not_support_device));
			}

		}
	}
	
	/**
	 * Launches the system camera with an output file. The photo is written there, and
	 * onActivityResult reads it back through mCurrentPhotoPath.
	 */
	private void dispatchTakePictureIntent() { // 사진 촬영 호출********************
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Checks that some activity resolves the capture action before starting it;
        // startActivityForResult would otherwise throw ActivityNotFoundException.
        if (isIntentAvailable(getApplicationContext(), MediaStore.ACTION_IMAGE_CAPTURE)) {
            try {
                File f = createImageFile();
                // If createImageFile throws, the stack trace is printed and the camera is not
                // started.
                mCurrentPhotoPath = f.getAbsolutePath();

                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));

                startActivityForResult(takePictureIntent, PICK_CAMERA_REQUEST);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
	    	ShowToastMsg(getResources().getString(R.string.msg_camera_play_error));
        }
    }
	
	private File createImageFile() throws IOException {
        // create image folder
        File albumF = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "PlayTogether");
        if (!albumF.exists()) {
            albumF.mkdirs();
        }

        // Names files photo_ plus a two-digit year, month, day, then hours, minutes and seconds.
        // Two shots in the same second get the same name, and the later one overwrites the
        // earlier.
        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yy-MM-dd_HHmmss", Locale.KOREA);
        Date currentTime = new Date();
        String mTime = mSimpleDateFormat.format(currentTime);

        String fileName = "photo_" + mTime + ".jpg";
        File imageFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "PlayTogether/" + fileName);

        // Sets the field here as well as in the caller; either way it holds the new file's
        // absolute path.
        mCurrentPhotoPath = imageFile.getAbsolutePath();
        return imageFile;
    }
	
	/**
	 * True when at least one activity matches the bare action under MATCH_DEFAULT_ONLY, the filter
	 * that startActivity itself applies.
	 */
	public static boolean isIntentAvailable(Context context, String action) {
        final PackageManager packageManager = context.getPackageManager();
        final Intent intent = new Intent(action);
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }
	
	/**
	 * Broadcasts a media-scanner request for the saved photo so that gallery apps index the new
	 * file.
	 */
	private void galleryAddPic() {

        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(mCurrentPhotoPath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);
    }
	
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {

		super.onActivityResult(requestCode, resultCode, intent);

		// passUri and where are filled only by the video branches, and goActivityFlag is set only
		// when the URI passes the media pattern.
		Uri passUri = null;
		boolean goActivityFlag = false;
		String where = "";
		switch (requestCode) {
		
		case PICK_FROM_VIDEO:
			
			if (intent != null) {
				
				passUri = intent.getData();
				String type = passUri.toString();
				String music = "(?i).*video/media.*";
				if (type.matches(music)) {
					where = "a";
					goActivityFlag = true;
				}
			}
			break;
			
		case PICK_FROM_CAMERA:
			
			if (intent != null) {

				try {
					// Blocks the main thread for 500 ms before reading CameraActivity's reply.
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// CameraActivity returns its recording as a URI string in the camera_file_uri
				// extra; where is set to c here and to a for the picker branch.
				String camera_uri = intent.getExtras().getString("camera_file_uri");
				
				passUri = Uri.parse(camera_uri);
				String type = passUri.toString();
				String music = "(?i).*video/media.*";
				if (type.matches(music)) {
					goActivityFlag = true;
					where = "c";
				}
			}
			break;
			
			
        case PICK_CAMERA_REQUEST:


            try {
                // Only a RESULT_OK reply with a stored path goes on. The photo is scanned into the
                // gallery, then its path is handed to PostActivity under POP_POST.
                if (resultCode == RESULT_OK && mCurrentPhotoPath != null) {
                    galleryAddPic();

                    
                    Intent intent2 = new Intent(getApplicationContext(), PostActivity.class);
    				intent2.putExtra("go_photo", true);
    				intent2.putExtra("photo_path", mCurrentPhotoPath);
    				startActivityForResult(intent2, POP_POST);
    				
    				
    				
                    // Clearing the path makes a second camera reply with no new capture fail the
                    // null check instead of reusing an old file.
                    mCurrentPhotoPath = null;
                }

            } catch (Exception e) {
                e.getCause();
            }
            break;
			

		}
		// Hands the video URI as a string, plus where, to UploadDetailActivity; its reply comes
		// back under POP_UPLOAD.
		if (goActivityFlag) {
			
			String strPassUri = passUri.toString();
			Intent intent2 = new Intent(PostActivity2.this,UploadDetailActivity.class);
			intent2.putExtra("uriStr", strPassUri);
			intent2.putExtra("where", where);
			startActivityForResult(intent2, POP_UPLOAD);
		}
		// This menu finishes on any reply from the posting screens, passing RESULT_OK up only when
		// the child returned it.
		if (requestCode == POP_POST) {

			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
			}
			finish();

		} else if (requestCode == POP_UPLOAD) {
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
			}
			finish();
		}
	}

	/**
	 * Public so the UploadManager singleton can compare and hold it; onDestroy removes its pending
	 * messages.
	 */
	public Handler checkingUploadHandler;
	
	/**
	 * Takes a string of the form /Date(<millis>+<offset>)/, removes the wrapper, splits on plus or
	 * minus, and reads the first part as epoch milliseconds; the output is formatted as
	 * yyyy.MM.dd.
	 */
	public static String date_toString(String _date) {


		// With no sign, the split gives one part and the time zone step below is skipped.
		String[] dateParts = _date.replace("/Date(", "").replace(")/", "").split("[+-]");

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(Long.parseLong(dateParts[0]));
		if (dateParts.length > 1) {
			calendar.setTimeZone(TimeZone.getTimeZone(dateParts[1]));
		}

		Date date = calendar.getTime();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");
		String returnValue = formatter.format(date);

		return returnValue;
	}
	
	/**
	 * True on API 16 (Jelly Bean) and above; the video, music and media-pick options stop with a
	 * toast when it is false.
	 */
	public boolean versionCheck() {
		
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		if (currentapiVersion >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
			return true;
		} else {
			return false;
		}
	}

}
