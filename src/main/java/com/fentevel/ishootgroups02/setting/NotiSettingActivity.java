/*
 * Notification settings screen with three controls: sound and vibration toggles that are saved on
 * the device, and a quiet-hours mode whose on/off state and start and end hours are sent to the
 * server. On create it builds the views, fills them from values stored in mDataManager, then
 * fetches the member's settings from the REST API, stores them and fills the views again.
 * Quiet-hour changes go through setNoti, which runs at most one NightTask at a time. Only a
 * successful server reply updates the quiet-mode checkbox, the labels and mDataManager.
 */
package com.fentevel.ishootgroups02.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fentevel.data.ActionBarCompat;
import com.fentevel.ishootgroups02.CommonActivity;
import com.fentevel.ishootgroups02.R;
import com.fentevel.network.NetworkUserServiceByJSON;
import com.fentevel.network.Observable;
import com.fentevel.network.Observer;
import com.fentevel.network.RestApiManager;

import org.json.JSONObject;

/**
 * 설정>알림 화면
 *
 */
public class NotiSettingActivity extends CommonActivity implements Observer {
	
	/**
	 * Checkboxes for sound, vibration and quiet mode, in that order.
	 */
	private CheckBox mCheck1, mCheck2, mCheck3;
	private TextView mStartTimeText, mEndTimeText;
	private TextView mStartText, mEndText;
	/**
	 * Hour indexes into timeItem; the value 24 is shown as empty text by getTimeString.
	 */
	private int mStartTime, mEndTime;
	
	/**
	 * In-memory copies of the three checkbox states; bSetTime holds the quiet-mode state last
	 * loaded or confirmed by the server.
	 */
	private boolean bSound = true, bVib = true, bSetTime = false;
	private String [] timeItem;
	private NetworkUserServiceByJSON mJson;
	/**
	 * Non-null while a quiet-mode request is running; setNoti checks it to ignore extra taps.
	 */
	private NightTask mNightTask = null;

	@Override
	protected void onResume()
	{
		// The observer is registered on every resume but removed only in onDestroy.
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
	protected void onStop()
	{
		super.onStop();
		// Hides any progress indicator once the screen is no longer visible.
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
		ActionBarCompat.setDisplayHomeAsUpEnabled(this, true);
		getActionBar().setTitle(getResources().getString(R.string.title_activity_noti_setting));
		setContentView(R.layout.activity_noti_setting);
		networkStateMonitorConnection(this);
		
		mCheck1 = (CheckBox)findViewById(R.id.ck_noti_1);
		mCheck2 = (CheckBox)findViewById(R.id.ck_noti_2);
		mCheck3 = (CheckBox)findViewById(R.id.ck_noti_3);
		
		mStartText = (TextView)findViewById(R.id.TextView_Noti_Start);
		mStartTimeText = (TextView)findViewById(R.id.TextView_Noti_Start_time);
		mEndText = (TextView)findViewById(R.id.TextView_Noti_End);
		mEndTimeText = (TextView)findViewById(R.id.TextView_Noti_End_Time);
		// Hour labels for both pickers; the index of the tapped row becomes the stored hour.
		timeItem = getResources().getStringArray(R.array.alram_array);
		
		findViewById(R.id.RelativeLayout_NotiSetting_Area1).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				// Sound is a local setting: it is flipped, shown and persisted through
				// saveLoginInfo with no server call.
				bSound = !bSound;
				mCheck1.setChecked(bSound);
				mDataManager.setNotiSound(bSound);
				mDataManager.saveLoginInfo(getApplicationContext());
			}
		});
		
		findViewById(R.id.RelativeLayout_NotiSetting_Area2).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				bVib = !bVib;
				mCheck2.setChecked(bVib);
				mDataManager.setNotiVibrate(bVib);
				mDataManager.saveLoginInfo(getApplicationContext());
			}
		});
		
		findViewById(R.id.RelativeLayout_NotiSetting_Area3).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				// Asks for the opposite state; bSetTime itself flips only when NightTask reports
				// success.
				setNoti(!bSetTime);
			}
		});

		findViewById(R.id.RelativeLayout_NotiSetting_Area4).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				// The start hour can be picked only while quiet mode is on; otherwise the tap does
				// nothing.
				if(bSetTime)
				{
					new AlertDialog.Builder(NotiSettingActivity.this)
					.setTitle(getResources().getString(R.string.msg_select_start_time))
					.setItems(timeItem, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int index) 
						{
							// The index is stored before the request so that NightTask sends it.
							// setNoti(bSetTime) resends the current on/off state with the new
							// hours.
							mStartTime = index;
							setNoti(bSetTime);
						}
					})
					.setNeutralButton(getResources().getString(R.string.button_close), null)
					.show();
				}
			}
		});
		
		findViewById(R.id.RelativeLayout_NotiSetting_Area5).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				if(bSetTime)
				{
					new AlertDialog.Builder(NotiSettingActivity.this)
					.setTitle(getResources().getString(R.string.msg_select_end_time))
					.setItems(timeItem, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int index) 
						{
							mEndTime  = index;
							setNoti(bSetTime);
						}
					})
					.setNeutralButton(getResources().getString(R.string.button_close), null)
					.show();
				}
			}
		});
		
		// First fills the views from locally saved values, so the screen is usable before the
		// server replies.
		setCheckUI();
		
		showProgress(true);
		getUserInfoApi();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void update(Observable o, Object obj)
	{
	}
	
	/**
	 * 야간조용모드 관리 setting
	 */
	public void setNoti(boolean _show)
	{
		// If a request is already running the call is dropped, but any hour already written into
		// mStartTime or mEndTime stays in the field.
		if(mNightTask == null)
		{
			showProgress(true);
			mNightTask = new NightTask();
			// The state travels as "1" or "0" and doInBackground parses it back with
			// Integer.valueOf.
			mNightTask.execute(_show?"1":"0");
		}
	}
	
	public void setTimeTextColor()
	{
		if(bSetTime)
		{
			mStartText.setTextColor(getResources().getColor(R.color.text_black));
			mStartTimeText.setTextColor(getResources().getColor(R.color.text_black));
			mEndText.setTextColor(getResources().getColor(R.color.text_black));
			mEndTimeText.setTextColor(getResources().getColor(R.color.text_black));
		}
		else
		{
			mStartText.setTextColor(getResources().getColor(R.color.text_gray));
			mStartTimeText.setTextColor(getResources().getColor(R.color.text_gray));
			mEndText.setTextColor(getResources().getColor(R.color.text_gray));
			mEndTimeText.setTextColor(getResources().getColor(R.color.text_gray));
		}
	}
	
	/**
	 * 설정값 조회 API 
	 */
	private void getUserInfoApi()
	{
		RestApiManager.getInstance().getUserInfo(new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response)
			{
				// A null response is treated like a network error: a retry message is shown and
				// the screen closes.
				if ( null == response )
				{
					ShowToastMsg(getResources().getString(R.string.msg_retry_please));
					finish();
				} else {
					try
					{
						JSONObject jmbr = response.getJSONObject("Mbr");
						mDataManager.setNotiEncState(jmbr.getInt("ShootingNoti") == 1);
						mDataManager.setNotiShootState(jmbr.getInt("OpnNoti") == 1);
						mDataManager.setNotiMusic(jmbr.getInt("MusicNoti") == 1);
						mDataManager.setNotiPhoto(jmbr.getInt("PhotoNoti") == 1);
						mDataManager.setNotiTextState(jmbr.getInt("TxtNoti") == 1);
						mDataManager.setNotiRepState(jmbr.getInt("ReplyNoti") == 1);
						mDataManager.setNotiHopeState(jmbr.getInt("HopeNoti") == 1);
						mDataManager.setNotiFindMedia(jmbr.getInt("FindNoti") == 1);
						mDataManager.setNotiFriend(jmbr.getInt("FrdNoti") == 1);
						// The hour is read from the first two characters of the trimmed string, so
						// "22:00" gives 22. A value that is empty or only the text "null" falls
						// back to 0 for the start hour and to 6 for the end hour.
						mDataManager.setNotiHideStart(jmbr.getString("MannerStartTime") != null && jmbr.getString("MannerStartTime").trim().replace("null", "").length() >= 1 ? Integer.parseInt(jmbr.getString("MannerStartTime").trim().substring(0,2)) : 0);
						mDataManager.setNotiHideEnd(jmbr.getString("MannerEndTime") != null && jmbr.getString("MannerEndTime").trim().replace("null", "").length() >= 1 ? Integer.parseInt(jmbr.getString("MannerEndTime").trim().substring(0,2)) : 6);
						mDataManager.setNotiHide(jmbr.getInt("MannerNoti") == 1);
						// Refreshes every control from the values just stored.
						setCheckUI();
					} catch (Exception e) {
						e.printStackTrace();						
						ShowToastMsg(getResources().getString(R.string.msg_retry_please));
					}
				}
				// Reached after both success and failure of parsing, and also after finish() in
				// the null branch.
				showProgress(false);
			} // end of onResponse
			
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error)
			{
				showProgress(false);
				ShowToastMsg(getResources().getString(R.string.msg_retry_please));
				finish();
			} // end of onErrorResponse
			
		});
	}
	
	public String getTimeString(int time)
	{
		// Any value other than 24 indexes timeItem directly, so it must be less than the array's
		// length.
		return time == 24 ? "" : timeItem[time]; 
	}
	
	
	public void setCheckUI()
	{
		// Reloads every field from mDataManager, which replaces any hour picked but not yet
		// confirmed.
		bSound = mDataManager.getNotiSound();
		bVib = mDataManager.getNotiVibrate();

		bSetTime = mDataManager.getNotiHide();
		mStartTime = mDataManager.getNotiHideStart();
		mEndTime = mDataManager.getNotiHideEnd();

		mStartTimeText.setText(getTimeString(mStartTime));
		mEndTimeText.setText(getTimeString(mEndTime));

		mCheck1.setChecked(bSound);
		mCheck2.setChecked(bVib);
		mCheck3.setChecked(bSetTime);
		setTimeTextColor();
	}
	
	public class NightTask extends AsyncTask<Object, Void, Boolean>
	{
		/**
		 * The message shown when the request fails before the server's own message is read.
		 */
		String _msg = getResources().getString(R.string.msg_retry_please);
		/**
		 * The requested state; it is copied to bSetTime only on success.
		 */
		boolean _set = false;
		
		@Override
		protected Boolean doInBackground(Object... params)
		{
			// The service singleton is fetched on first use and kept in the activity field.
			if(mJson == null)
			{
				mJson = NetworkUserServiceByJSON.getInstance();
			}
			
			boolean bRtn = false;
			JSONObject json = new JSONObject();
			try
			{
				_set = Integer.valueOf(params[0].toString()) == 1 ? true : false;
				// Sends the state and the current hour indexes with the access token. The hour
				// fields are read on the background thread.
				json = mJson.setNightSet(_set, mStartTime, mEndTime, mDataManager.getAccessToken());
				if(json == null)
				{
					bRtn = false;
				}
				else
				{
					// Code 1 means success; any other code makes the server's message a failure
					// notice.
					if(json.getJSONObject("ReturnValue").getInt("Code") == 1)
					{
						bRtn = true;
						_msg = json.getJSONObject("ReturnValue").getString("Message");
					}
					else
					{
						bRtn = false;
						_msg = json.getJSONObject("ReturnValue").getString("Message");
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				bRtn = false;
			}
			
			return bRtn;
		}

		@Override
		protected void onPostExecute(final Boolean success)
		{
			// Cleared first so that a later setNoti call can start a new task.
			mNightTask = null;
			showProgress(false);
			ShowToastMsg(_msg);
			
			if(success)
			{
				// Applies the requested state and the hours to the checkbox, label colours, time
				// labels and mDataManager.
				bSetTime = _set;
				mCheck3.setChecked(bSetTime);
				mDataManager.setNotiHide(bSetTime);
				setTimeTextColor();
				mStartTimeText.setText(getTimeString(mStartTime));
				mDataManager.setNotiHideStart(mStartTime);
				mEndTimeText.setText(getTimeString(mEndTime));
				mDataManager.setNotiHideEnd(mEndTime);
			}
		}

		@Override
		protected void onCancelled()
		{
			// Also cleared on cancel; otherwise setNoti would ignore every later request.
			mNightTask = null;
			showProgress(false);
		}
	}

}
