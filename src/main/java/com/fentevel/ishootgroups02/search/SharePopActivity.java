/*
 * Shows a dimmed popup that reshares one shooting, either with a single friend or with all
 * friends, then finishes with RESULT_OK. onCreate reads the shooting and friend ids from the
 * intent and starts GetDetailTask, which loads the shooting details, reads the friend's names from
 * the local database and fills the dialog. A share button starts a chain of tasks: SetReshootTask,
 * then SetOpenTask with the id it returns, and for a friend share ShareContentTask last. Each task
 * is held in a field that is null while it is idle, so repeated taps cannot start it twice. When
 * the caller set "comeToFindMedia", the chain ends with sendFindItApi instead of finishing at
 * once.
 */
package com.fentevel.ishootgroups02.search;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fentevel.data.ContentData;
import com.fentevel.database.DBHelper;
import com.fentevel.image.DownloadQueueElement;
import com.fentevel.image.ImageDownloader;
import com.fentevel.ishootgroups02.CommonActivity;
import com.fentevel.ishootgroups02.R;
import com.fentevel.ishootgroups02.detail.DetailActivity;
import com.fentevel.network.NetworkUserServiceByJSON;
import com.fentevel.network.RestApiManager;

import java.util.ArrayList;

import org.json.JSONObject;

public class SharePopActivity extends CommonActivity {

	private View vBack;
	private View vDialog;
	private ImageView vodThumb;
	private ImageView close;
	private TextView title;
	private Button friendShare;
	private Button allShare;
	/**
	 * Friend details read by getFrDB from the local table. They stay empty when fr_id is 0 or no
	 * row matches.
	 */
	private String _friendCtName = "";
	private String _friendName = "";
	private String _friendPhone = "";
	private int frId;
	private String noData = "";
	/**
	 * Written by SetOpenTask with the id of the newly created shooting. ShareContentTask reads it
	 * after that task has run.
	 */
	private String shootingId = "";
	/**
	 * Id of the shooting being shared. It is -1 when the intent has no "shoot_id".
	 */
	private int _shootingId = 0;
	private String searchId = "";

	private NetworkUserServiceByJSON mJson = null;
	private ContentData mContentData = null;
	private GetDetailTask mGetDetailTask = null;
	private SetReshootTask mSetReshootTask = null;
	private SetOpenTask mSetOpenTask = null;
	private ShareContentTask mShareContentTask = null;

	private Handler imageDownloadHandler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// FLAG_DIM_BEHIND with a dimAmount of 0.7 darkens the screen behind this popup so it looks
		// like a dialog.
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.7f;
		getWindow().setAttributes(lpWindow);
		setContentView(R.layout.activity_share_pop);

		// While the player is running, the popup keeps the player's orientation so that opening it
		// does not rotate the screen.
		if (mDataManager.IsPlaying()) {
			if (mDataManager.isPlayerHorizontalMode()) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			} else
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}

		vBack = (View) findViewById(R.id.View_back);
		vDialog = (View) findViewById(R.id.View_Dialog);
		vodThumb = (ImageView) findViewById(R.id.ImageView_Vod_Thumb);
		close = (ImageView) findViewById(R.id.ImageView_Close);
		title = (TextView) findViewById(R.id.TextView_Vod_Title);
		friendShare = (Button) findViewById(R.id.Button_Friend_Share);
		allShare = (Button) findViewById(R.id.Button_All_Share);

		// vBack is the area around the dialog, so a tap outside the dialog closes the popup.
		vBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SharePopActivity.this.finish();
			}
		});

		// Swallows clicks on the dialog so they don't close the popup
		vDialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

			}
		});

		// Runs on the main thread when ImageDownloader finishes. The bitmap is set only if the
		// ImageView has not been collected and a bitmap arrived. Otherwise the placeholder set in
		// setDialogUI stays.
		imageDownloadHandler = new Handler() {
			public void handleMessage(Message msg) {
				DownloadQueueElement element = (DownloadQueueElement) msg.obj;
				ImageView imageView = element.imageViewReference.get();
				if (imageView != null) {
					if (element.bitmap != null) {
						if (element.bitmap != null) {
							imageView.setImageBitmap(element.bitmap);
						} else {
							if (R.id.ImageView_Vod_Thumb == imageView.getId())
								imageView
										.setImageResource(R.drawable.video_thumbnail_s);
						}
					}
				}
				super.handleMessage(msg);
			}
		};

		friendShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A reshoot request is already in flight while mSetReshootTask is non-null, so the
				// tap is ignored. The array is openType 2, the shooting id, the friend's phone,
				// and the friend's member id.
				if (mSetReshootTask == null) {
					showProgress(true);
					mSetReshootTask = new SetReshootTask();
					mSetReshootTask
							.execute(new String[] {
									"2",
									String.valueOf(_shootingId),
									String.valueOf(_friendPhone),
									String.valueOf(frId) });
				}
			}
		});

		allShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mSetReshootTask == null) {
					showProgress(true);
					mSetReshootTask = new SetReshootTask();
					// openType 1 shares with all friends and sends only two elements.
					// SetReshootTask reads indexes 2 and 3 only for type 2.
					mSetReshootTask.execute(new String[] { "1",
							String.valueOf(_shootingId) });
				}
			}
		});

		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharePopActivity.this.finish();
			}
		});

		Intent intent = getIntent();
		// When fr_id is 0, getFrDB skips the lookup and the friend button shows an empty name.
		frId = intent.getIntExtra("fr_id", 0);
		_shootingId = intent.getIntExtra("shoot_id", -1);
		searchId = intent.getStringExtra("srch_id");
		intent.removeExtra("fr_id");
		intent.removeExtra("shoot_id");
		intent.removeExtra("srch_id");

		if (mGetDetailTask == null) {
			mGetDetailTask = new GetDetailTask();
			mGetDetailTask.execute(new String[] { String.valueOf(_shootingId) });
		}

	}

	/**
	 * Asks the server to tie the new shooting to searchId. A ReturnValue.Code of 1 counts as
	 * success and closes the popup with RESULT_OK. Any other code, an exception or a network error
	 * leaves the popup open with the progress indicator hidden. The server's Message is shown
	 * whenever it can be read.
	 */
	private void sendFindItApi(String _shootingId) {
		showProgress(true);
		RestApiManager.getInstance().sendFindIt(_shootingId, searchId,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if (response == null) {
							showProgress(false);
							ShowToastMsg(getResources().getString(
									R.string.msg_retry_please));
						} else {
							try {
								ShowToastMsg(response
										.getJSONObject("ReturnValue").getString(
												"Message"));
								if (response.getJSONObject("ReturnValue").getInt(
										"Code") == 1) {
									setResult(RESULT_OK);
									SharePopActivity.this.finish();
								} else {
									showProgress(false);
								}
							} catch (Exception e) {
								showProgress(false);
								e.printStackTrace();
							}
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						showProgress(false);
						ShowToastMsg(getResources().getString(
								R.string.msg_retry_please));

					}
				});

	}


	/**
	 * Runs on the main thread from GetDetailTask.onPostExecute. When several rows share the fr_id,
	 * the loop leaves the last row's values in the fields. Exceptions are only printed, so the
	 * fields keep what they held before.
	 */
	public void getFrDB() {

		try {
			if (frId != 0) {
				DBHelper mDBHelper = new DBHelper(this);
				SQLiteDatabase db = mDBHelper.getReadableDatabase();

				Cursor csr = db
						.rawQuery("SELECT * FROM down_back_file WHERE fr_id='"
								+ frId + "'", null);
				csr.moveToFirst();
				if (csr.getCount() != 0) {
					do {
						_friendCtName = csr.getString(csr.getColumnIndex("ct_nm"));
						_friendName = csr.getString(csr.getColumnIndex("fr_nm"));
						_friendPhone = csr.getString(csr.getColumnIndex("fr_phone"));

					} while (csr.moveToNext());
				}
				csr.close();
				db.close();
				mDBHelper.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Must run after mContentData is set. A thumbnail value of five characters or fewer counts as
	 * missing and gets the small placeholder. Otherwise the large placeholder shows until the
	 * download handler replaces it.
	 */
	private void setDialogUI() {

		if (mContentData.getVodThumb().toString().trim().length() > 5) {
			ImageDownloader.download(mContentData.getVodThumb(), vodThumb,
					getApplicationContext(), imageDownloadHandler);
			vodThumb.setImageResource(R.drawable.video_thumbnail_b2);
		} else {
			vodThumb.setImageResource(R.drawable.video_thumbnail_s);
		}
		title.setText(mContentData.getTitle());
		
		String frName = "";
		// A "ct_nm" column that is null, empty or the text "null" means there is no contact name,
		// so only the friend name is shown.
		if ( ( _friendCtName == null ) || _friendCtName.equalsIgnoreCase("") || _friendCtName.equalsIgnoreCase("null")  ) {
			frName = _friendName;
		}else {
			frName = _friendName + "("+_friendCtName+")";
		}

		// Long names are cut to ten characters. For example, "Alexander(Work)" (15 characters)
		// becomes "Alexander(...".
		if ( frName.length() > 10 ) {
			frName = frName.substring(0, 10) + "...";
		}

		friendShare.setText(Html.fromHtml(String.format(getString(R.string.msg_share_pop_friend_name), "'" + frName + "'")));
		allShare.setText(getResources().getString(
				R.string.msg_sharing_to_pt_all_fr));

	}

	@SuppressWarnings("unused")
	public class GetDetailTask extends AsyncTask<String, Void, Boolean> {
		String _msg = "";
		String _detailData = "";
		String detailShootId = "0";
		ArrayList<DetailActivity.URLData> _lists = null;

		@Override
		protected Boolean doInBackground(String... params) {
			Boolean _rtn = false;
			if (mJson == null) {
				mJson = NetworkUserServiceByJSON.getInstance();
			}

			JSONObject json = new JSONObject();
			try {
				detailShootId = params[0].trim();
				json = mJson.Detail(detailShootId,
						mDataManager.getAccessToken());
				if (json == null) {
					_rtn = false;
				} else {
					_detailData = json.getString("shootingInfo");
					_rtn = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				_rtn = false;
			}
			return _rtn;
		}

		@Override
		protected void onPostExecute(final Boolean success) {
			mGetDetailTask = null;

			try {
				// A missing key in the JSON throws here, so the dialog is left unfilled and the
				// error is only printed.
				if (success) {

					JSONObject json = new JSONObject(_detailData);
					mContentData = new ContentData(json.getInt("ShootingKind"),
							json.getInt("ShootingId"), json.getString("Name"),
							json.getString("Sbjt"),
							json.getString("ShootingDtmInfo"),
							json.getString("Mmo"), json.getInt("RplyCnt"),
							json.getString("MbrThumbUID"),
							json.getString("UID"), json.getString("Wdh"),
							json.getString("Hgt"), json.getInt("MbrId"),
							json.getString("ShootingDtm"),
							json.getString("ExpDtm"),
							json.getString("ExpDtmStr"),
							json.getString("ShootingDtm"),
							json.getString("PlyCnt"), json.getInt("VwFrdCnt"),
							json.getString("ReShootingYN"),
							json.getString("OwnYN"), json.getInt("OpnSect"),
							json.getInt("Enc"), (json.getInt("IsFavor") == 1),
							(json.getInt("ExpDelay") == 1),
							json.getInt("FeelType"));

					getFrDB();
					setDialogUI();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		protected void onCancelled() {
			mGetDetailTask = null;
		}
	}

	/**
	 * Creates the reshared shooting on the server. It starts with the retry message, which is
	 * shown if the request fails. A returned ShootingId of 0 also counts as failure.
	 */
	public class SetReshootTask extends AsyncTask<String, Void, Boolean> {

		String _msg = getResources().getString(R.string.msg_retry_please);
		String _list = "";
		int shootingId = 0;
		String detailShootId = "0";
		int openType = 0;
		String openFriend = "";

		@Override
		protected Boolean doInBackground(String... params) {
			Boolean _rtn = false;
			if (mJson == null) {
				mJson = NetworkUserServiceByJSON.getInstance();
			}

			JSONObject json = new JSONObject();

			try {
				detailShootId = params[1].trim();
				openType = Integer.valueOf(params[0].trim());
				String strFrdMbrId = "";
				if (openType == 2) {
					openFriend = params[2].trim();
					// The friend member id is sent with a trailing comma, for example "57,", as a
					// one-item id list.
					strFrdMbrId = params[3] + ",";
				}

				json = mJson.setReShooting(mDataManager.getAccessToken(),
						String.valueOf(detailShootId), openType, strFrdMbrId);

				if (json == null) {
					_rtn = false;
				} else if (json.getInt("ShootingId") == 0) {
					_rtn = false;
				} else {
					_msg = json.getJSONObject("ReturnValue").getString(
							"Message");
					shootingId = json.getInt("ShootingId");
					_rtn = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				_rtn = false;
			}
			return _rtn;
		}

		@Override
		protected void onPostExecute(final Boolean success) {
			mSetReshootTask = null;
			showProgress(false);

			ShowToastMsg(_msg);
			if (success) {
				// On success, the new shooting id is passed to SetOpenTask with a null second
				// parameter, the same openType, and the friend's phone.
				if ((openType == 1) || (openType == 2)) {
					if (mSetOpenTask == null) {
						showProgress(true);
						mSetOpenTask = new SetOpenTask();
						mSetOpenTask
								.execute(new String[] {
										String.valueOf(shootingId),
										null,
										String.valueOf(openType),
										openFriend });
					}
				}

			}
		}

		@Override
		protected void onCancelled() {
			mSetReshootTask = null;
		}
	}

	/**
	 * Sets the visibility of the new shooting on the server. It then ends the chain for type 1 or
	 * continues to ShareContentTask for type 2.
	 */
	public class SetOpenTask extends AsyncTask<String, Void, Boolean> {
		String _msg = "";
		String _data;

		int openType = 0;
		String openFriend = "";

		@Override
		protected Boolean doInBackground(String... params) {
			Boolean _rtn = false;
			if (mJson == null) {
				mJson = NetworkUserServiceByJSON.getInstance();
			}

			JSONObject json = new JSONObject();
			try {
				// This writes the activity's shootingId field, not a field of this task.
				// ShareContentTask and sendFindItApi depend on this value.
				shootingId = params[0];

				openFriend = params[3];
				// A non-numeric type makes parseInt throw, which fails the task before any request
				// is sent.
				openType = Integer.parseInt(params[2].trim());

				json = mJson.setContentPublic(shootingId, params[1],
						params[2], 1, false,
						mDataManager.getAccessToken());

				if (json == null) {
					_rtn = false;
				} else {
					_msg = json.getJSONObject("ReturnValue").getString(
							"Message");
					_data = json.getString("ReturnValue");
					_rtn = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				_rtn = false;
			}
			return _rtn;
		}

		@Override
		protected void onPostExecute(final Boolean success) {
			mSetOpenTask = null;
			showProgress(false);
			ShowToastMsg(_msg);

			if (success) {
				// Any type other than 1 or 2 stops the chain and leaves the popup open.
				switch (openType) {
				case 1:
					if (getIntent().getBooleanExtra("comeToFindMedia", false)) {
						sendFindItApi(String.valueOf(shootingId));
					} else {
						setResult(RESULT_OK);
						SharePopActivity.this.finish();
					}
					break;
				case 2:

					if (mShareContentTask == null) {
						showProgress(true);
						mShareContentTask = new ShareContentTask();
						mShareContentTask.execute(new String[] {
								String.valueOf(openType),
								String.valueOf(shootingId), openFriend });
					}
					break;
				default:
					break;
				}
			}
		}

		@Override
		protected void onCancelled() {
			mSetOpenTask = null;
			showProgress(false);
		}
	}

	/**
	 * Sends the new shooting to the chosen friend. Its parameters are the openType, the shooting
	 * id and the friend's phone. Success requires ReturnValue.Code to equal 1. With any other code
	 * the server's Message is still shown.
	 */
	public class ShareContentTask extends AsyncTask<String, Void, Boolean> {
		String _msg = getResources().getString(R.string.msg_retry_please);
		String _list = "";

		@Override
		protected Boolean doInBackground(String... params) {
			Boolean _rtn = false;
			if (mJson == null) {
				mJson = NetworkUserServiceByJSON.getInstance();
			}

			JSONObject json = new JSONObject();
			try {
				String _value = "";
				// A phone value of three characters or fewer is replaced by an empty string before
				// it is sent.
				if ((params[2] != null) && (params[2].length() > 3)) {
					_value = params[2];
				}
				json = mJson.shareContent(mDataManager.getAccessToken(),
						Integer.valueOf(params[1]),
						Integer.valueOf(params[0]), false, 1, _value);

				if (json == null) {
					_rtn = false;
				} else if (json.getJSONObject("ReturnValue").getInt("Code") == 1) {
					_msg = json.getJSONObject("ReturnValue").getString(
							"Message");
					_rtn = true;
				} else {
					_msg = json.getJSONObject("ReturnValue").getString(
							"Message");
					_rtn = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				_rtn = false;
			}
			return _rtn;
		}

		@Override
		protected void onPostExecute(final Boolean success) {
			mShareContentTask = null;
			showProgress(false);
			ShowToastMsg(_msg);
			if (success) {
				if (getIntent().getBooleanExtra("comeToFindMedia", false)) {
					// An empty shooting id skips the find request, which leaves the popup open.
					if (shootingId.length() > 0)
						sendFindItApi(String.valueOf(shootingId));
				} else {
					setResult(RESULT_OK);
					SharePopActivity.this.finish();
				}
			}
		}

		@Override
		protected void onCancelled() {
			mShareContentTask = null;
			showProgress(false);
		}
	}

}
