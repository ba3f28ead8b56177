/*
 * Shows and edits the signed-in member's profile: nickname, introduction comment, thumbnail photo
 * and, while no mail is registered, a mail address with password. onCreate fills the fields from
 * mDataManager and the device accounts, then getProf asks the server for the stored introduction
 * and thumbnail. A picked photo may pass through a crop activity that writes into a new MediaStore
 * row, and that row's URI is kept in userThumbnailUri. The ok menu item sends a changed
 * introduction through RestApiManager. It then either runs UploadThumbTask, whose onPostExecute
 * starts SetProfTask, or starts SetProfTask directly; SetProfTask stores the new nickname and mail
 * locally and closes the screen on success.
 */
package com.fentevel.ishootgroups02.setting;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fentevel.data.ActionBarCompat;
import com.fentevel.image.DownloadQueueElement;
import com.fentevel.image.ImageDownloader;
import com.fentevel.image.ImageViewCircle;
import com.fentevel.ishootgroups02.CommonActivity;
import com.fentevel.ishootgroups02.R;
import com.fentevel.ishootgroups02.join.ChangePasswordActivity;
import com.fentevel.ishootgroups02.join.ChangePhone2Activity;
import com.fentevel.network.NetworkUserServiceByJSON;
import com.fentevel.network.Observable;
import com.fentevel.network.Observer;
import com.fentevel.network.RestApiManager;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileActivity extends CommonActivity implements Observer {
    /**
     * Set in onCreate and cleared in onDestroy; ImageDownloader posts its results here, each
     * carrying a DownloadQueueElement in msg.obj.
     */
    public static Handler imageDownloadHandler;
    
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult; each
	 * value must stay distinct for the branches there to tell results apart.
	 */
	private static int REQ_CODE_PICK_PICTURE = 1;
	private static int REQ_CODE_CAPTURE_PICTURE = 2;
	private static int REQ_CODE_EDIT_PICTURE = 3;
	private static int REQ_CODE_EDIT_PICTURES = 4;
	private static int DEL_MBR = 4444;
	
	private EditText mName;
	private TextView mComCnt;
	private EditText mMailEdit;
	private EditText mPass;
	private EditText mComment;
	private Button mDelMember;
	private Button mChangePwd;
	private ImageViewCircle mThumbView;
	
	private Menu myMenu;
	private NetworkUserServiceByJSON mJson;
	/**
	 * Account type looked for first among the device accounts when prefilling the mail field.
	 */
	String ACCOUNT_TYPE = "com.google";  
	/**
	 * Introduction as last loaded by getProf; the ok handler compares the trimmed comment with it,
	 * so the introduction API is only called when the text changed.
	 */
	private String _oldComment = "";
	
	/**
	 * Nickname captured when ok is pressed; SetProfTask sends it and, on success, stores it, so it
	 * must be set before either task starts.
	 */
	private String newName;
    @Override
	protected void onResume() {
		
		// Registered on every resume; the matching networkDeleteObserver call is in onDestroy.
		networkAddObserver(this);
		super.onResume();
	}

	

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {		
	    
		networkDeleteObserver(this);
		imageDownloadHandler = null;
		super.onDestroy();
	}
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	        
	    super.onCreate(savedInstanceState);
        getActionBar().setTitle(getString(R.string.title_activity_aprofile));
        ActionBarCompat.setDisplayHomeAsUpEnabled(ProfileActivity.this, true);
	    getActionBar().setTitle(this.getResources().getString(R.string.title_activity_aprofile));
	    setContentView(R.layout.activity_aprofile);
	    
		networkStateMonitorConnection(this);

		// Device accounts are read once here and are only used below when no mail is registered
		// yet.
		AccountManager am = (AccountManager) getSystemService(Context.ACCOUNT_SERVICE);
		Account[] accounts = am.getAccounts();
		
		mName = (EditText) findViewById(R.id.edit_name);
		
		mMailEdit = (EditText) findViewById(R.id.EditText_mail);
		
		mPass = (EditText) findViewById(R.id.EditText_pass);
		mComment = (EditText) findViewById(R.id.EditText_Comment);
		mComCnt = (TextView) findViewById(R.id.TextView_Comment_Cnt);
		mDelMember = (Button) findViewById(R.id.button_del_member);
		mChangePwd = (Button) findViewById(R.id.button_change_password);
		
		 // For this one stored login phone value, the comment field gets a 100-character length
		 // filter; other logins get no filter from this code.
		 if("01000000000".equalsIgnoreCase(mDataManager.getLoginPhone())) {
             int maxLength=100;
     
             InputFilter[] fArray = new InputFilter[1];
             fArray[0] = new InputFilter.LengthFilter(maxLength);
             mComment.setFilters(fArray);
		 }
		// Keeps the character counter label in step with the comment text.
		mComment.addTextChangedListener(mWatcher2);
		
		// Keeps the ok icon enabled only while the nickname field holds text.
		mName.addTextChangedListener(mWatcher);

		// With no registered mail, the mail field is prefilled with the first account of type
		// com.google. Failing that, it takes the first account name that passes checkEmail; with
		// no accounts it stays blank.
		if("".equalsIgnoreCase(mDataManager.getLoginMail())) {
			findViewById(R.id.View_No_MAil_Area).setVisibility(View.VISIBLE );
			 boolean _hasGoogle = false;
			if(accounts.length>0) {
				int k=0;
				for (k = 0; k<accounts.length;k++) {
					if(ACCOUNT_TYPE.equalsIgnoreCase(accounts[k].type)) {
						mMailEdit.setText(accounts[k].name);
						_hasGoogle = true;
						break;
					}
					
				}
				if(!_hasGoogle) {
					for (k = 0; k<accounts.length;k++) {
						if(checkEmail(accounts[k].name)) {
							mMailEdit.setText(accounts[k].name);
							break;
					}
				}
					
				}
			} 
		} else {
			// With a registered mail, that address is shown through the msg_mail_registration
			// format string instead of the editable mail field.
			findViewById(R.id.View_Ok_MAil_Area).setVisibility(View.VISIBLE);
			((EditText) findViewById(R.id.EditText_mail_2)).setText(String.format(getResources().getString(R.string.msg_mail_registration),mDataManager.getLoginMail()));
		}
		
		mName.setText("".equalsIgnoreCase(mDataManager.getLoginNick()) ? "" : mDataManager.getLoginNick());
		
		// The options menu may not exist yet, in which case only the flag changes and
		// onCreateOptionsMenu picks up the icon later.
		setMenuEnable(true);
		

		// Created on the main thread, so handleMessage runs there and may change the view
		// directly.
		imageDownloadHandler =  new Handler() {
            @Override
            public void handleMessage(Message msg) {
                DownloadQueueElement dqe = (DownloadQueueElement) msg.obj;
                ImageView iv = (ImageView) dqe.imageViewReference.get();

                // 이미지뷰가 화면에 없으면 null 이다!!
                if (iv != null) {
                    if (msg.arg1 == 0) {
                        // 이미지 다운로딩에 실패한 경우 기본 썸네일을 보여준다.
                        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        iv.setImageResource(R.drawable.thum_member_profile_none);
                    } else {
                        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        ((ImageViewCircle) iv).setImageBitmap(dqe.bitmap);
                    }
                }
                super.handleMessage(msg);
            }

        };
       
        mThumbView = (ImageViewCircle) findViewById(R.id.ImageNewThumb);
        
       
        // A tap opens a single-choice dialog offering the album as the source of a new thumbnail.
        mThumbView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	CharSequence[] items = {getResources().getString(R.string.msg_select_by_album)};
    	        
    	        AlertDialog.Builder alt_bld = new AlertDialog.Builder(ProfileActivity.this);

    	        alt_bld.setTitle(getResources().getString(R.string.msg_changing_photo));
    	        alt_bld.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
    	            public void onClick(DialogInterface dialog, int item) {
    	            	if(item==1) {                                                                                      
    		        		Intent i = new Intent(Intent.ACTION_PICK);         
    		        		i.setType("vnd.android.cursor.dir/image");
    		        		i.setData(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);         
    		        		// A result under REQ_CODE_EDIT_PICTURES uses the picked URI as it is,
    		        		// without cropping.
    		        		startActivityForResult(i, REQ_CODE_EDIT_PICTURES);
    		             } else if(item==0) {
    		            	 Intent i = new Intent(Intent.ACTION_PICK);         
    		        		i.setType("vnd.android.cursor.dir/image");
    		        		i.setData(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);         
    		        		// The album choice returns under REQ_CODE_PICK_PICTURE, where
    		        		// onActivityResult sends the picked image on to cropping.
    		        		startActivityForResult(i, REQ_CODE_PICK_PICTURE);
    		             } else if(item==2) {
    		            	
    		            	 // The camera writes to PlayTogether/mythumb.png on external storage,
    		            	 // and the folder is created first so that path exists.
    		            	 File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "PlayTogether");
							 if(!dir.exists()){
								 dir.mkdirs();
							 }
							 Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE );
								i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "PlayTogether/mythumb.png")));
								startActivityForResult(i, REQ_CODE_CAPTURE_PICTURE);
		            	 }
    	            	
    	                // The dialog closes after whichever item is chosen.
    	                dialog.dismiss();                                                                       
    	            }
    	        });
    	        
    	        AlertDialog alert = alt_bld.create();
    	        alert.show();
            }
        });
		
        // Values of five characters or fewer are treated as no picture, and the layout's default
        // image stays.
        if(mDataManager.getLoginThumb().length()>5) {
        	ImageDownloader.download(mDataManager.getLoginThumb(), mThumbView, getApplicationContext(),imageDownloadHandler);
		}
        mDelMember.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
               
            	// Member deletion is only offered with a registered mail; a result of 1 from
            	// MbrDeleteActivity closes this screen with result 1 as well.
            	if(!"".equalsIgnoreCase(mDataManager.getLoginMail())) {
	            	Intent intent = new Intent(ProfileActivity.this, MbrDeleteActivity.class);
	        		startActivityForResult(intent, DEL_MBR);
            	}
            }
        });
		
        mChangePwd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
               
            	// Password change is likewise only reachable once a mail is registered.
            	if(!"".equalsIgnoreCase(mDataManager.getLoginMail())) {
            		Intent intent = new Intent(ProfileActivity.this, ChangePasswordActivity.class);
    	    		startActivity(intent);
            	}
            }
        });
        
        findViewById(R.id.button_change_phone).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
               
            		Intent intent = new Intent(ProfileActivity.this, ChangePhone2Activity.class);
    	    		startActivity(intent);
            	
            }
        });
        
        // Loads the server copy of the profile, which fills the introduction and may replace the
        // thumbnail shown above.
        getProf(mDataManager.getMbrNo());
	}
	/**
	 * Gate for the ok action, set by mWatcher and onPrepareOptionsMenu through setMenuEnable.
	 */
	boolean menu_enable = false;
	/**
	 * Stores the flag and, once the menu exists, swaps the ok icon between its enabled and
	 * disabled drawables.
	 */
	public void setMenuEnable(boolean _enable) {
		menu_enable = _enable;
		if(myMenu!=null) {
			if(menu_enable) {
				myMenu.findItem(R.id.menu_ok).setIcon(R.drawable.btn_top_complete_abled);
			} else {
				myMenu.findItem(R.id.menu_ok).setIcon(R.drawable.btn_top_complete_disabled);
			}
		}
	}
	public boolean onCreateOptionsMenu(Menu menu) {
		// Kept so setMenuEnable can change the ok icon after the menu is built.
		myMenu = menu;
		getMenuInflater().inflate(R.menu.item_next, menu);
		myMenu.findItem(R.id.menu_ok).setVisible(true);
		return super.onCreateOptionsMenu(menu);
	}

	public boolean onPrepareOptionsMenu(Menu menu) {
		// Re-enables ok each time the menu is prepared, whatever the nickname watcher last set;
		// the empty-name check in onOptionsItemSelected still applies.
		setMenuEnable(true);
		return super.onPrepareOptionsMenu(menu);
	}
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean rt = true;
		if (item.getItemId() == android.R.id.home) {
			finish();
		}else if (item.getItemId() == R.id.menu_ok) {

			if (menu_enable) {
				// A nickname that is blank after trimming shows a toast and submits nothing.
				newName = mName.getText().toString().trim();
				if(newName.length()<1) {
					ShowToastMsg(getResources().getString(R.string.msg_input_name2));
					return rt;
				}
				boolean _go = true;
				String _mail = mMailEdit.getText().toString().trim();
				String _pass = mPass.getText().toString().trim();
				// Mail checks apply only while no mail is registered. Without a password the mail
				// is dropped. A mail longer than one character that fails checkEmail blocks the
				// save; for example, "ab" with any password shows the toast and focuses the field.
				if("".equalsIgnoreCase(mDataManager.getLoginMail())) {
					if(_pass.length()<=0 ) {
						_mail = "";
					}
					if(_mail.length()>1 && !checkEmail(_mail)) {
						
						_go = false;
					}
				}
				
				if( !_go) {
					ShowToastMsg(getResources().getString(R.string.msg_check_email_please));
					mMailEdit.requestFocus();
					return rt;
				}
				String _comm = mComment.getText().toString().trim();
				
				// The introduction call runs on its own and its reply does not hold back the
				// thumbnail or profile steps below.
				if(!_comm.trim().equalsIgnoreCase(_oldComment)) {
					setIntroductionApi(_comm);
				}
				
				
				// A non-null URI means a new photo was chosen, so it is uploaded first and the
				// upload's completion starts SetProfTask. Otherwise SetProfTask runs at once; the
				// null check keeps a second tap from starting a second save.
				if(userThumbnailUri != null ) {
					
					uploadThumb();
					
				} else {
					if (mSetProfTask == null) {
						mSetProfTask = new SetProfTask();
						mSetProfTask.execute(_mail, _pass);
					}
				}
			}

		} else
			rt = super.onOptionsItemSelected(item);

		return rt;

	}
	
	private SetProfTask mSetProfTask = null;
	private UploadThumbTask mUploadThumbTask = null;
	/**
	 * UID sent with the profile update; it stays "1" unless a successful upload replaces it with
	 * the server's UID.
	 */
	private String mThumbId = "1";
	/**
	 * Content URI string of the chosen or cropped image, set in onActivityResult and read by
	 * UploadThumbTask and the ok handler.
	 */
	private String userThumbnailUri = null;
	 @Override
	  protected void onActivityResult(int requestCode,
	                                int resultCode, 
	                                Intent data) { 
	    if (requestCode == REQ_CODE_PICK_PICTURE){ 
	      if (resultCode == RESULT_OK) {
	    	  // Asks a crop activity for a square 210 by 210 image made from the picked picture.
	    	  Intent intend = new Intent("com.android.camera.action.CROP");   
	    	    intend.setType("image/*");  
	    	    intend.putExtra("aspectX", 1);    
	    	    intend.putExtra("aspectY", 1);  
	    	    intend.putExtra("outputX", 210);  
	    	    intend.putExtra("outputY", 210);    
	    	    intend.putExtra("crop", "true");    
	    	    intend.putExtra("scale", true);   
	    	    intend.setData(data.getData());
	    	  
	        // A new MediaStore row is inserted so the crop activity has a target to write into
	        // through EXTRA_OUTPUT.
	        ContentValues values = new ContentValues();
			 values.put(MediaStore.Images.Media.TITLE, "User_t_Image");
			 values.put(MediaStore.Images.ImageColumns.BUCKET_ID, "User-T");
			 values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, "image_t");

			 values.put(MediaStore.Images.ImageColumns.IS_PRIVATE, 1);
			
				// The new row's URI is kept as a string so the crop result can later be shown and
				// uploaded from it.
				userThumbnailUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,values).toString();
		

 		   intend.putExtra(MediaStore.EXTRA_OUTPUT
 				              , Uri.parse(userThumbnailUri));
 		   startActivityForResult(intend, REQ_CODE_EDIT_PICTURE);
		
	      }
	    } else if(requestCode == REQ_CODE_CAPTURE_PICTURE) {
	    	if (resultCode == RESULT_OK) {
								
	    		// The camera path builds the same MediaStore target but sets no aspect or size
	    		// extras for the crop.
	    		Intent intend = new Intent("com.android.camera.action.CROP");   
	    	    intend.setType("image/*");  
	    	    intend.setData(data.getData());
	    	  
	        ContentValues values = new ContentValues();
			 values.put(MediaStore.Images.Media.TITLE, "User_t_Image");
			 values.put(MediaStore.Images.ImageColumns.BUCKET_ID, "User-T");
			 values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, "image_t");

			 values.put(MediaStore.Images.ImageColumns.IS_PRIVATE, 1);
			
				userThumbnailUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,values).toString();
 		   intend.putExtra(MediaStore.EXTRA_OUTPUT
 				              , Uri.parse(userThumbnailUri));
 		   startActivityForResult(intend, REQ_CODE_EDIT_PICTURE);
		
	      }
	    }else if(requestCode == REQ_CODE_EDIT_PICTURE) {
	    	if (resultCode == RESULT_OK) {
	    		// After cropping, the preview is loaded from the MediaStore row the crop wrote
	    		// into.
	    		mThumbView.setImageURI(Uri.parse(userThumbnailUri));
	    	}
	    } else if(requestCode == REQ_CODE_EDIT_PICTURES) {
	    	if (resultCode == RESULT_OK) {
	    		mThumbView.setImageURI(data.getData());
	    		// The picked image's own URI becomes the upload source.
	    		userThumbnailUri = data.getDataString();
	    	}
	    } else if(requestCode == DEL_MBR) {
	    	// Passes the deletion result back to this screen's caller and closes it.
	    	if (resultCode == 1) {
	    		setResult(1);
	    		finish();
	    	}
	    }

	    super.onActivityResult(requestCode, resultCode, data); 
	  	
	}
	 /**
	  * Set to true once an introduction reply is parsed, whatever its code.
	  */
	 private boolean passComment = false;
	
	/**
	 * Volley calls these listeners on the main thread. Code 1 is silent, any other code shows the
	 * server's message, and a null reply, a parse failure or a network error hides progress and
	 * asks the user to retry.
	 */
	public void setIntroductionApi(String _comment) {
		RestApiManager.getInstance().setIntroduction(_comment, new Response.Listener<JSONObject>() {
			

			@Override
			public void onResponse(JSONObject response) {
				if(response == null) {
					showProgress(false);
					ShowToastMsg(getResources().getString(R.string.msg_retry_please));
				} else {
					try {
						int _code = response.getJSONObject("ReturnValue").getInt("Code");
						if(_code == 1) {
							
						} else {
							ShowToastMsg(response.getJSONObject("ReturnValue").getString("Message"));
						}
						passComment = true;
						checkUpdateProf();
					} catch (Exception e) {
						e.printStackTrace();
						showProgress(false);
						ShowToastMsg(getResources().getString(R.string.msg_retry_please));
					}
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				showProgress(false);
				ShowToastMsg(getResources().getString(R.string.msg_retry_please));
			}
		});
	}
	private void checkUpdateProf() {
	}
	private TextWatcher mWatcher = new TextWatcher()
	  	{
	  	public void onTextChanged(CharSequence arg0, int start, int before, int count){}
	  	public void beforeTextChanged(CharSequence arg0, int start, int count, int after){}

	  	// Reads the field itself rather than s; an empty nickname dims the ok icon and any text
	  	// brightens it.
	  	public void afterTextChanged(Editable s)
	  	{
	  		if(mName.getText().toString().length()>0) {
	  			setMenuEnable(true);
	  		} else {
	  			setMenuEnable(false);
	  		}
	  	}
	  };
	  private TextWatcher mWatcher2 = new TextWatcher()
	    {
	    // The label shows the current length over a fixed 50; for example, 12 characters give
	    // "12/50".
	    public void onTextChanged(CharSequence arg0, int start, int before, int count){
	    	if(mComCnt!=null) 
		 		 mComCnt.setText(mComment.getText().toString().length()+"/50");
	    	
	    }
	    public void beforeTextChanged(CharSequence arg0, int start, int count, int after){}

	    public void afterTextChanged(Editable s)
	    {
	    }
	  };
	
	
	/**
	 * Only one upload may run at a time; a second request while one is pending shows a wait toast
	 * instead. Progress is hidden again in onPostExecute or onCancelled.
	 */
	public void uploadThumb() {
		
    	if (mUploadThumbTask != null) {
    		ShowToastMsg(getResources().getString(R.string.msg_changing_thumb_please_wait));
			return;
		} else {
		showProgress(true);
		 mUploadThumbTask = new UploadThumbTask();
		 mUploadThumbTask.execute((Void)null);	
		}
    }
	 
	/**
	 * Resolves userThumbnailUri to a file path through the MediaStore DATA column, decodes the
	 * file at a reduced size, and then uploads the file by its path. On a reply code of "1", the
	 * server's Thb UID is kept in mThumbId.
	 */
	public class UploadThumbTask extends AsyncTask<Void, Void, Boolean> {

		
		String _msg = "";
		
		@Override
		protected Boolean doInBackground(Void... params) {
			if (mJson == null) {
				mJson = NetworkUserServiceByJSON.getInstance();
			}
			
			JSONObject rtn_json = null;
			try{

				// The first row of the query holds the file path of the chosen image.
				Cursor c = getContentResolver().query(Uri.parse(userThumbnailUri), null, null, null, null);
				String path;
				try {
					c.moveToNext();
					path = c.getString(c.getColumnIndex(MediaStore.MediaColumns.DATA));
				} finally {
					if (c != null) c.close();
				}
				
				BitmapFactory.Options options = new BitmapFactory.Options();
				// The first decode reads only the image's width and height into options, so
				// getBitmapSize can pick a sample size without loading pixels.
				options.inJustDecodeBounds = true;
				options.inTempStorage = new byte[16384];
				options.inSampleSize = 1;
				options.inPurgeable = true;
				options.inDither = true;
				
				BitmapFactory.decodeFile(path, options);
				options = getBitmapSize(options);
				
				// The decoded bitmap is only checked for null here; the upload sends the file at
				// path.
				Bitmap  img = BitmapFactory.decodeFile(path, options);
				if(img==null) {
					return true;
				} 
				
 				
 				String rtn = mJson.uploadProfileThumbnail(path,mDataManager.getAccessToken());
 				
 				rtn_json = new JSONObject(rtn);
 				
 				if("1".equalsIgnoreCase((rtn_json.getJSONObject("ReturnValue").getString("Code"))) ) {
 					_msg = rtn_json.getJSONObject("ReturnValue").getString("Message");
 					mThumbId = rtn_json.getJSONObject("Thb").getString("UID");
 				} else {
 					_msg = rtn_json.getJSONObject("ReturnValue").getString("Message");
 					return false;
 				}
				
			}catch(JSONException je) {
				je.printStackTrace();
				return false;
			}catch(Exception lt){
				// Before giving up, tries to pull the server's message out of ReturnValue if a
				// reply was already parsed.
				try{
					if(rtn_json!=null) {
						if(rtn_json.getString("ReturnValue")!=null) {
							_msg = new JSONObject(rtn_json.getString("ReturnValue")).getString("Message");
						}
					}
				}catch(JSONException je) {
					je.printStackTrace();
				}
				lt.printStackTrace();
				return false;
			}
						
			return true;

		}

		@Override
		protected void onPostExecute(final Boolean success) {
			// Clearing the field lets uploadThumb start a new upload later. Both outcomes go on to
			// start SetProfTask with the current mail and password.
			mUploadThumbTask = null;
			showProgress(false);
			if (success) {
				// The new UID becomes the stored login thumbnail and is saved at once.
				mDataManager.setLoginThumb(mThumbId);
				mDataManager.saveLoginInfo(getApplicationContext());
				
				_msg = getResources().getString(R.string.msg_modification_success);
			} else {
				// On a failed upload mThumbId goes back to "1" before SetProfTask runs, so the
				// profile update never sends a UID left over from an earlier upload. The failure
				// goes to the long toast, which the short toast of SetProfTask does not replace.
				mThumbId = "1";
				_msg = getResources().getString(R.string.msg_thumb_change_fail);
				ShowToastMsgL(_msg);
			}
			
			String _mail = mMailEdit.getText().toString().trim();
			String _pass = mPass.getText().toString().trim();
			
			if (mSetProfTask == null) {
				mSetProfTask = new SetProfTask();
				mSetProfTask.execute(_mail, _pass);
			}
		}

		@Override
		protected void onCancelled() {
			mUploadThumbTask = null;
			showProgress(false);
		}

	}
	/**
	 * The Frd field holds the member object as a JSON string that is parsed again. Its
	 * Introduction fills both _oldComment and the comment field. Its UID, with a fixed identifier
	 * text removed and trimmed, is shown and stored when longer than five characters.
	 */
	private void getProf(String id) {
		RestApiManager.getInstance().getProfileFriend(id, new Response.Listener<JSONObject>() {
			

			@Override
			public void onResponse(JSONObject response) {
				showProgress(false);
				String _mbr = "";
				String _msg = "";
				if(response!=null) {
					
					try {
						
						_mbr = response.getString("Frd");
						ShowToastMsg(_msg);
						
						
						JSONObject jMbr = new JSONObject(_mbr);
						
						
						_oldComment = jMbr.getString("Introduction").trim();
						
						String _thumb = jMbr.getString("UID").replace("BF37C393-4BEE-40CA-9504-D6EBD5540A93", "").trim();
						if(_thumb.length()>5) {
							// onDestroy clears the handler; a reply that comes after it loads no picture.
							if(imageDownloadHandler != null)
							  ImageDownloader.download(_thumb, mThumbView, getApplicationContext(),imageDownloadHandler);

							mDataManager.setLoginThumb(_thumb);
						}
						
						
						mComment.setText(_oldComment);
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				showProgress(false);
			}
		});
	}
	
	/**
	 * Picks a power-of-two inSampleSize from the bounds read earlier. For example, a 2000 by 1500
	 * image targets 312 by 240; the width differs more, so 2000/312 = 6 gives floor(log2 6) = 2
	 * and a sample size of 4. An image of 200 by 100 gives 100/240 = 0, and log of 0 yields a size
	 * of 0, which BitmapFactory treats as no subsampling.
	 */
	public BitmapFactory.Options getBitmapSize(BitmapFactory.Options options) {
		 int targetWidth, targetHeight;
         if (options.outWidth > options.outHeight) {
             targetWidth = 312;
             targetHeight = 240;
         } else {
             targetWidth = 240;
             targetHeight = 312;
         }

         // 원본과 차이가 덜 나는 방향으로 축소한다
         Boolean scaleByHeight = Math.abs(options.outHeight - targetHeight) >= Math.abs(options.outWidth - targetWidth);

         // 이미지가 크면 2의 거듭제곱 단위로 축소할 값을 정한다.
         if ((options.outHeight * options.outWidth * 2) >= 16384) {
             options.inSampleSize = (int) Math.pow(2, 
                     Math.floor(Math.log(
                             scaleByHeight ? options.outHeight / targetHeight : options.outWidth / targetWidth
                             ) / Math.log(2)));
         }

         // Turning bounds-only mode off makes the next decode return real pixels.
         options.inJustDecodeBounds = false;
         options.inTempStorage = new byte[16384];

		return options;
	}
	
	/**
	 * Takes mail and password as params. Both are sent only while no mail is registered and each
	 * is longer than three characters; otherwise both are sent blank. On reply code 1,
	 * onPostExecute stores the nickname and any sent mail and closes the screen.
	 */
	public class SetProfTask extends AsyncTask<String, Void, Boolean> {
		String _mbr = "";
		String _msg = "";
		String _mails = "";
		String _passs ="";
		
		@Override
		protected Boolean doInBackground(String... params) {
			if (mJson == null) {
				mJson = NetworkUserServiceByJSON.getInstance();
			}
			
			JSONObject json = new JSONObject();
			try {
				_mails = params[0];
				_passs = params[1];
				if("".equalsIgnoreCase(mDataManager.getLoginMail()) && _mails.length()>3 && _passs.length()>3) {
					
				} else {
					_mails = "";
					_passs = "";
				}
				
				json = mJson.setEditInfo(newName, mThumbId, _mails, _passs,mDataManager.getAccessToken());
				
				if(json==null) {
					return false;
				}

				// ReturnValue is read twice, once as a string reparsed for Message and once as an
				// object for Code; a missing key throws and ends in failure.
				JSONObject jMsg = new JSONObject(json.getString("ReturnValue"));
				_msg = jMsg.getString("Message");
				int _rtnCode = json.getJSONObject("ReturnValue").getInt("Code");
				if(_rtnCode==1) {
				} else {
					return false;
				}
			}catch(InterruptedException lt) {
				return false;
			}catch(Exception e) {
				e.printStackTrace();
				return false;
			}
			
			
			return true;
		}

		@Override
		protected void onPostExecute(final Boolean success) {
			// Clearing the field lets a later ok press start a new save.
			mSetProfTask = null;
			showProgress(false);
			
			
			if (success) {
				mDataManager.setLoginNick(newName);
				if(_mails.length()>3)
					mDataManager.setLoginMail(_mails);
				mDataManager.saveLoginInfo(getApplicationContext());
				finish();
			} 
			// The toast shows the server message when one was read; failures before that show the
			// empty default.
			ShowToastMsg(_msg);
		}

		@Override
		protected void onCancelled() {
			mSetProfTask = null;
			showProgress(false);
		}
	}
	public boolean checkEmail(String email) {
		String regex = "^[_a-zA-Z0-9-\\.]+@[\\.a-zA-Z0-9-]+\\.[a-zA-Z]+$";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(email);
		boolean isNormal = m.matches();
		return isNormal;
	}

	@Override
	public void update(Observable o, Object obj) {
	}

}
