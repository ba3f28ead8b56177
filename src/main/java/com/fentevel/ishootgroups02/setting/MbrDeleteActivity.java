/*
 * Holds a screen for leaving the membership, which shows an HTML notice and asks for confirmation
 * before deleting the account on the server. Confirming starts a DeleteMemberTask, which sends the
 * stored access token through NetworkUserServiceByJSON in the background. The task then reads
 * Message and Code from the reply's ReturnValue and, when Code is 1, clears and saves the login
 * info and closes with result code 1. The back button and the action bar's home item just close
 * the screen.
 */
package com.fentevel.ishootgroups02.setting;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fentevel.data.ActionBarCompat;
import com.fentevel.ishootgroups02.CommonActivity;
import com.fentevel.ishootgroups02.R;
import com.fentevel.network.NetworkUserServiceByJSON;
import com.fentevel.network.Observable;
import com.fentevel.network.Observer;

import org.json.JSONObject;

public class MbrDeleteActivity extends CommonActivity implements Observer {

	private Button mDelMember;
	/**
	 * Null means no deletion is running; the dialog checks it so repeated confirmations cannot
	 * start a second request.
	 */
	private DeleteMemberTask mDeleteMemberTask = null;
	private NetworkUserServiceByJSON mJson;

	@Override
	protected void onResume() {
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
		ActionBar actionBar = getActionBar();
		actionBar.setTitle(getResources().getString(R.string.title_activity_mbr_delete));
		ActionBarCompat.setDisplayHomeAsUpEnabled(this, true);

		setContentView(R.layout.activity_mbr_delete);

		// Observer 등록
		networkStateMonitorConnection(this);


		TextView mSubMsg1 = (TextView)findViewById(R.id.TextView_Msg_Del);
		mSubMsg1.setText(Html.fromHtml(getString(R.string.msg_mbr_delete)));

		mDelMember = (Button)findViewById(R.id.button_del_member);
		mDelMember.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) 
			{
				// The "yes" label sits on the negative button and starts the task, while "no" has
				// a null listener and only dismisses. setCancelable(false) stops the back key from
				// closing the dialog.
				new AlertDialog.Builder(MbrDeleteActivity.this).setTitle(getResources().getString(R.string.msg_exit_pt)).setMessage(getResources().getString(R.string.msg_exit_pt2))
				.setNegativeButton(getResources().getString(R.string.button_yes), 
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						if (mDeleteMemberTask == null) {
							mDeleteMemberTask = new DeleteMemberTask();
							mDeleteMemberTask.execute((Void) null);
						}
					} 
				})
				.setPositiveButton(getResources().getString(R.string.button_no), null) 
				.setCancelable(false) 
				.show();	

			}
		});

		findViewById(R.id.button_back).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) 
			{
				finish();
			}

		});


	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void update(Observable o, Object obj) {
	}

	public class DeleteMemberTask extends AsyncTask<Void, Void, Boolean> 
	{
		String _msg = "";
		@Override
		protected Boolean doInBackground(Void... params) {

			// The service singleton is fetched lazily on the background thread and reused by later
			// runs.
			if(mJson == null)
				mJson = NetworkUserServiceByJSON.getInstance();

			JSONObject jObj = new JSONObject();
			try {
				//--------------------------
				// 회원 탈퇴
				//---------------------------
				
				jObj = mJson.deleteMember(mDataManager.getAccessToken());

				// A null reply counts as failure before any Message is read, so the toast
				// afterwards shows an empty string.
				if (jObj == null)
					return false;

				JSONObject result;

				// Message is taken before Code is checked, so the server's text is also shown when
				// the deletion is refused.
				result = new JSONObject(jObj.getString("ReturnValue"));
				_msg = result.getString("Message");

				result = jObj.getJSONObject("ReturnValue");

				// Only Code 1 counts as success; any other code keeps the login info as it is.
				if (result.getInt("Code")!= 1)
					return false;

				//--------------------------

			} catch (Exception ex) {
				// Any network or JSON error ends as failure, with _msg holding whatever was read
				// before the error.
				ex.printStackTrace();
				return false;
			}

			return true;
		}

		@Override
		protected void onPostExecute(final Boolean success) {
			// Resetting the field on the UI thread lets a later confirmation start a new task.
			mDeleteMemberTask = null;
			showProgress(false);
			ShowToastMsg(_msg);

			if (success) 
			{
				// The access token is cleared and saved before closing, so the caller receives
				// result code 1 with the login already removed.
				mDataManager.setAccessToken("");
	    		mDataManager.saveLoginInfo(getApplicationContext());

	    		setResult(1);
	    		finish();
			}
		}

		@Override
		protected void onCancelled() {
			// A cancelled task also resets the guard and hides progress, but shows no toast.
			mDeleteMemberTask = null;
			showProgress(false);
		}

	}
}
