/*
 * Shows nine notification on/off settings as checkboxes and keeps them in step with the server. On
 * creation it draws the locally held states from mDataManager, then asks RestApiManager for the
 * member record and overwrites the nine flags plus the quiet-hour settings before redrawing.
 * Tapping one of the nine rows starts a NotiTask, which sends all nine flags with the tapped one
 * inverted. Only when the server answers with code 1 does it flip the local flag and its checkbox.
 * The mNotiTask field acts as a single-request guard, so only one toggle can be in flight at a
 * time. The activity registers itself as a network observer in onResume and removes itself in
 * onDestroy, but its update callback is empty.
 */
package com.fentevel.ishootgroups02.setting;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;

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

public class NotiCheckActivity extends CommonActivity implements Observer {
	/**
	 * Non-null exactly while a toggle request runs; the click listener checks it and onPostExecute
	 * or onCancelled clear it, so taps made in between are dropped rather than queued.
	 */
	private NotiTask mNotiTask = null;
	/**
	 * Fetched lazily on the first NotiTask run, then reused by later tasks of this activity.
	 */
	private NetworkUserServiceByJSON mJson;
	
	/**
	 * Tappable rows; the listener turns each row's id into the position string 1 to 9 that selects
	 * which flag NotiTask inverts.
	 */
	private View mCheckArea1;
	private View mCheckArea2;
	private View mCheckArea3;
	private View mCheckArea4;
	private View mCheckArea5;
	private View mCheckArea6;
	private View mCheckArea7;
	private View mCheckArea8;
	private View mCheckArea9;
	
	/**
	 * Info areas, each opening a dialog that explains the matching setting; they do not change any
	 * setting.
	 */
	private View mGuideArea1;
	private View mGuideArea2;
	private View mGuideArea3;
	private View mGuideArea4;
	private View mGuideArea5;
	private View mGuideArea6;
	private View mGuideArea7;
	private View mGuideArea8;
	private View mGuideArea9;
	
	/**
	 * Mirrors of the nine flags in mDataManager, written only by setCheckUI and onPostExecute, in
	 * the same 1 to 9 order as the rows.
	 */
	private CheckBox mCheck1;
	private CheckBox mCheck2;
	private CheckBox mCheck3;
	private CheckBox mCheck4;
	private CheckBox mCheck5;
	private CheckBox mCheck6;
	private CheckBox mCheck7;
	private CheckBox mCheck8;
	private CheckBox mCheck9;
	
	/**
	 * Maps a row to its position, e.g. a tap on Area3 runs NotiTask with "3", which inverts the
	 * music flag. The progress indicator is shown only when a task actually starts, so an ignored
	 * tap leaves the UI as it is.
	 */
	private View.OnClickListener mCheckClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()){
			case R.id.RelativeLayout_NotiCheck_Area1:
				if(mNotiTask == null){
					showProgress(true);
					mNotiTask = new NotiTask();
					mNotiTask.execute("1");
				}
				break;
			case R.id.RelativeLayout_NotiCheck_Area2:
				if(mNotiTask == null){
					showProgress(true);
					mNotiTask = new NotiTask();
					mNotiTask.execute("2");
				}
				break;
			case R.id.RelativeLayout_NotiCheck_Area3:
				if(mNotiTask == null){
					showProgress(true);
					mNotiTask = new NotiTask();
					mNotiTask.execute("3");
				}
				break;
			case R.id.RelativeLayout_NotiCheck_Area4:
				if(mNotiTask == null){
					showProgress(true);
					mNotiTask = new NotiTask();
					mNotiTask.execute("4");
				}
				break;
			case R.id.RelativeLayout_NotiCheck_Area5:
				if(mNotiTask == null){
					showProgress(true);
					mNotiTask = new NotiTask();
					mNotiTask.execute("5");
				}
				break;
			case R.id.RelativeLayout_NotiCheck_Area6:
				if(mNotiTask == null){
					showProgress(true);
					mNotiTask = new NotiTask();
					mNotiTask.execute("6");
				}
				break;
			case R.id.RelativeLayout_NotiCheck_Area7:
				if(mNotiTask == null){
					showProgress(true);
					mNotiTask = new NotiTask();
					mNotiTask.execute("7");
				}
				break;
				
			case R.id.RelativeLayout_NotiCheck_Area8:
				if(mNotiTask == null){
					showProgress(true);
					mNotiTask = new NotiTask();
					mNotiTask.execute("8");
				}
				break;
			case R.id.RelativeLayout_NotiCheck_Area9:
				if(mNotiTask == null){
					showProgress(true);
					mNotiTask = new NotiTask();
					mNotiTask.execute("9");
				}
				break;
			}
		}
		
	};
	
	/**
	 * Registers this activity with the shared network monitor before the superclass resumes; the
	 * matching removal happens only in onDestroy.
	 */
	@Override
	protected void onResume() {
		networkAddObserver(this);
		super.onResume();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	};
	
	@Override
	protected void onPause() {
		
		super.onPause();
		
	}
	
	/**
	 * Hides any progress indicator still showing when the screen leaves view, for example while
	 * the initial load or a toggle is pending.
	 */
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
	
	/**
	 * The order matters: setContentView must come before the lookups, the guide fields must be set
	 * before setGuideClickDialog, and the checkbox fields must be set before setCheckUI; otherwise
	 * those calls hit null views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBarCompat.setDisplayHomeAsUpEnabled(this,true);
		getActionBar().setTitle(getResources().getString(R.string.title_activity_noti_check));
		
		setContentView(R.layout.activity_noti_check);
		networkStateMonitorConnection(this);
		
		mCheckArea1 = (View)findViewById(R.id.RelativeLayout_NotiCheck_Area1);
		mCheckArea2 = (View)findViewById(R.id.RelativeLayout_NotiCheck_Area2);
		mCheckArea3 = (View)findViewById(R.id.RelativeLayout_NotiCheck_Area3);
		mCheckArea4 = (View)findViewById(R.id.RelativeLayout_NotiCheck_Area4);
		mCheckArea5 = (View)findViewById(R.id.RelativeLayout_NotiCheck_Area5);
		mCheckArea6 = (View)findViewById(R.id.RelativeLayout_NotiCheck_Area6);
		mCheckArea7 = (View)findViewById(R.id.RelativeLayout_NotiCheck_Area7);
		mCheckArea8 = (View)findViewById(R.id.RelativeLayout_NotiCheck_Area8);
		mCheckArea9 = (View)findViewById(R.id.RelativeLayout_NotiCheck_Area9);
		mGuideArea1 = (View)findViewById(R.id.LinearLayout_NotiCheck_Area1);
		mGuideArea2 = (View)findViewById(R.id.LinearLayout_NotiCheck_Area2);
		mGuideArea3 = (View)findViewById(R.id.LinearLayout_NotiCheck_Area3);
		mGuideArea4 = (View)findViewById(R.id.LinearLayout_NotiCheck_Area4);
		mGuideArea5 = (View)findViewById(R.id.LinearLayout_NotiCheck_Area5);
		mGuideArea6 = (View)findViewById(R.id.LinearLayout_NotiCheck_Area6);
		mGuideArea7 = (View)findViewById(R.id.LinearLayout_NotiCheck_Area7);
		mGuideArea8 = (View)findViewById(R.id.LinearLayout_NotiCheck_Area8);
		mGuideArea9 = (View)findViewById(R.id.LinearLayout_NotiCheck_Area9);
		
		// Attaches the nine explanation dialogs; relies on the mGuideArea fields assigned just
		// above.
		setGuideClickDialog();
		
		mCheck1 = (CheckBox)findViewById(R.id.ck_noti_1);
		mCheck2 = (CheckBox)findViewById(R.id.ck_noti_2);
		mCheck3 = (CheckBox)findViewById(R.id.ck_noti_3);
		mCheck4 = (CheckBox)findViewById(R.id.ck_noti_4);
		mCheck5 = (CheckBox)findViewById(R.id.ck_noti_5);
		mCheck6 = (CheckBox)findViewById(R.id.ck_noti_6);
		mCheck7 = (CheckBox)findViewById(R.id.ck_noti_7);
		mCheck8 = (CheckBox)findViewById(R.id.ck_noti_8);
		mCheck9 = (CheckBox)findViewById(R.id.ck_noti_9);
		
		mCheckArea1.setOnClickListener(mCheckClickListener);
		mCheckArea2.setOnClickListener(mCheckClickListener);
		mCheckArea3.setOnClickListener(mCheckClickListener);
		mCheckArea4.setOnClickListener(mCheckClickListener);
		mCheckArea5.setOnClickListener(mCheckClickListener);
		mCheckArea6.setOnClickListener(mCheckClickListener);
		mCheckArea7.setOnClickListener(mCheckClickListener);
		mCheckArea8.setOnClickListener(mCheckClickListener);
		mCheckArea9.setOnClickListener(mCheckClickListener);
		
		// Shows the states already held in mDataManager at once, so the boxes are filled before
		// the server reply arrives.
		setCheckUI();
		
		// The progress indicator stays up until either listener in getUserInfoApi hides it.
		showProgress(true);
		getUserInfoApi();
		
	}
	
	/**
	 * The action-bar up arrow closes this screen; other items go to the superclass.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == android.R.id.home){
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Each guide area gets its own dialog built from a title string and a detail string. The OK
	 * button has no listener, so it only dismisses the dialog.
	 */
	public void setGuideClickDialog(){
		mGuideArea1.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(NotiCheckActivity.this)
				.setTitle(getResources().getString(R.string.msg_noti_media))
				.setMessage(getResources().getString(R.string.msg_noti_detail1))
				.setPositiveButton(getResources().getString(R.string.button_ok), null)
				.show();
			}
		});
		
		mGuideArea2.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(NotiCheckActivity.this)
				.setTitle(getResources().getString(R.string.msg_noti_media_play_available))
				.setMessage(getResources().getString(R.string.msg_noti_detail2))
				.setPositiveButton(getResources().getString(R.string.button_ok), null)
				.show();
			}
		});
		
		mGuideArea3.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(NotiCheckActivity.this)
				.setTitle(getResources().getString(R.string.msg_noti_music))
				.setMessage(getResources().getString(R.string.msg_noti_detail3))
				.setPositiveButton(getResources().getString(R.string.button_ok), null)
				.show();
			}
		});
		
		mGuideArea4.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(NotiCheckActivity.this)
				.setTitle(getResources().getString(R.string.msg_noti_photo))
				.setMessage(getResources().getString(R.string.msg_noti_detail4))
				.setPositiveButton(getResources().getString(R.string.button_ok), null)
				.show();
			}
		});
		
		mGuideArea5.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(NotiCheckActivity.this)
				.setTitle(getResources().getString(R.string.msg_noti_txt))
				.setMessage(getResources().getString(R.string.msg_noti_detail5))
				.setPositiveButton(getResources().getString(R.string.button_ok), null)
				.show();
			}
		});
		
		mGuideArea6.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(NotiCheckActivity.this)
				.setTitle(getResources().getString(R.string.msg_noti_reply_and_feel))
				.setMessage(getResources().getString(R.string.msg_noti_detail6))
				.setPositiveButton(getResources().getString(R.string.button_ok), null)
				.show();
			}
		});
		
		mGuideArea7.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(NotiCheckActivity.this)
				.setTitle(getResources().getString(R.string.msg_noti_want_media))
				.setMessage(getResources().getString(R.string.msg_noti_detail7))
				.setPositiveButton(getResources().getString(R.string.button_ok), null)
				.show();
			}
		});
		
		mGuideArea8.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(NotiCheckActivity.this)
				.setTitle(getResources().getString(R.string.msg_noti_find_media))
				.setMessage(getResources().getString(R.string.msg_noti_detail8))
				.setPositiveButton(getResources().getString(R.string.button_ok), null)
				.show();
			}
		});
		
		mGuideArea9.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(NotiCheckActivity.this)
				.setTitle(getResources().getString(R.string.msg_noti_friend))
				.setMessage(getResources().getString(R.string.msg_noti_detail9))
				.setPositiveButton(getResources().getString(R.string.button_ok), null)
				.show();
			}
		});
	}
	
	/**
	 * Loads the current member record through the RestApiManager singleton; Volley calls these
	 * listeners on the main thread, so views are touched directly. A null response or a network
	 * error closes the screen with a retry toast, while a malformed record keeps the screen open
	 * with whatever flags were already stored.
	 */
	private void getUserInfoApi(){
		RestApiManager.getInstance().getUserInfo(new Response.Listener<JSONObject>(){
			@Override
			public void onResponse(JSONObject response) {
				if(response == null){
					ShowToastMsg(getResources().getString(R.string.msg_retry_please));
					finish();
				}else{
					try {
						// All setting fields are read from the nested Mbr object; if it is absent,
						// getJSONObject throws and the catch below handles it.
						JSONObject jmbr = response.getJSONObject("Mbr");
						
						// Each flag is true only when the server sends exactly 1. Setters run in
						// order, so if a key is missing or a time fails to parse, the later
						// setters are skipped and earlier fields stay updated; the catch then
						// redraws the boxes and asks the user to retry.
						mDataManager.setNotiEncState((jmbr.getInt("ShootingNoti") == 1) ? true : false);
						mDataManager.setNotiShootState((jmbr.getInt("OpnNoti") == 1) ? true : false);
						mDataManager.setNotiMusic((jmbr.getInt("MusicNoti") == 1) ? true : false);
						mDataManager.setNotiPhoto((jmbr.getInt("PhotoNoti") == 1) ? true : false);
						mDataManager.setNotiTextState((jmbr.getInt("TxtNoti") == 1) ? true : false);
						mDataManager.setNotiRepState((jmbr.getInt("ReplyNoti") == 1) ? true : false);
						mDataManager.setNotiHopeState((jmbr.getInt("HopeNoti") == 1) ? true : false);
						
						mDataManager.setNotiFindMedia((jmbr.getInt("FindNoti") == 1) ? true : false);
						mDataManager.setNotiFriend((jmbr.getInt("FrdNoti") == 1) ? true : false);
						
						// Quiet hours: the hour is taken from the first two characters of the time string
						mDataManager.setNotiHideStart((jmbr.getString("MannerStartTime") != null && jmbr.getString("MannerStartTime").trim().replace("null", "").length() >= 1) ? Integer.parseInt(jmbr.getString("MannerStartTime").trim().substring(0, 2)) : 0);
						// Same rule as the start time, but with a default of 6. For example,
						// "07:30" gives 7, while an empty value or the text "null" gives 6. A
						// one-character value such as "7" passes the length test, but substring(0,
						// 2) throws, so the catch runs.
						mDataManager.setNotiHideEnd((jmbr.getString("MannerEndTime") != null && jmbr.getString("MannerEndTime").trim().replace("null", "").length() >= 1) ? Integer.parseInt(jmbr.getString("MannerEndTime").trim().substring(0, 2)) : 6);
						mDataManager.setNotiHide((jmbr.getInt("MannerNoti") == 1) ? true : false);
						
						setCheckUI();
					} catch (Exception e) {
						e.printStackTrace();
						setCheckUI();
						ShowToastMsg(getResources().getString(R.string.msg_retry_please));
					}
					
				}
				// Reached after success, after a caught exception, and after finish() on a null
				// response, so the indicator is always hidden once a reply is handled.
				showProgress(false);
			}
		}, new Response.ErrorListener(){
			@Override
			public void onErrorResponse(VolleyError error) {
				showProgress(false);
				ShowToastMsg(getResources().getString(R.string.msg_retry_please));
				finish();
			}
		});
	}
	
	/**
	 * Copies the nine stored flags onto the checkboxes in position order; it is safe to call
	 * repeatedly because it only reads mDataManager.
	 */
	public void setCheckUI(){
		mCheck1.setChecked(mDataManager.getNotiEncState());
		mCheck2.setChecked(mDataManager.getNotiShootState());
		mCheck3.setChecked(mDataManager.getNotiMusic());
		mCheck4.setChecked(mDataManager.getNotiPhoto());
		mCheck5.setChecked(mDataManager.getNotiTextState());
		mCheck6.setChecked(mDataManager.getNotiRepState());
		mCheck7.setChecked(mDataManager.getNotiHopeState());
		mCheck8.setChecked(mDataManager.getNotiFindMedia());
		mCheck9.setChecked(mDataManager.getNotiFriend());
	}
	
	/**
	 * Runs one toggle request for the position passed as its single parameter. The blocking
	 * network call happens in doInBackground; the result and local state change are applied in
	 * onPostExecute on the UI thread.
	 */
	public class NotiTask extends AsyncTask<String, Void, Boolean> {
		/**
		 * Defaults to the retry message and is replaced by the server's Message whenever a
		 * ReturnValue is read, so the toast shows the server text on both success and refusal.
		 */
		String _msg = getResources().getString(R.string.msg_retry_please);
		/**
		 * Stays -1 if the parameter cannot be parsed; then onPostExecute matches no case and
		 * nothing is flipped.
		 */
		int pos = -1;
		@Override
		protected Boolean doInBackground(String... params) {
			if(mJson == null)
				mJson = NetworkUserServiceByJSON.getInstance();
			try{
				JSONObject json = new JSONObject();
				pos = Integer.parseInt(params[0]);
				
				// Send all settings with the tapped one flipped; local state is flipped only on success
				switch(pos){
					case 1:
						json = mJson.setNoti(!mDataManager.getNotiEncState(), mDataManager.getNotiShootState(), mDataManager.getNotiMusic(), mDataManager.getNotiPhoto(), mDataManager.getNotiTextState(), mDataManager.getNotiRepState(), mDataManager.getNotiHopeState(), mDataManager.getNotiFindMedia(), mDataManager.getNotiFriend(), mDataManager.getAccessToken());
						break;
					case 2:
						json = mJson.setNoti(mDataManager.getNotiEncState(), !mDataManager.getNotiShootState(), mDataManager.getNotiMusic(), mDataManager.getNotiPhoto(), mDataManager.getNotiTextState(), mDataManager.getNotiRepState(), mDataManager.getNotiHopeState(), mDataManager.getNotiFindMedia(), mDataManager.getNotiFriend(), mDataManager.getAccessToken());
						break;
					case 3:
						json = mJson.setNoti(mDataManager.getNotiEncState(), mDataManager.getNotiShootState(), !mDataManager.getNotiMusic(), mDataManager.getNotiPhoto(), mDataManager.getNotiTextState(), mDataManager.getNotiRepState(), mDataManager.getNotiHopeState(), mDataManager.getNotiFindMedia(), mDataManager.getNotiFriend(), mDataManager.getAccessToken());
						break;
					case 4:
						json = mJson.setNoti(mDataManager.getNotiEncState(), mDataManager.getNotiShootState(), mDataManager.getNotiMusic(), !mDataManager.getNotiPhoto(), mDataManager.getNotiTextState(), mDataManager.getNotiRepState(), mDataManager.getNotiHopeState(), mDataManager.getNotiFindMedia(), mDataManager.getNotiFriend(), mDataManager.getAccessToken());
						break;
					case 5:
						json = mJson.setNoti(mDataManager.getNotiEncState(), mDataManager.getNotiShootState(), mDataManager.getNotiMusic(), mDataManager.getNotiPhoto(), !mDataManager.getNotiTextState(), mDataManager.getNotiRepState(), mDataManager.getNotiHopeState(), mDataManager.getNotiFindMedia(), mDataManager.getNotiFriend(), mDataManager.getAccessToken());
						break;
					case 6:
						json = mJson.setNoti(mDataManager.getNotiEncState(), mDataManager.getNotiShootState(), mDataManager.getNotiMusic(), mDataManager.getNotiPhoto(), mDataManager.getNotiTextState(), !mDataManager.getNotiRepState(), mDataManager.getNotiHopeState(), mDataManager.getNotiFindMedia(), mDataManager.getNotiFriend(), mDataManager.getAccessToken());
						break;
					case 7:
						json = mJson.setNoti(mDataManager.getNotiEncState(), mDataManager.getNotiShootState(), mDataManager.getNotiMusic(), mDataManager.getNotiPhoto(), mDataManager.getNotiTextState(), mDataManager.getNotiRepState(), !mDataManager.getNotiHopeState(), mDataManager.getNotiFindMedia(), mDataManager.getNotiFriend(), mDataManager.getAccessToken());
						break;
					case 8:
						json = mJson.setNoti(mDataManager.getNotiEncState(), mDataManager.getNotiShootState(), mDataManager.getNotiMusic(), mDataManager.getNotiPhoto(), mDataManager.getNotiTextState(), mDataManager.getNotiRepState(), mDataManager.getNotiHopeState(), !mDataManager.getNotiFindMedia(), mDataManager.getNotiFriend(), mDataManager.getAccessToken());
						break;
					case 9:
						json = mJson.setNoti(mDataManager.getNotiEncState(), mDataManager.getNotiShootState(), mDataManager.getNotiMusic(), mDataManager.getNotiPhoto(), mDataManager.getNotiTextState(), mDataManager.getNotiRepState(), mDataManager.getNotiHopeState(), mDataManager.getNotiFindMedia(), !mDataManager.getNotiFriend(), mDataManager.getAccessToken());
						break;
				}
				
				// A null reply is treated as failure, and the default retry message is shown.
				if(json == null)
					return false;
				else if(json.getJSONObject("ReturnValue").getInt("Code") == 1){
					_msg = json.getJSONObject("ReturnValue").getString("Message");
					return true;
				}else{
					_msg = json.getJSONObject("ReturnValue").getString("Message");
					return false;
				}
			}catch(Exception e){
				e.printStackTrace();
				return false;
			}
		}
		
		/**
		 * Clears the guard before anything else so the next tap is accepted. On success it inverts
		 * the same flag that doInBackground sent inverted. For example, with music off, a tap on
		 * row 3 sends music as true; when the code is 1, the local flag becomes true and mCheck3
		 * is checked. On failure nothing local changes.
		 */
		@Override
		protected void onPostExecute(final Boolean success) {
			mNotiTask = null;
			showProgress(false);
			ShowToastMsg(_msg);
			if(success){
				switch(pos){
					case 1:
						mDataManager.setNotiEncState((mDataManager.getNotiEncState()) ? false : true);
						mCheck1.setChecked(mDataManager.getNotiEncState());
						break;
					case 2:
						mDataManager.setNotiShootState((mDataManager.getNotiShootState()) ? false : true);
						mCheck2.setChecked(mDataManager.getNotiShootState());
						break;
					case 3:
						mDataManager.setNotiMusic((mDataManager.getNotiMusic()) ? false : true);
						mCheck3.setChecked(mDataManager.getNotiMusic());
						break;
					case 4:
						mDataManager.setNotiPhoto((mDataManager.getNotiPhoto()) ? false : true);
						mCheck4.setChecked(mDataManager.getNotiPhoto());
						break;
					case 5:
						mDataManager.setNotiTextState((mDataManager.getNotiTextState()) ? false : true);
						mCheck5.setChecked(mDataManager.getNotiTextState());
						break;
					case 6:
						mDataManager.setNotiRepState((mDataManager.getNotiRepState()) ? false : true);
						mCheck6.setChecked(mDataManager.getNotiRepState());
						break;
					case 7:
						mDataManager.setNotiHopeState((mDataManager.getNotiHopeState()) ? false : true);
						mCheck7.setChecked(mDataManager.getNotiHopeState());
						break;
					case 8:
						mDataManager.setNotiFindMedia((mDataManager.getNotiFindMedia()) ? false : true);
						mCheck8.setChecked(mDataManager.getNotiFindMedia());
						break;
					case 9:
						mDataManager.setNotiFriend((mDataManager.getNotiFriend()) ? false : true);
						mCheck9.setChecked(mDataManager.getNotiFriend());
						break;
				}
			}
		}
		
		@Override
		protected void onCancelled() {
			mNotiTask = null;
			showProgress(false);
		}
	}

	/**
	 * Callback for the network observer registered in onResume; it does nothing, so network
	 * changes do not affect this screen.
	 */
	@Override
	public void update(Observable observable, Object data) {
		
	}
	
}
