/*
 * Lets the signed-in member edit their nickname, introduction comment and profile picture, then
 * saves them to the server. On creation it fills the fields from the local data manager and
 * fetches the server profile to load the stored comment and picture. Choosing a picture goes
 * through the gallery and usually a crop step, and the resulting content URI is kept in
 * userThumbnailUri. Confirming, by button or menu item, sends a changed comment as its own
 * request, then either uploads the picture with UploadThumbTask, which starts SetProfTask on
 * success, or starts SetProfTask directly. The two task fields also act as "already running" flags
 * and are set back to null when each task ends or is cancelled.
 */
package com.fentevel.ishootgroups02.setting;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fentevel.data.ActionBarCompat;
import com.fentevel.image.ImageCacheManager;
import com.fentevel.image.ImageViewCircle;
import com.fentevel.image.NetworkImageViewCircle;
import com.fentevel.ishootgroups02.CommonActivity;
import com.fentevel.ishootgroups02.R;
import com.fentevel.ishootgroups02.detail.ThumbnailUserActivity;
import com.fentevel.network.NetworkUserServiceByJSON;
import com.fentevel.network.Observable;
import com.fentevel.network.Observer;
import com.fentevel.network.RestApiManager;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileEditActivity extends CommonActivity implements Observer {
	/**
	 * These request codes tell onActivityResult which started activity is returning. EDIT_PICTURE
	 * is the crop step, and EDIT_PICTURES is a gallery pick that is used as is, without cropping.
	 */
	private static int REQ_CODE_PICK_PICTURE = 1;
	private static int REQ_CODE_CAPTURE_PICTURE = 2;
	private static int REQ_CODE_EDIT_PICTURE = 3;
	private static int REQ_CODE_EDIT_PICTURES = 4;

	private EditText mNameView;
	private TextView mNameCount;
	private EditText mComment;
	private TextView mComCnt;
	/**
	 * Holds the introduction last loaded by getProf. Confirm sends the comment only when its
	 * trimmed text differs from this value, ignoring case. Because it starts empty, any non-empty
	 * comment is sent if getProf has not answered yet.
	 */
	private String _oldComment = "";
	private Button mOkBt;
	private SetProfTask mSetProfTask = null;
	/**
	 * Replaced by the UID from a successful picture upload. SetProfTask sends whatever value this
	 * holds at that moment.
	 */
	private String mThumbId = "1";
	private ImageViewCircle mThumbView;
	private NetworkImageViewCircle mThumbOldView;
	/**
	 * Content URI string of the chosen or cropped image. When it is non-null, confirming uploads
	 * the picture before the profile is saved.
	 */
	private String userThumbnailUri = null;
	private UploadThumbTask mUploadThumbTask = null;
	private NetworkUserServiceByJSON mJson;
	/**
	 * Gates the menu confirm item. The nickname watcher clears it while the name field is empty.
	 */
	boolean menu_enable=false;
	@Override
	protected void onResume() {
		// The observer is added in every onResume but removed only in onDestroy, so each pause and
		// resume cycle calls networkAddObserver again.
		networkAddObserver(this);
		super.onResume();
	}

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

	@Override
	public void onDestroy() {
		networkDeleteObserver(this);
		super.onDestroy();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActionBarCompat.setDisplayHomeAsUpEnabled(this, true);
		getActionBar().setTitle( getResources().getString(R.string.title_activity_aprofile_edit ));

		setContentView(R.layout.activity_profile_edit);
		networkStateMonitorConnection(this);


		mOkBt = (Button) findViewById(R.id.button_set_ok);

		mNameView = (EditText) findViewById(R.id.EditText_nick);
		mNameCount = (TextView) findViewById(R.id.TextView_Name_Count);
		mNameView.addTextChangedListener(mWatcher);
		// oldName is assigned only when a stored nickname exists; otherwise it stays null.
		if(mDataManager.getLoginNick().length() > 0) {
			oldName = mDataManager.getLoginNick();
			mNameView.setText(oldName);
		}

		mComment = (EditText) findViewById(R.id.EditText_Comment);
		mComCnt= (TextView) findViewById(R.id.TextView_Comment_Cnt);
		// For one specific login phone value, the comment field gets a 100-character length
		// filter. This code installs no filter for other accounts; the "/50" counter only displays
		// the length.
		if("01012345678".equalsIgnoreCase(mDataManager.getLoginPhone())){
			final int maxLength = 100;
			InputFilter[] fArray = new InputFilter[1];
			fArray[0] = new InputFilter.LengthFilter(maxLength);
			mComment.setFilters(fArray);
		}
		mThumbOldView = (NetworkImageViewCircle) findViewById(R.id.ImageView_Thumb1);
		mThumbOldView.setDefaultImageResId(R.drawable.thum_member_profile_none);

		mThumbView = (ImageViewCircle) findViewById(R.id.ImageNewThumb);

		mThumbView.setStrockSize(getResources().getDimensionPixelSize(
				R.dimen.user_thumb_stroke_line_m));

		mThumbView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final CharSequence[] items = { getResources().getString(
						R.string.msg_select_by_album) };

				AlertDialog.Builder alt_bld = new AlertDialog.Builder(
						ProfileEditActivity.this);
				alt_bld.setTitle(getResources().getString(
						R.string.msg_changing_photo));
				// Index 0, the album entry, picks from the gallery and then crops. Index 1 picks
				// without cropping. Index 2 captures with the camera into a fixed file under
				// external storage.
				alt_bld.setSingleChoiceItems(items, -1,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int item) {
								if (item == 1) {
									Intent i = new Intent(Intent.ACTION_PICK);
									i.setType("vnd.android.cursor.dir/image");

									i.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
									ProfileEditActivity.this.startActivityForResult(
											i, REQ_CODE_EDIT_PICTURES);
								} else if (item == 0) {
									Intent i = new Intent(Intent.ACTION_PICK);
									i.setType("vnd.android.cursor.dir/image");

									i.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
									ProfileEditActivity.this.startActivityForResult(
											i, REQ_CODE_PICK_PICTURE);
								} else if (item == 2) {
									File dir = new File(Environment
											.getExternalStorageDirectory()
											.getAbsolutePath(),
											"PlayTogether");
									// The folder is created first so the camera app has somewhere
									// to write the output file.
									if (!dir.exists()) {
										dir.mkdirs();
									}

									Intent i = new Intent(
											MediaStore.ACTION_IMAGE_CAPTURE);
									i.putExtra(
											MediaStore.EXTRA_OUTPUT,
											Uri.fromFile(new File(Environment
													.getExternalStorageDirectory()
													.getAbsolutePath(),
													"PlayTogether/mythumb.png")));
									ProfileEditActivity.this.startActivityForResult(
											i, REQ_CODE_CAPTURE_PICTURE);
								}
								// The dialog closes after any choice, including an index that no
								// branch handles.
								dialog.dismiss();
							}
						});
				AlertDialog alert = alt_bld.create();
				alert.show();
			}
		});
		mComment.addTextChangedListener(mWatcher2);
		mThumbOldView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Tapping the current picture opens the full thumbnail viewer only when the stored
				// thumb id is longer than five characters and the member is a master; otherwise
				// the tap does nothing.
				if (mDataManager.getLoginThumb().length() > 5
						&& mDataManager.isMaster()) {
					Intent intent = new Intent(getApplicationContext(),
							ThumbnailUserActivity.class);
					intent.putExtra("thumb_id", mDataManager.getLoginThumb());

					intent.putExtra("nick", mDataManager.getLoginNick());
					intent.putExtra("mbr_id", mDataManager.getMbrNo());
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			}
		});

		// A thumb id longer than five characters counts as a real picture. The image path is its
		// first character as a folder, then the full id plus "_origin.jpg". For example, id
		// "ab12cd" gives ".../a/ab12cd_origin.jpg".
		if (mDataManager.getLoginThumb().length() > 5) {
			final String url = "http://www.playtogether.example/LocalThumbnail/"
					+ mDataManager.getLoginThumb().substring(0, 1) + "/"
					+ mDataManager.getLoginThumb() + "_origin.jpg";
			mThumbOldView.setImageUrl(url, ImageCacheManager
					.getInstance().getImageLoader());
		}

		mOkBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Kept in a field because SetProfTask reads it on its background thread and saves
				// it locally when it finishes.
				newName = mNameView.getText().toString().trim();

				if (newName.length() < 1) {
					ShowToastMsg(getResources().getString(
							R.string.msg_input_name2));
				} else {
					String _comm = mComment.getText().toString().trim();
					// The comment request runs on its own and is not waited for, so the picture
					// upload and profile save go ahead whatever its result.
					if (!_comm.trim().equalsIgnoreCase(_oldComment)) {
						setIntroductionApi(_comm);
					}
					if (userThumbnailUri != null) {
						uploadThumb();
					} else {
						// The null check stops a repeated tap from starting a second save while
						// one is still running.
						if (mSetProfTask == null) {
							mSetProfTask = new SetProfTask();
							mSetProfTask.execute((Void) null);
						}
					}
				}
			}
		});

		getProf(mDataManager.getMbrNo());
	}

	/**
	 * Only the icon changes; the item stays visible and clickable, and onOptionsItemSelected
	 * checks menu_enable itself. If the menu does not exist yet, only the flag is stored.
	 */
	public void setMenuEnable(boolean _enable){
		menu_enable=_enable;
		if(myMenu!=null){
			if(menu_enable){
				myMenu.findItem(R.id.menu_ok).setIcon(R.drawable.btn_top_complete_abled);
			}else{
				myMenu.findItem(R.id.menu_ok).setIcon(R.drawable.btn_top_complete_disabled);
			}
		}
	}
	private Menu myMenu;	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		myMenu=menu;
		getMenuInflater().inflate(R.menu.item_next, menu);
		myMenu.findItem(R.id.menu_ok).setVisible(true);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		// Marks the item enabled every time the menu is prepared. The empty-name check in the
		// click handler still applies.
		setMenuEnable(true);
		return super.onPrepareOptionsMenu(menu);
	}	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean rtn = true;
		if (item.getItemId()==android.R.id.home) {
			this.finish();
		}else if(item.getItemId() == R.id.menu_ok){
			if(menu_enable){
				// Follows the same steps as the confirm button handler.
				newName = mNameView.getText().toString().trim();

				if (newName.length() < 1) {
					ShowToastMsg(getResources().getString(
							R.string.msg_input_name2));
				} else {
					String _comm = mComment.getText().toString().trim();
					if (!_comm.trim().equalsIgnoreCase(_oldComment)) {
						setIntroductionApi(_comm);
					}
					if (userThumbnailUri != null) {
						uploadThumb();
					} else {
						if (mSetProfTask == null) {
							mSetProfTask = new SetProfTask();
							mSetProfTask.execute((Void) null);
						}
					}
				}
			}
		}else{
			rtn = super.onOptionsItemSelected(item);
		}
		return rtn;
	}	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For a gallery pick, the crop activity is asked for a 1:1 image of 210x210. Its output
		// goes into a new private MediaStore entry, inserted before cropping, whose URI is kept in
		// userThumbnailUri, so the upload later reads the cropped file. The camera branch below
		// does the same without the aspect and size extras.
		if (requestCode == REQ_CODE_PICK_PICTURE) {
			if (resultCode == RESULT_OK) {
				Intent intend = new Intent("com.android.camera.action.CROP");
				intend.putExtra("aspectX", 1);
				intend.putExtra("aspectY", 1);
				intend.putExtra("outputX", 210);
				intend.putExtra("outputY", 210);
				intend.putExtra("crop", "true");
				intend.putExtra("scale", true);
				intend.setType("image/*");
				intend.setData(data.getData());

				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.TITLE, "User_t_Image");
				values.put(MediaStore.Images.Media.BUCKET_ID, "User-T");
				values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "image_t");
				values.put(MediaStore.Images.Media.IS_PRIVATE, 1);
				this.userThumbnailUri = getContentResolver().insert(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values).toString();

				intend.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.parse(this.userThumbnailUri));

				startActivityForResult(intend, REQ_CODE_EDIT_PICTURE);
			}
		} else if (requestCode == REQ_CODE_CAPTURE_PICTURE) {
			if (resultCode == RESULT_OK) {
				Intent intend = new Intent("com.android.camera.action.CROP");
				intend.setType("image/*");
				intend.setData(data.getData());

				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.TITLE, "User_t_Image");
				values.put(MediaStore.Images.Media.BUCKET_ID, "User-T");
				values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "image_t");
				values.put(MediaStore.Images.Media.IS_PRIVATE, 1);
				this.userThumbnailUri = getContentResolver().insert(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values).toString();

				intend.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.parse(this.userThumbnailUri));

				startActivityForResult(intend, REQ_CODE_EDIT_PICTURE);
			}
		} else if (requestCode == REQ_CODE_EDIT_PICTURE) {
			if (resultCode == RESULT_OK) {
				// Shows the cropped image from the URI that was stored before the crop started.
				mThumbView.setImageURI(Uri.parse(this.userThumbnailUri));
			}
		} else if (requestCode == REQ_CODE_EDIT_PICTURES) {
			if (resultCode == RESULT_OK) {
				// A direct gallery pick uses the picked image's URI as the upload source, with no
				// crop.
				this.userThumbnailUri = data.getDataString();
				mThumbView.setImageURI(Uri.parse(this.userThumbnailUri));
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	private String oldName, newName;

	/**
	 * The counter shows the nickname length over 13. Both confirm controls are enabled only while
	 * the untrimmed text is non-empty, so spaces alone enable them, but the click handler then
	 * rejects the name after trimming.
	 */
	private TextWatcher mWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
			mNameCount.setText(mNameView.getText().toString().length() + "/13");

			if (mNameView.getText().toString().length() > 0) {
				setMenuEnable(true);
				mOkBt.setEnabled(true);
			} else {
				setMenuEnable(false);
				mOkBt.setEnabled(false);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

	};

	/**
	 * The counter shows the comment length over 50 and updates on every edit, including the
	 * setText in getProf.
	 */
	private TextWatcher mWatcher2 = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (mComCnt != null) {
				mComCnt.setText(mComment.getText().toString().length() + "/50");
			}
		}

	};

	/**
	 * Only one upload runs at a time; a call while one is running only shows a wait message.
	 * Progress is shown here and hidden by the task's onPostExecute or onCancelled.
	 */
	public void uploadThumb() {
		if (this.mUploadThumbTask != null) {
			ShowToastMsg(getResources().getString(
					R.string.msg_changing_thumb_please_wait));
		} else {
			showProgress(true);
			this.mUploadThumbTask = new UploadThumbTask();
			this.mUploadThumbTask.execute((Void) null);
		}
	}

	public class UploadThumbTask extends AsyncTask<Void, Void, Boolean> {
		String _msg = "";

		@Override
		protected Boolean doInBackground(Void... params) {
			if (mJson == null) {
				mJson = NetworkUserServiceByJSON.getInstance();
			}

			JSONObject rtn_json = null;
			try {
				// Resolves the content URI to a file path through the DATA column, because the
				// upload takes a path, not a URI. If the cursor has no row, getString throws, the
				// exception is caught below, and the task returns false.
				Cursor c = getContentResolver().query(
						Uri.parse(userThumbnailUri), null, null, null, null);
				String path;
				try {
					c.moveToNext();
					path = c.getString(c
							.getColumnIndex(MediaStore.Images.Media.DATA));
				} finally {
					if (c != null) c.close();
				}

				BitmapFactory.Options options = new BitmapFactory.Options();
				// The first decode, with inJustDecodeBounds, only fills outWidth and outHeight.
				// getBitmapSize then picks a sample size and clears the flag so that the second
				// decode builds pixels. That bitmap only checks that the file decodes; the
				// original file is what gets uploaded.
				options.inJustDecodeBounds = true;
				options.inTempStorage = new byte[16384];

				options.inSampleSize = 1;
				options.inPurgeable = true;
				options.inDither = true;

				BitmapFactory.decodeFile(path, options);
				options = getBitmapSize(options);

				Bitmap thumbnail = BitmapFactory.decodeFile(path, options);
				// An undecodable file uploads nothing and still ends with true; onPostExecute then
				// reports the thumb failure and still saves the profile.
				if (thumbnail == null) {
					return true;
				} else {
					final String uploadResult = mJson
							.uploadProfileThumbnail(
									path, mDataManager.getAccessToken());
					rtn_json = new JSONObject(uploadResult);
				}

				// A ReturnValue.Code of "1" means the upload was accepted, and Thb.UID becomes the
				// new mThumbId. Any other code returns false with the server's message.
				if ("1".equalsIgnoreCase(rtn_json.getJSONObject("ReturnValue").getString(
						"Code"))) {
					_msg = rtn_json.getJSONObject("ReturnValue").getString(
							"Message");

					mThumbId = rtn_json.getJSONObject("Thb").getString(
							"UID");
					return true;
				} else {
					_msg = rtn_json.getJSONObject("ReturnValue").getString(
							"Message");
					return false;
				}

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				// On a non-JSON failure, tries to read Message from ReturnValue treated as JSON
				// text, so the server's reason can still be shown.
				if (rtn_json != null) {
					try {
						if (rtn_json.getString("ReturnValue") != null) {
							_msg = new JSONObject(rtn_json
									.getString("ReturnValue"))
									.getString("Message");
						}
					} catch (JSONException eu) {
						eu.printStackTrace();
					}
				}
				e.printStackTrace();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean success) {
			// The field is cleared first so a later upload can start. Success goes on to the
			// profile save; failure shows the server message or a generic failure text.
			mUploadThumbTask = null;
			showProgress(false);

			if (success) {
				// After a success, mThumbId still being "1" means no UID came back, so the failure
				// is reported but the nickname is saved anyway.
				if ("1".equals(mThumbId)) {
					ShowToastMsgL(getResources().getString(
							R.string.msg_thumb_change_fail));
				}
				if (mSetProfTask == null) {
					mSetProfTask = new SetProfTask();
					mSetProfTask.execute((Void) null);
				}
			} else {
				if (!"".equalsIgnoreCase(_msg))
					ShowToastMsg(_msg);
				else {
					ShowToastMsg(getResources().getString(
							R.string.msg_thumb_change_fail));
				}
			}
		}

		@Override
		protected void onCancelled() {
			mUploadThumbTask = null;
			showProgress(false);
		}
	}

	/**
	 * Saves the edited nickname and thumbnail id to the server.
	 */
	public class SetProfTask extends AsyncTask<Void, Void, Boolean> {
		String _mbr = "";
		String _msg = "";

		@Override
		protected Boolean doInBackground(Void... params) {
			if (mJson == null) {
				mJson = NetworkUserServiceByJSON.getInstance();
			}

			JSONObject json = new JSONObject();
			try {
				// The two empty strings are sent as the middle arguments of setEditInfo. Message
				// is read from ReturnValue parsed as JSON text, and Code is then read as a nested
				// object. If either read throws, the exception is caught and the task returns
				// false.
				json = mJson
						.setEditInfo(
								newName, mThumbId,
								"", "", mDataManager.getAccessToken());

				if (json == null) {
					return false;
				} else {
					JSONObject j = new JSONObject(
							json.getString("ReturnValue"));
					_msg = j.getString("Message");

				}
				
				if (json.getJSONObject("ReturnValue").getInt("Code") != 1) {
					return false;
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
			mSetProfTask = null;
			showProgress(false);
			// The toast is shown whether or not the save succeeded; _msg is still empty when the
			// request failed before the message was read.
			ShowToastMsg(_msg);

			if (success) {

				// Local nick and thumb are updated only after the server accepts the change, then
				// the screen closes with RESULT_OK. "1" means no new picture, so the thumb stays.
				mDataManager.setLoginNick(newName);
				if (!"1".equals(mThumbId)) mDataManager.setLoginThumb(mThumbId);

				setResult(RESULT_OK);
				finish();
			}
		}

		@Override
		protected void onCancelled() {
			mSetProfTask = null;
			showProgress(false);
		}
	}

	private void getProf(final String id) {
		// The response's "Frd" value holds the member as JSON text, so it is parsed a second time.
		// From UID, a fixed token is removed and the rest trimmed. A result longer than five
		// characters is shown and saved as the login thumb. Filling the comment field also updates
		// its counter. On a network error, only the progress is hidden.
		RestApiManager.getInstance().getProfileFriend(id,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						ProfileEditActivity.this.showProgress(false);
						String _mbr = "";
						String _msg = "";

						if (response != null) {
							try {
							    _mbr = response.getString("Frd");
								ShowToastMsg(_msg);
							    JSONObject jMbr = new JSONObject(_mbr);
						        _oldComment = jMbr.getString(
										"Introduction").trim();
								String _thumb = jMbr.getString(
										"UID").replace(
										"BF37C393-4BEE-40CA-9504-D6EBD5540A93",
										"").trim();

						        if (_thumb.length() > 5) {
						        	final String url = "http://www.playtogether.example/LocalThumbnail/"
						        			+ _thumb.substring(0, 1)
						        			+ "/"
						        			+ _thumb
						        			+ "_origin.jpg";

						        	mThumbOldView.setImageUrl(url,
						        			ImageCacheManager.getInstance()
						        			.getImageLoader());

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
						ProfileEditActivity.this.showProgress(false);
					}
				});
		return;
	}

	public BitmapFactory.Options getBitmapSize(BitmapFactory.Options options) {
		// The target box is 312x240 for a landscape image, else 240x312. scaleByHeight picks the
		// dimension further from its target. Images with width*height*2 of at least 16384 get an
		// integer ratio rounded down to a power of two. For example, 1000x800 is scaled by width:
		// 1000/312 is 3, log2 of 3 is about 1.58, floor gives 1, so the sample size is 2. A ratio
		// of 0 yields 0, which BitmapFactory treats as 1.
		int preferredWidth = 0;
		int preferredHeight = 0;
		if (options.outWidth > options.outHeight) {
			preferredWidth = 312;
			preferredHeight = 240;
		} else {
			preferredWidth = 240;
			preferredHeight = 312;
		}

		Boolean scaleByHeight = Math.abs(options.outHeight - preferredHeight) >= Math
				.abs(options.outWidth - preferredWidth);
		if (options.outHeight * options.outWidth * 2 >= 16384) {
			double sampleSize = scaleByHeight ? options.outHeight
					/ preferredHeight : options.outWidth / preferredWidth;
			options.inSampleSize = (int) Math.pow(2d, Math.floor(Math
					.log(sampleSize) / Math.log(2d)));
		}
		// Cleared so the next decode returns pixels instead of only bounds.
		options.inJustDecodeBounds = false;
		options.inTempStorage = new byte[16384];
		return options;
	}

	private boolean passComment = false;

	public void setIntroductionApi(String _comment) {

		// A non-1 code shows the server message but still marks the comment as passed and calls
		// checkUpdateProf. A null response, a parse exception or a network error hides the
		// progress and asks the user to retry.
		RestApiManager.getInstance().setIntroduction(_comment,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (response == null) {
							ProfileEditActivity.this.showProgress(false);
							ShowToastMsg(getResources().getString(
									R.string.msg_retry_please));
						} else {
							try {
								if (response.getJSONObject("ReturnValue").getInt(
										"Code") != 1) {
									ShowToastMsg(response.getJSONObject("ReturnValue").getString("Message"));
								}

								passComment = true;
								checkUpdateProf();
							
							} catch (Exception e) {
								e.printStackTrace();

								ProfileEditActivity.this.showProgress(false);
								ShowToastMsg(getResources().getString(
										R.string.msg_retry_please));
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ProfileEditActivity.this.showProgress(false);
						ShowToastMsg(getResources().getString(
								R.string.msg_retry_please));
					}
				});
		return;
	}

	/**
	 * Network observer notifications are received here and ignored.
	 */
	@Override
	public void update(Observable o, Object obj) {
	}

	private void checkUpdateProf() {

	}
}
