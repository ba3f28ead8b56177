/*
 * Registers a new member from a typed name and an optional profile picture, then logs them in and
 * gathers start-up data before opening the main screens. Name input drives the counter, the OK
 * button and the menu icon, and either OK path calls goJoinApi. When the join succeeds it stores
 * the access token, starts the thumbnail upload if a picture was chosen, and starts goLoginApi.
 * goLoginApi runs AuthTask and a notice request; AuthTask then triggers goAfterLoginApi's replay
 * and user-info requests. Every callback sets a completion flag and calls checkMoveMain, which
 * navigates once all six flags are true.
 */
package com.fentevel.ishootgroups02.join;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fentevel.DataManager;
import com.fentevel.data.ActionBarCompat;
import com.fentevel.image.ImageViewCircle;
import com.fentevel.ishootgroups02.CommonActivity;
import com.fentevel.ishootgroups02.MainActivity;
import com.fentevel.ishootgroups02.R;
import com.fentevel.network.CookieDataManager;
import com.fentevel.network.NetworkUserServiceByJSON;
import com.fentevel.network.RestApiManager;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class InputNameActivity extends CommonActivity{
	/**
	 * Request codes routed in onActivityResult: an album pick under code 1 or a capture under code
	 * 2 leads into a crop under code 3, whose output is then shown in the thumbnail view.
	 */
	private static int REQ_CODE_PICK_PICTURE = 1;
	private static int REQ_CODE_CAPTURE_PICTURE = 2;
	private static int REQ_CODE_EDIT_PICTURE = 3;
	private static int REQ_CODE_EDIT_PICTURES = 4;
	
	private EditText mName;
	private TextView mNameCount;
	private Button mOkBt;
	private ImageViewCircle mThumbView;
	
    /**
     * Phone number forwarded by the previous step under "mbr_phone" and sent as the member phone
     * when joining.
     */
    private String mCkPhone = "";
    /**
     * Thumbnail id that UploadThumbTask stores in the data manager; it is replaced by the server's
     * Thb.UID only when the upload succeeds.
     */
    private String mThumbId = "1";
    /**
     * Content URI string of the chosen or cropped picture; it stays null when no picture was
     * picked, and goJoinApi then skips the upload.
     */
    private String userThumbnailUri = null;
    
    /**
     * Each task field is non-null while its task runs and is cleared in onPostExecute and
     * onCancelled, which lets goLoginApi and uploadThumb refuse to start a second run.
     */
    private AuthTask mAuthTask = null;
    private UploadThumbTask mUploadThumbTask = null;
    
    /**
     * Mirrors whether the name field holds text; the menu OK item acts only while this is true.
     */
    boolean menu_enable = false; 
    private Menu myMenu;
    private NetworkUserServiceByJSON mJson;
    
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ActionBarCompat.setDisplayHomeAsUpEnabled(this, true);
		getActionBar().setTitle(getResources().getString(R.string.title_activity_input_name));
		
		setContentView(R.layout.activity_input_name);
		
		isLogin = true;
		
		try{
			// Reads the phone passed in by the previous screen; if reading throws, this screen
			// closes.
			mCkPhone = getIntent().getStringExtra("mbr_phone");
		}catch(Exception e){
			e.printStackTrace();
			finish();
		}
		
		mName = (EditText)findViewById(R.id.EditText_Input_Name); 
		mNameCount = (TextView)findViewById(R.id.TextView_Name_Count);
		mOkBt = (Button)findViewById(R.id.Button_Set_Ok);
		mThumbView = (ImageViewCircle)findViewById(R.id.ImageView_Profile_Thumbnaile);

		mName.addTextChangedListener(mWatcher);
		
		mThumbView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CharSequence[] items = { getResources().getString(R.string.msg_select_by_album)};
				AlertDialog.Builder alt_bld = new AlertDialog.Builder(InputNameActivity.this);
			    alt_bld.setTitle(getResources().getString(R.string.msg_changing_photo));
			    alt_bld.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int item) {
		                if(item == 1){
		                	Intent i = new Intent(Intent.ACTION_PICK);
					        i.setType("vnd.android.cursor.dir/image");
					        i.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);  
					        startActivityForResult(i, REQ_CODE_EDIT_PICTURES);
		                }
		                else if(item == 0){
		                	// The album entry, index 0, picks an image under REQ_CODE_PICK_PICTURE
		                	// so that onActivityResult can follow up with a crop.
		                	Intent i = new Intent(Intent.ACTION_PICK);
					        i.setType("vnd.android.cursor.dir/image");
					        i.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);  
					        startActivityForResult(i, REQ_CODE_PICK_PICTURE);
		                }
		                else if(item == 2){
		                	// 폴더 생성
					       	File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "PlayTogether"); 
					       	if (!dir.exists()) { 
					       		dir.mkdirs(); 
					       	}
							
					       	Intent i = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
							i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "PlayTogether/mythumb.png")));
							startActivityForResult(i, REQ_CODE_CAPTURE_PICTURE);
		                }
			            // Dismisses the chooser right after launching the picker, so the dialog is
			            // not left over this screen when the picker returns.
			            dialog.dismiss();
			        }
			    });
			    AlertDialog alert = alt_bld.create();
			    alert.show();
			}

		});
		
		mOkBt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Trimming refuses a name made only of spaces, even though such text enables the
				// button, and shows a toast instead.
				newName = mName.getText().toString().trim();
				
				if(newName.length() < 1){
					ShowToastMsg(getResources().getString(R.string.msg_input_name2));
					return;
				}

				goJoinApi();
			}
		});
	}
	
	private TextWatcher mWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// The counter shows the untrimmed length over 13, so "Tom " shows "4/13".
			mNameCount.setText(String.valueOf(mName.getText().toString().length()) + "/13");
			if(mName.getText().toString().length() > 0){
				mOkBt.setEnabled(true);
				setMenuEnable(true);
			}
			else{
				mOkBt.setEnabled(false);
				setMenuEnable(false);
			}
		}
	};

	/**
	 * Stores the flag even before the menu exists; the icon changes only after onCreateOptionsMenu
	 * has set myMenu.
	 */
	public void setMenuEnable(boolean _enable){
		menu_enable = _enable;
		if(myMenu != null){
			if(menu_enable){
				myMenu.findItem(R.id.menu_ok).setIcon(R.drawable.btn_top_complete_abled);
			}else{
				myMenu.findItem(R.id.menu_ok).setIcon(R.drawable.btn_top_complete_disabled);
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch(keyCode)
		{        
			case KeyEvent.KEYCODE_BACK:
				// Back does not leave directly; the user must confirm the exit in closeDialog.
				closeDialog();
				break;	
		}
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		myMenu = menu;
		getMenuInflater().inflate(R.menu.item_next, menu);
		myMenu.findItem(R.id.menu_ok).setVisible(true);
		// The menu starts with a disabled icon and flag whatever the field holds, so the OK item
		// stays inert until the next text change.
		setMenuEnable(false);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;

		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		else if (item.getItemId() == R.id.menu_ok) {
			if(menu_enable){
				// Repeats the OK button's trim and empty check before joining.
				newName = mName.getText().toString().trim();
				
				if(newName.length() < 1){
					ShowToastMsg(getResources().getString(R.string.msg_input_name2));
					return result;
				}

				goJoinApi();
			}
		}
		else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == REQ_CODE_PICK_PICTURE) {
			if(resultCode == RESULT_OK) {
				// Asks the system crop screen for a square 1:1 crop, scaled to 210 by 210, of the
				// picked image.
				Intent intend = new Intent("com.android.camera.action.CROP");
				intend.setType("image/*");
				intend.putExtra("aspectX", 1);
				intend.putExtra("aspectY", 1);
				intend.putExtra("outputX", 210);
				intend.putExtra("outputY", 210);
				intend.putExtra("crop", "true");
				intend.putExtra("scale", true);
				intend.setData(data.getData());
				
				// A MediaStore row is inserted first and its URI is passed as EXTRA_OUTPUT, so the
				// crop writes its result into that row; userThumbnailUri keeps the URI for the
				// REQ_CODE_EDIT_PICTURE result and for the later upload.
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.TITLE, "User_t_Image");
				values.put(MediaStore.Images.Media.BUCKET_ID, "User-T");
				values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "image_t");
				values.put(MediaStore.Images.Media.IS_PRIVATE, 1);
				
				userThumbnailUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,values).toString();
				intend.putExtra(MediaStore.EXTRA_OUTPUT,Uri.parse(userThumbnailUri));
				startActivityForResult(intend, REQ_CODE_EDIT_PICTURE);
			}
		}
        else if(requestCode == REQ_CODE_CAPTURE_PICTURE){
        	if(resultCode == RESULT_OK){
        		// The camera path uses the same crop step without a fixed aspect or size, reading
        		// the captured image from the result's data.
        		Intent intend = new Intent("com.android.camera.action.CROP");
        		intend.setType("image/*");
        		intend.putExtra("scale", true);
        		intend.putExtra("circleCrop", new String(""));

        		intend.setData(data.getData());
        		
        		ContentValues values = new ContentValues();
        		values.put(MediaStore.Images.Media.TITLE, "User_t_Image");
        		values.put(MediaStore.Images.Media.BUCKET_ID, "User-T");
        		values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "image_t");
        		values.put(MediaStore.Images.Media.IS_PRIVATE, 1);
        		
        		userThumbnailUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,values).toString();
        		intend.putExtra(MediaStore.EXTRA_OUTPUT,Uri.parse(userThumbnailUri));
        		startActivityForResult(intend, REQ_CODE_EDIT_PICTURE);
        	}
        }
		else if(requestCode == REQ_CODE_EDIT_PICTURE) {
			if(resultCode == RESULT_OK) {
				// Shows the cropped image from the row created before the crop was started.
				mThumbView.setImageURI(Uri.parse(userThumbnailUri));
			}
		}
		else if(requestCode == REQ_CODE_EDIT_PICTURES) {
			if(resultCode == RESULT_OK) {
				// Uses the picked image as is, without a crop step, and keeps its URI for the
				// upload.
				mThumbView.setImageURI(data.getData());
				userThumbnailUri = data.getDataString();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
    
    /**
     * Draws an oval that fills the bitmap's bounds on a transparent canvas, then draws the bitmap
     * with SRC_IN so only pixels inside the oval remain; the output has the input's size with
     * transparent corners.
     */
    public Bitmap getCircleBitmap(Bitmap bitmap, int pixels) {
      Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
      bitmap.getHeight(), Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(output);

      final Paint paint = new Paint();
      final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
      final RectF rectF = new RectF(rect);

      paint.setAntiAlias(true);
      paint.setDither(true);
      paint.setFilterBitmap(true);
      canvas.drawARGB(0, 0, 0, 0);
      paint.setColor(Color.RED);
      canvas.drawOval(rectF, paint);
       paint.setColor(Color.BLUE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4f);
      paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
      canvas.drawBitmap(bitmap, rect, rect, paint);
      return output;
    }
    
    public void uploadThumb(){
    	// Only one upload runs at a time; a second request while one is running only shows a wait
    	// message.
    	if (mUploadThumbTask != null) {
	  		ShowToastMsg(getResources().getString(R.string.msg_changing_thumb_please_wait));
			return;
		}
		
		showProgress(true);
		mUploadThumbTask = new UploadThumbTask();
		mUploadThumbTask.execute((Void) null);
    }
    public class UploadThumbTask extends AsyncTask<Void, Void, Boolean> {
    	
    	String _msg = "";
    	
		@Override
		protected Boolean doInBackground(Void... params) {
			
			// Created lazily and shared with AuthTask through the mJson field.
			if(mJson == null){
				mJson = NetworkUserServiceByJSON.getInstance();
			}
			
			String fullPath = "";
			String rtn_str = "";
			JSONObject rtn_json = null;
			
			try {
				// Resolves the content URI to a file path through the DATA column, because the
				// upload call takes a path.
				Cursor c = getContentResolver().query(Uri.parse(userThumbnailUri),null, null, null,null);
				try {
					c.moveToNext();
					fullPath = c.getString(c.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
				} finally {
					if (c != null) c.close();
				}

				BitmapFactory.Options bmOptions = new BitmapFactory.Options();
				// The first decode only fills outWidth and outHeight; getBitmapSize then picks a
				// sample size and switches off bounds-only mode for the real decode.
				bmOptions.inJustDecodeBounds = true; 
				bmOptions.inTempStorage = new byte[16 * 1024];
				bmOptions.inSampleSize= 1;
	            bmOptions.inPurgeable = true;  
	            bmOptions.inDither= true;
	            
	            BitmapFactory.decodeFile(fullPath,bmOptions);
	            bmOptions = getBitmapSize(bmOptions);
	            
				Bitmap bitmap = BitmapFactory.decodeFile(fullPath,bmOptions);
			
				// The decoded bitmap only checks that the file decodes, and the upload sends the
				// file at fullPath. If it fails to decode, returning true counts as success
				// without an upload, so onPostExecute stores mThumbId as it stands.
				if (bitmap != null) {
					rtn_str = mJson.uploadProfileThumbnail(fullPath,mDataManager.getAccessToken());
				} else {
					return true;
				}				

				rtn_json = new JSONObject(rtn_str);
				// Code "1" means the upload succeeded, and the server's Thb.UID becomes the new
				// thumbnail id.
				if("1".equalsIgnoreCase(rtn_json.getJSONObject("ReturnValue").getString("Code"))){
					_msg = rtn_json.getJSONObject("ReturnValue").getString("Message");
					mThumbId = rtn_json.getJSONObject("Thb").getString("UID");
					return true;	
				}
				else{
					_msg = rtn_json.getJSONObject("ReturnValue").getString("Message");
					return false;
				}
				
			} catch(JSONException e){
				e.printStackTrace();
				return false;
			} catch (Exception e) {
				// On any other failure, tries to recover the server message for the toast from the
				// parsed response.
				if(rtn_json != null){
					try {
						if(rtn_json.getString("ReturnValue") != null){
							_msg = new JSONObject(rtn_json.getString("ReturnValue")).getString("Message");
						}
					} catch (JSONException e1) {e1.printStackTrace();}
				}
				e.printStackTrace();
				return false;
			}
		}

		@Override
		protected void onPostExecute(final Boolean success) {
			// Clears the guard first so that a later uploadThumb call can run.
			mUploadThumbTask = null;
			showProgress(false);

			if (success) {
				mDataManager.setLoginThumb(mThumbId);
			}
			else {
				if(!("".equalsIgnoreCase(_msg))){
					ShowToastMsg(_msg);
				}
				else{
					ShowToastMsg(getResources().getString(R.string.msg_thumb_change_fail));
				}
			}
			
			// Set whether or not the upload worked, so a failed upload never holds back the move
			// to the main screen.
			bLoadThumb = true;
			checkMoveMain();
		}

		@Override
		protected void onCancelled() {
			mUploadThumbTask = null;
			showProgress(false);
		}
	}

	/**
	 * Chooses a power-of-two inSampleSize that brings the image near 312 by 240, or 240 by 312 for
	 * portrait images, and scales along the side that is farther from its target. For example,
	 * 1200x900 is landscape: the gaps are 660 for height and 888 for width, so it scales by width,
	 * and 1200/312 = 3 gives floor(log2 3) = 1 and a sample size of 2.
	 */
	public BitmapFactory.Options getBitmapSize(BitmapFactory.Options options){
		int resizeW = 0;
		int resizeH = 0;
		
		if(options.outWidth > options.outHeight) {
			resizeW = 312;
			resizeH = 240;
		} else {
			resizeW = 240;
			resizeH = 312;
		}
		Boolean scaleByHeight = Math.abs(options.outHeight - resizeH) >= Math.abs(options.outWidth - resizeW);
		
		// Sampling happens only at 2 bytes per pixel or more than 16384 bytes; a 128x64 image
		// reaches that exactly. The division is done on ints before the log, so a 100x100 image
		// gives 100/312 = 0 and pow(2, -infinity) = 0, which the decoder treats like 1.
		if(options.outHeight * options.outWidth * 2 >= 16384){
			double sampleSize = scaleByHeight 
								  ? options.outHeight / resizeH 
								  : options.outWidth / resizeW;
			options.inSampleSize = (int) Math.pow(2d, Math.floor(Math.log(sampleSize) / Math.log(2d)));
		}
		
		options.inJustDecodeBounds = false;
		options.inTempStorage= new byte[16 * 1024];
		
		return options;
	}
	
    /**
	 * <pre>
	 * 종료 팝업 호출.
	 * </pre>
	 */
	public void closeDialog(){
		// Exit confirmation: "yes" tears down the data and cookie singletons and finishes, while
		// "no" only closes the dialog; because the dialog is not cancelable, back or an outside
		// touch cannot dismiss it.
		new AlertDialog.Builder(this)
		.setTitle(R.string.AlertTitle)
		.setIcon(R.drawable.ic_launcher)
		.setMessage(getResources().getString(R.string.msg_exit))
		.setNegativeButton(getResources().getString(R.string.button_yes), new DialogInterface.OnClickListener() {

		    public void onClick(DialogInterface dialog, int whichButton)
		    {
		        // 확인시 처리 로직
				DataManager.destory();
		    	CookieDataManager.destroy();
				System.gc();
		    	finish();
		    }
		})
		.setPositiveButton(getResources().getString(R.string.button_no), null)
		.setCancelable(false).show();
	}
	
	private String newName;
	private void goJoinApi(){ // 회원 등록
		// Reads the device id from TelephonyManager and sends an empty string when it is null.
		TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		RestApiManager.getInstance().JoinUser
		(mCkPhone, newName, "", "", tm.getDeviceId()==null ? "" : tm.getDeviceId(), mDataManager.getGCMId(), getString(R.string.ver), mDataManager.getCountryCode(), new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				if(response == null){
					ShowToastMsg(getResources().getString(R.string.msg_network_error));
				} else {
					try {
						/*
						 *  ReturnValue : Code 1일 경우 성공
						 *  Mbr : AccessToken : 성공 시 엑세스 토큰 값 입력
						 */
						String _msg = response.getJSONObject("ReturnValue").getString("Message");
						int _code = response.getJSONObject("ReturnValue").getInt("Code");
						// Code 1 means the member was created and the response's Mbr holds the
						// access token.
						if(_code == 1){
				        	if(mDataManager == null) mDataManager = DataManager.getInstance();
							// The token is stored before uploadThumb and goLoginApi run, because
							// both read it from mDataManager.
							mDataManager.setAccessToken(response.getJSONObject("Mbr").getString("AccessToken"));

							if(userThumbnailUri != null){
								uploadThumb();
							}else{
								// With no picture, the thumbnail step is marked done here so
								// checkMoveMain does not wait for it.
								bLoadThumb = true;
							}
							goLoginApi();
						} else {
							ShowToastMsg(_msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
						ShowToastMsg(getResources().getString(R.string.msg_network_error));
					}
				}
			}
		}, new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				ShowToastMsg(getResources().getString(R.string.msg_network_error));
			}
		});
	}
	
	private void goLoginApi(){
		
		// The guard keeps a repeated join success from starting a second login and a second notice
		// request.
		if(mAuthTask == null){
			mAuthTask = new AuthTask();
			mAuthTask.execute(newName);
			// 공지사항 요청
			RestApiManager.getInstance().getBoardList("14", 0, 1, new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject response) {

					if(response == null){
						_noticeMsg = "";
					}
					else{
	                    try {
							// If BrdLst is missing, _noticeMsg keeps its earlier value, and the
							// flag is still set below.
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
				public void onErrorResponse(VolleyError error) {
					bRoadNotice = true;
					checkMoveMain();
				}
			});
		}
		
	}
	
	/**
	 * Called from AuthTask after login has stored the new token; it starts two independent
	 * requests, and each one sets its own flags whatever the outcome.
	 */
	private void goAfterLoginApi(){
		// 게임 로그 체크
		RestApiManager.getInstance().getReplayCheck(new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				try {
					if (response != null) {
						if (response.getJSONObject("returnValue").getInt("Code") == 1) {
							_replay = response.getJSONObject("LastPlay").toString();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Set whether or not a replay was found; _replay stays empty unless Code is 1.
				bLoadReplay = true;
				checkMoveMain();
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				bLoadReplay = true;
				checkMoveMain();
			}
		});

		// 내 회원 정보 조회
		RestApiManager.getInstance().getUserInfo(new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				// bLookup records that a nickname lookup was started; in that case bLoadUser2 is
				// left for getIshootUserApi's callbacks to set.
				boolean bLookup = false;
				if (response != null) {
					try {
						JSONObject jmbr = response.getJSONObject("Mbr");
						
						// 아이슛 링크 아이디
						mDataManager.setLinkId(jmbr.getString("IShootId"));
						
						// A positive numeric link id means a linked account, and a nickname is
						// fetched only when none is stored yet. A non-numeric id throws into the
						// catch with bLookup still false, so bLoadUser2 is set below and the
						// premium fields are skipped.
						if (Integer.parseInt(mDataManager.getLinkId()) > 0) {
							if (mDataManager.getLinkNick().length() < 1) {
								bLookup = true;
								getIshootUserApi();
							} else {
								bLoadUser2 = true;
							}
						}else {
							bLoadUser2 = true;
						}
						
						// Reached only if the link handling above did not throw.
						mDataManager.setPremium(jmbr.getInt("PremYN") == 1);
						mDataManager.setPremiumTime(jmbr.getString("PremExtraStr"));
						mDataManager.setHighPlayer(jmbr.getInt("HghPly") == 1 ? true : false);
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
				if (!bLookup) {
					bLoadUser2 = true;
				}
				bLoadUser1 = true;
				checkMoveMain();
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				bLoadUser2 = true;
				bLoadUser1 = true;
				checkMoveMain();
			}
		});
		
	}
	
	private void getIshootUserApi(){
		
		RestApiManager.getInstance().getIshootInfo(mDataManager.getLinkId(), new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				// Every outcome stores some nickname, falling back to the msg_connect_ok text, and
				// marks bLoadUser2 done.
				if(response == null){
					mDataManager.setLinkNick(getResources().getString(R.string.msg_connect_ok));
				}
				else{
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
			public void onErrorResponse(VolleyError error) {
				mDataManager.setLinkNick(getResources().getString(R.string.msg_connect_ok));
				bLoadUser2 = true;
				checkMoveMain();
			}
		});
	} 
	
	private String _noticeMsg = "";
	private String _versionMsg = "";
	private String _replay = "";
	private boolean bRoadNotice = false;
	private boolean bLoadUser1 = false;
	private boolean bLoadUser2 = false;
	private boolean bLogined = false;
	private boolean bLoadReplay = false;
	private boolean bLoadThumb = false;
	
	private void checkMoveMain(){
		// 로그인과 조회정보 완료 후 메인으로 이동.
		if(bRoadNotice && bLoadUser1 && bLoadUser2 && bLogined && bLoadReplay && bLoadThumb ){
			// All six flags are set, so the collected notice, version and replay are handed to the
			// data manager and also passed as extras.
			mDataManager.setHomeNotice(_noticeMsg);
			mDataManager.setHomeVersion(_versionMsg);
			mDataManager.setHomePlay(_replay);
			mDataManager.setLogined(true);
			mDataManager.saveLoginInfo(getApplicationContext());
			
			Intent intent = new Intent(getApplicationContext(), MainActivity.class);
			
        	intent.putExtra("main_notice", _noticeMsg);
        	intent.putExtra("main_version", _versionMsg);
        	intent.putExtra("main_replay", _replay);
        	mDataManager.saveLoginInfo(getApplicationContext());
        	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
        			Intent.FLAG_ACTIVITY_SINGLE_TOP);
        	// The three screens start in sequence, and the one started last, join complete, ends
        	// on top, with friend recommendation and then main beneath it; finish then removes
        	// this screen.
        	startActivity(intent);
        	
     		// 친구 추천
     		Intent intent_f = new Intent(getApplicationContext(), Recommend2FriendActivity.class);
			intent_f.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent_f);

			//회원가입 완료
        	Intent intent_c = new Intent(getApplicationContext(), JoinCompleteActivity.class);
        	intent_c.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent_c);

			finish();
		}
	}
	
	/**
	 * Logs in with the token from the join step and then checks the app version, both off the main
	 * thread; the result feeds bLogined and goAfterLoginApi.
	 */
	public class AuthTask extends AsyncTask<String, Void, Boolean> {
		int _code = -1;
		String _mbr = "";
		/**
		 * _code is never reassigned here and stays -1, so every failed login shows this retry
		 * message.
		 */
		String _msg = getResources().getString(R.string.msg_retry_please);
		boolean _update = false;
		
		@Override
		protected Boolean doInBackground(String... params) {
			
			if(mJson == null){
				mJson = NetworkUserServiceByJSON.getInstance();
			}
			
			JSONObject rtn_json = new JSONObject();
			try {
				// 2. 로그인.
				TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
				// A null login response counts as failure.
				rtn_json = mJson.Login(mDataManager.getAccessToken(), "", "", "", "", tm.getDeviceId(), "", mDataManager.getGCMId(),getString(R.string.ver) , mDataManager.getCountryCode());
				if(rtn_json == null){
					return false;
				}
				
				_mbr = rtn_json.getString("Mbr");
				
				// 3. 버전 정보 업데이트 체크.
				try {
					// A failed version check still returns true because the login already worked;
					// _versionMsg is set only when Code is not 0.
					rtn_json = mJson.getVersionCheck(getString(R.string.ver));
					if(rtn_json.getJSONObject("ReturnValue").getInt("Code") != 0){
						_versionMsg = rtn_json.getJSONObject("ReturnValue").getString("Message");
					}
				} catch (Exception e) {
					return true;
				}
				
			} catch (InterruptedException e) {
				return false;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(final Boolean success) {
			mAuthTask = null;

			if (success) {
				try {
					JSONObject mbr_json = new JSONObject(_mbr);
					// Fills the login profile from Mbr; the access token is replaced by the one
					// the login returned.
					mDataManager.setLoginNick(mbr_json.getString("Name"));
					mDataManager.setLoginMail(mbr_json.getString("Em"));
					mDataManager.setLoginPhone(mbr_json.getString("Mob"));
					mDataManager.setLoginThumb(mbr_json.getString("UID"));
					mDataManager.setMbrNo(mbr_json.getString("MbrId"));
					mDataManager.setAccessToken(mbr_json.getString("AccessToken"));
					mDataManager.setLogined(true);
					mDataManager.saveLoginInfo(getApplicationContext());
					
					// Volley answers goAfterLoginApi's requests on the main thread after this
					// method returns, so bLogined is already true when their callbacks call
					// checkMoveMain.
					goAfterLoginApi();
					
					bLogined = true;
					checkMoveMain();
					
				} catch (JSONException e) {
					e.printStackTrace();
					ShowToastMsg(_msg);
				}
			} else {
				// On failure bLogined stays false, so checkMoveMain never navigates and the user
				// stays on this screen.
				if(_code != 0){
					ShowToastMsg(_msg);
				}
			}
		}

		@Override
		protected void onCancelled() {
			mAuthTask = null;
		}
	}
}
