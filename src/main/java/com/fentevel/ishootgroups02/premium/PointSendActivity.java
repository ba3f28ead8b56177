/*
 * Lets the user send gift points to one friend. onCreate wires the views and starts
 * GetMbrPointTask, which shows the current balance. The friend comes from PointSelFriendActivity
 * through onActivityResult and is held in mSelFriendData. The amount is chosen from a dialog of
 * fixed values. The Send button strips the formatting from the amount and runs SendPointTask with
 * the friend ID and that amount; the screen closes only when the server's returnValue Code is 1.
 */
package com.fentevel.ishootgroups02.premium;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fentevel.data.ActionBarCompat;
import com.fentevel.data.FriendData;
import com.fentevel.image.ImageCacheManager;
import com.fentevel.image.NetworkImageViewCircle;
import com.fentevel.ishootgroups02.CommonActivity;
import com.fentevel.ishootgroups02.R;
import com.fentevel.network.NetworkUserServiceByJSON;
import com.fentevel.network.Observable;
import com.fentevel.network.Observer;

import java.text.DecimalFormat;

import org.json.JSONObject;

/**
 * 선물 포인트 보내기
 */
public class PointSendActivity extends CommonActivity implements Observer {

	/**
	 * Request code passed to startActivityForResult and matched in onActivityResult.
	 */
	private final int POPUP_SHARE = 1115;
	private TextView mMyPointText;
	private TextView mFriendName;
	private NetworkImageViewCircle mFriendThumb;
	private EditText mSendPointText;
	private View mFriendArea;
	/**
	 * These are display strings with grouping commas; the send handler removes the commas and the
	 * point-unit suffix before sending.
	 */
	private String[] pointItem = new String[]{"1,000","2,000","3,000","4,000","5,000"};

	// JSON
	private NetworkUserServiceByJSON mJson;
	private GetMbrPointTask mGetMbrPointTask = null;
	/**
	 * Non-null while a send runs, and the click handler starts no new send until it is reset in
	 * onPostExecute or onCancelled.
	 */
	private SendPointTask mSendPointTask = null;


	/**
	 * Null until a friend comes back from the selector, and set to null again by the delete
	 * button.
	 */
	private FriendData mSelFriendData = null;

	protected void onResume() {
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
		stopProgress();
	}

	@Override
	public void onDestroy() {
		networkDeleteObserver(this);
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getActionBar().setTitle(getResources().getString(R.string.title_activity_point_send));
		ActionBarCompat.setDisplayHomeAsUpEnabled(this, true);
		setContentView(R.layout.activity_point_send);

		networkStateMonitorConnection(this);
		((TextView) findViewById(R.id.TextView_msg_send)).setText(Html.fromHtml(getString(R.string.msg_point_send)));

		mMyPointText = (TextView)findViewById(R.id.TextView_Send_Point);
		mSendPointText = (EditText) findViewById(R.id.TextView_Gift_Point);
		mFriendArea = findViewById(R.id.RelativeLayout_FriendView);
		mFriendName = (TextView)findViewById(R.id.TextView_Name);
		mFriendThumb = (NetworkImageViewCircle)findViewById(R.id.ImageView_Thumb);
		mFriendThumb.setImageUrl(null, null);
		mFriendThumb.setDefaultImageResId(R.drawable.profile_thumbnail_s);

		findViewById(R.id.ImageView_Del).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears the selection and swaps the friend card back to the find-friend button,
				// the reverse of onActivityResult.
				mSelFriendData = null;
				mFriendArea.setVisibility(View.GONE);
				findViewById(R.id.RelativeLayout_ButtonView).setVisibility(View.VISIBLE);
			}
		});

		findViewById(R.id.Button_Find_Friend).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(getApplicationContext(), PointSelFriendActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(i, POPUP_SHARE);
			}
		});

		findViewById(R.id.Button_Send_Point).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A send needs a selected friend whose ID is at least 2 characters long.
				if(mSelFriendData == null || mSelFriendData.getFrID().length() < 2) {
					ShowToastMsg(getResources().getString(R.string.msg_please_select_friend));
					return;
				}

				if(mSendPointTask == null) {
					showProgress(true);
					mSendPointTask = new SendPointTask();
					// The amount is the field text with commas and the point-unit string removed
					// and then trimmed, so "2,000" plus the unit becomes "2000"; it is passed as a
					// string without parsing.
					mSendPointTask.execute(
							new String[] {
									mSelFriendData.getFrID()
									,mSendPointText.getText().toString().replace(",", "").replace(getResources().getString(R.string.msg_point),"").trim()
							}
					);
				}

			}
		});

		// The field and the surrounding area open the same dialog, and either one writes the
		// chosen value plus the unit into the field.
		mSendPointText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder alert = new AlertDialog.Builder(PointSendActivity.this);
				alert.setTitle(getResources().getString(R.string.msg_please_select_gift_point))
						.setItems(pointItem, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								mSendPointText.setText(pointItem[which] + getResources().getString(R.string.msg_point));
							}
						})
						.setNeutralButton(getResources().getString(R.string.button_cancel), null)
						.show();
			}
		});
		findViewById(R.id.RelativeLayout_SendPoint_Area).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder alert = new AlertDialog.Builder(PointSendActivity.this);
				alert.setTitle(getResources().getString(R.string.msg_please_select_gift_point))
						.setItems(pointItem, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								mSendPointText.setText(pointItem[which] + getResources().getString(R.string.msg_point));
							}
						})
						.setNeutralButton(getResources().getString(R.string.button_cancel), null)
						.show();
			}
		});

		// The balance is fetched once, when the screen is created.
		if(mGetMbrPointTask == null) {
			showProgress(true);
			mGetMbrPointTask = new GetMbrPointTask();
			mGetMbrPointTask.execute(new Void[] {null});
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean _r = false;
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				_r = true;
				break;
			default:
				_r = super.onOptionsItemSelected(item);
				break;
		}
		return _r;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled, which the selector sets with -1; cancelled returns leave the
		// current selection in place.
		if (resultCode == android.app.Activity.RESULT_OK) {
			switch(requestCode) {
				case POPUP_SHARE:
					mSelFriendData =(FriendData) data.getExtras().getParcelable("sel_friend");
					// Uses the same label format as the selector's rows: the name, then the
					// contact name in parentheses when it is non-empty.
					mFriendName.setText(mSelFriendData.getFrName() !=null?mSelFriendData.getFrName() +(!"".equalsIgnoreCase(mSelFriendData.getCtName())?" ("+mSelFriendData.getCtName()+")":""):mSelFriendData.getCtName());

					// Uses the "_padlist.jpg" variant. Keys of 5 characters or fewer show the
					// default image.
					if(mSelFriendData.getFrThumb().length() > 5) {
						String _url = "http://images.example/LocalThumbnail/"+ mSelFriendData.getFrThumb().substring(0,1) +"/" + mSelFriendData.getFrThumb()+ "_padlist.jpg";
						mFriendThumb.setImageUrl(_url, ImageCacheManager.getInstance().getImageLoader());
					} else {
						mFriendThumb.setImageUrl(null, null);
					}

					// Hides the find button and shows the friend card.
					findViewById(R.id.RelativeLayout_ButtonView).setVisibility(View.GONE);
					mFriendArea.setVisibility(View.VISIBLE);
					break;
				default:
					break;
			}
		}
	}


	@Override
	public void update(Observable observable, Object data) {

	}


	/**
	 * Fetches "MbrPnt" as a string; that string is itself JSON and is parsed in onPostExecute.
	 */
	public class GetMbrPointTask extends AsyncTask<Void, Void, Boolean> {
		String _msg = "";
		String _data = "";
		@Override
		protected Boolean doInBackground(Void... params) {
			Boolean _r;
			if(mJson == null) mJson = NetworkUserServiceByJSON.getInstance();
			JSONObject _jsonOb = new JSONObject();
			try {
				_jsonOb = mJson.getMbrPoint(mDataManager.getAccessToken());
				if(_jsonOb == null) {
					_r = false;
				}else {
					_data = _jsonOb.getString("MbrPnt");
					_r = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				_r = false;
			}
			return _r;
		}

		@Override
		protected void onPostExecute(final Boolean success) {
			mGetMbrPointTask = null;
			showProgress(false);
			if (success) {
				try {
					JSONObject json = new JSONObject(_data);

					int iCurPnt	= 0;
					// org.json returns JSONObject.NULL as the text "null", so a null CurPnt is
					// shown as 0.
					if(json.getString("CurPnt") == null || "null".equalsIgnoreCase(json.getString("CurPnt"))) {
						iCurPnt = 0;
					}else{
						iCurPnt = json.getInt("CurPnt");
					}
					// A missing or "null" PremExtraStr is stored as an empty string.
					mDataManager.setPremiumTime((json.getString("PremExtraStr") == null || "null".equalsIgnoreCase(json.getString("PremExtraStr")))?"":json.getString("PremExtraStr"));
					// DecimalFormat groups digits by the default locale, for example 12500 becomes
					// "12,500" in an English locale.
					mMyPointText.setText(new DecimalFormat().format(iCurPnt));
				} catch (Exception e) { e.printStackTrace();}
			}else {
				ShowToastMsg(getResources().getString(R.string.msg_retry_please));
			}
		}

		@Override
		protected void onCancelled() {
			mGetMbrPointTask = null;
			showProgress(false);
		}
	}

	/**
	 * Parameters are the friend ID first, then the stripped amount.
	 */
	public class SendPointTask extends AsyncTask<String, Void, Boolean> {
		String _msg = "";
		String _data = "";
		@Override
		protected Boolean doInBackground(String... param) {
			Boolean _r;
			if(mJson == null) mJson = NetworkUserServiceByJSON.getInstance();
			JSONObject _jsonOb = new JSONObject();
			try {
				_jsonOb = mJson.sendPoint(param[0].trim(), param[1].trim(), mDataManager.getAccessToken());
				if(_jsonOb == null) {
					_r = false;
				}else {
					_msg = _jsonOb.getJSONObject("returnValue").getString("Message");
					// The send counts as successful only when returnValue.Code is 1;
					// returnValue.Message is kept whether it succeeds or not.
					_r = (_jsonOb.getJSONObject("returnValue").getInt("Code") == 1) ? true:false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				_r = false;
			}
			return _r;
		}

		@Override
		protected void onPostExecute(final Boolean success) {
			mSendPointTask = null;
			showProgress(false);
			// The server message is shown either way; if no response was parsed, _msg is still "".
			ShowToastMsg(_msg);
			// Only a successful send closes the screen; on failure the user stays and can retry.
			if(success) finish();
		}

		@Override
		protected void onCancelled() {
			mSendPointTask = null;
			showProgress(false);
		}
	}
}
