/*
 * Verifies a phone number change. The number comes from the "ck_phone" extra, and CheckNumberTask
 * asks the server to send a code, once on creation and again when the resend button is pressed
 * while no request is running. ConfirmNumberTask submits the typed code from either the keyboard
 * action or the next menu item. CheckNumberTask sets mPTUser from the server's result code, and
 * when it is set, both submit paths ask for a yes/no confirmation first. A successful confirmation
 * saves the returned phone number through mDataManager and closes the activity; the code can also
 * arrive through onNewIntent's "ck_sms" extra, which fills the input.
 */
package com.fentevel.ishootgroups02.join;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fentevel.DataManager;
import com.fentevel.data.ActionBarCompat;
import com.fentevel.ishootgroups02.CommonActivity;
import com.fentevel.ishootgroups02.R;
import com.fentevel.network.CookieDataManager;
import com.fentevel.network.NetworkUserServiceByJSON;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckPhoneCode2Activity extends CommonActivity {	
	/**
	 * Non-null while a code request runs; onCreate and the resend button start a request only when
	 * it is null, and the task's onPostExecute or onCancelled resets it.
	 */
	private CheckNumberTask mCheckTask = null;		
	/**
	 * Non-null while a confirmation request runs, so a second submit is ignored until
	 * ConfirmNumberTask's onPostExecute or onCancelled clears it.
	 */
	private ConfirmNumberTask mAuthTask = null;
	private String mCkPhone;
	private EditText mEditCode;		//휴대폰 확인 인증번호
	/**
	 * Sent to changePhone; CheckNumberTask stores the server's CertNo here, and each submit path
	 * then overwrites it with the trimmed input.
	 */
	private String _recevCode = "";	//입력인증번호
	private Button mReCodeBt;
	private NetworkUserServiceByJSON mJson;
	private CountDownTimer mTimer = null;
	/**
	 * Set when the code request returns Code 0; both submit paths then show a yes/no dialog before
	 * confirming.
	 */
	private boolean mPTUser = false;
	private Menu myMenu;
	/**
	 * Tracks whether the input has text; the next menu item does nothing while it is false.
	 */
	boolean menu_enable = false;
	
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
		getActionBar().setTitle(getResources().getString(R.string.title_activity_acheck_phone));
		setContentView(R.layout.activity_acheck_phone);

		Intent intent = getIntent();
		try {
			mCkPhone = intent.getStringExtra("ck_phone");
		} catch (Exception e) {
			e.printStackTrace();
			ShowToastMsg(getResources().getString(R.string.re_input2));
			finish();
		}
		
		// finish() does not return, so the setup below still runs for this instance when the extra
		// is absent.
		if (mCkPhone == null) finish();
		
		mEditCode = (EditText)findViewById(R.id.EditText_Num);
		mEditCode.addTextChangedListener(mWatcher);
		mReCodeBt = (Button)findViewById(R.id.button_re_code);
		
		//61초 재전송 대기 타이머
		mTimer = new CountDownTimer(61000,1000) {			
		    public void onTick(long millisUntilFinished) {
		    	mReCodeBt.setText (String.format(getResources().getString(R.string.msg_certification_num_re_send), millisUntilFinished/1000));
		    }

		    public void onFinish() {
		    	mReCodeBt.setEnabled(true);
		    	mReCodeBt.setText(getResources().getString(R.string.msg_certification_num_re_send2));
		    }
		};
		
		mEditCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {			
			@Override
			public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
				// The check counts untrimmed text, so input of only spaces passes here and is then
				// trimmed to an empty code.
				if (mEditCode.getText().toString().length() < 1) {
					ShowToastMsg(getResources().getString(R.string.msg_input_certification_num_please));
					return true;
				} else {
					_recevCode = mEditCode.getText().toString().trim();
				}
				
				// Confirmation runs only from the negative button, which carries the yes label;
				// the no button just dismisses the dialog.
				if (mPTUser) {
					new AlertDialog.Builder(CheckPhoneCode2Activity.this)
					.setTitle(getResources().getString(R.string.msg_already_existed_phone_num))
					.setMessage(getResources().getString(R.string.msg_continue))
					.setNegativeButton(getResources().getString(R.string.button_yes), new DialogInterface.OnClickListener() {						
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							if (mAuthTask == null) {
								mAuthTask = new ConfirmNumberTask();
								mAuthTask.execute((Void) null);
							}
						}
					})
					.setPositiveButton(getResources().getString(R.string.button_no), null)
					.setCancelable(false)
					.show();
					return false;
				}
				
				// A confirmation is already running; returning true consumes the action without
				// starting another.
				if (mAuthTask != null) {
					return true;
				}
				
				mAuthTask = new ConfirmNumberTask();
				mAuthTask.execute((Void)null);
				return false;
			}			
		});
		
		
		//확인할 전화번호 표시
		try {
			((TextView)findViewById(R.id.TextView_CKPhone)).setText(Html.fromHtml(String.format(getString(R.string.msg_ck_phone2),PhoneNumberUtils.formatNumber(mCkPhone))));
		} catch (Exception e1) {
			finish();
		}
		
		//인증번호 재전송
		mReCodeBt.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				// Clearing the field also fires mWatcher, which disables the next item until a new
				// code is typed.
				if (mCheckTask == null) {
					mEditCode.setText("");
					ShowToastMsg(getResources().getString(R.string.msg_resend_certification_msg));
					mCheckTask = new CheckNumberTask();
				    mCheckTask.execute((Void) null);					
				}
			}
		});

		
		if (mCheckTask == null) {
			mCheckTask = new CheckNumberTask();
		    mCheckTask.execute((Void) null);
		}
	}
	
	@Override
	protected void onDestroy() {
		// A cancelled AsyncTask gets onCancelled instead of onPostExecute, so the countdown is not
		// restarted after destroy.
		if (mCheckTask != null) mCheckTask.cancel(true);
		if (mTimer != null) mTimer.cancel();
		super.onDestroy();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setText fires mWatcher, so a non-empty code here enables the next item.
		String test2 = intent.getStringExtra("ck_sms");
		if (mEditCode != null) mEditCode.setText(test2);		
	}
	
	//다음 버튼
	public void setMenuEnable(boolean _enable) {		
		// The flag is stored even before the menu exists; onCreateOptionsMenu does not reapply it,
		// so the icon keeps its inflated look until the next call.
		menu_enable = _enable;		
		if (myMenu == null) return;
		if (menu_enable) {
			myMenu.findItem(R.id.menu_next).setIcon(R.drawable.btn_top_next_abled);
		} else {
			myMenu.findItem(R.id.menu_next).setIcon(R.drawable.btn_top_next_disabled);
		}		
	}
	
	private TextWatcher mWatcher = new TextWatcher() {			
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		@Override
		public void afterTextChanged(Editable s) {			
			// Also runs for programmatic setText from the resend button and onNewIntent.
			if (mEditCode.getText().toString().length() > 0) {
				setMenuEnable(true);
			} else setMenuEnable(false);
		}
	};
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Kept so setMenuEnable can swap the next item's icon later.
		myMenu = menu;
		getMenuInflater().inflate(R.menu.item_next, menu);
		myMenu.findItem(R.id.menu_next).setVisible(true);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == android.R.id.home) {
			finish();
		} else if(item.getItemId() == R.id.menu_next) {
			// While menu_enable is false, the tap is consumed silently and the method still
			// returns true.
			if (menu_enable) {
				if (mEditCode.getText().toString().length() < 1) {
					ShowToastMsg(getResources().getString(R.string.msg_input_certification_num_please));
				} else {
					_recevCode = mEditCode.getText().toString().trim();
					if (mPTUser) {
						new AlertDialog.Builder(CheckPhoneCode2Activity.this)
						.setTitle(getResources().getString(R.string.msg_already_existed_phone_num))
						.setMessage(getResources().getString(R.string.msg_continue))
						.setNegativeButton(getResources().getString(R.string.button_yes), new DialogInterface.OnClickListener() {						
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								if (mAuthTask == null) {
									mAuthTask = new ConfirmNumberTask();
									mAuthTask.execute((Void) null);
								}
							}
						})
						.setPositiveButton(getResources().getString(R.string.button_no), null)
						.setCancelable(false)
						.show();
					} else if (mAuthTask == null) {
						mAuthTask = new ConfirmNumberTask();
						mAuthTask.execute((Void)null);
					}
				}
			}
		} else return super.onOptionsItemSelected(item);		
		return true;
	}

	public void closeDialog() {
		new AlertDialog.Builder(this)
		.setTitle(R.string.AlertTitle)
		.setIcon(R.drawable.ic_launcher)
		.setMessage(getResources().getString(R.string.msg_exit))
		.setNegativeButton(getResources().getString(R.string.button_yes), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Clears the shared DataManager and cookie state before this activity finishes.
				DataManager.destory();
				CookieDataManager.destroy();
				System.gc();					
				finish();
			}
		})
		.setPositiveButton(getResources().getString(R.string.button_no), null)
		.setCancelable(false)
		.show();
	}
	
	/******************************************************************/
	/*****************************네트워크******************************/
	/******************************************************************/
	//download 해당 url의 html 파일 읽기위해
	private String DownloadHtml(String addr) {
		// Reads the body line by line, adding a newline after each; a non-200 status or an
		// exception returns whatever was read so far, often an empty string.
		StringBuilder html = new StringBuilder();
		try {
			URL url = new URL(addr);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			if (conn != null ) {
				conn.setConnectTimeout(10000);
				conn.setUseCaches(false);
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					InputStreamReader isr = new InputStreamReader(conn.getInputStream());
					BufferedReader br = new BufferedReader(isr);
					for (;;) {
						String line = br.readLine();
						if (line == null ) break;
						html.append(line+"\n");
					}
					br.close();
				}
			}
			conn.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return html.toString();
	}
		
	/**
	 * Fetches a code for mCkPhone in the background and leaves msg, rtn, mPTUser and _recevCode
	 * for the UI thread.
	 */
	public class CheckNumberTask extends AsyncTask<Void, Void, Boolean> {
		String msg = "";
		String rtn = "";
					
		@Override
		protected Boolean doInBackground(Void... params) {
								
			if (mJson == null) mJson = NetworkUserServiceByJSON.getInstance();
			
			JSONObject json = new JSONObject();
			try {
				json = mJson.requestChangePhoneCode(mCkPhone, mDataManager.getCountryCode());
				
				if (json == null) {
					return false;
				}
				// ReturnValue is parsed from a string here, while ConfirmNumberTask reads it as a
				// nested object.
				JSONObject rtn_json = new JSONObject(json.getString("ReturnValue"));
				
				rtn = rtn_json.toString();
				// Code 1 clears mPTUser and Code 0 sets it; both keep the message and CertNo, and
				// any other code counts as failure.
				if (rtn_json.getInt("Code") == 1) {
					mPTUser = false;
					msg = rtn_json.getString("Message");
					_recevCode = json.getJSONObject("MobCertInf").getString("CertNo");
				} else if (rtn_json.getInt("Code") == 0) {
					mPTUser = true;
					msg = rtn_json.getString("Message");
					_recevCode = json.getJSONObject("MobCertInf").getString("CertNo");				
				} else {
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
			mCheckTask = null;
			if (success) {				
				ShowToastMsg(getResources().getString(R.string.msg_to_send_certification_msg));
			}
			// Runs on failure as well, so even a failed request must wait for the countdown's
			// onFinish before a resend.
			mReCodeBt.setEnabled(false);
			mTimer.start();
		}
 
		@Override
		protected void onCancelled() {
			mCheckTask = null;
		}
	}
	
	//코드 입력 '다음' 버튼
	public class ConfirmNumberTask extends AsyncTask<Void, Void, Boolean> {
		String _msg = "";
		String _data = "";		
		@Override
		protected Boolean doInBackground(Void... params) {
			
			if (mJson == null) mJson = NetworkUserServiceByJSON.getInstance();
			
			JSONObject json = new JSONObject();
			try {
				json = mJson.changePhone(mCkPhone, _recevCode, mDataManager.getCountryCode(), mDataManager.getAccessToken());				
				if (json == null) {
					return false;
				}
				// The message is read before the code check, so the toast in onPostExecute also
				// shows the server's failure message; if ReturnValue is missing, _msg stays empty.
				_msg = json.getJSONObject("ReturnValue").getString("Message");				
				if (json.getJSONObject("ReturnValue").getInt("Code") == 1) {
					_data = json.getString("Mbr");
				} else {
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
			mAuthTask = null;
			
			// Shown for success and failure alike, even when _msg is empty.
			ShowToastMsg(_msg);
			
			if (success) {

				try {
					// Mbr holds a JSON string whose Mob field becomes the saved login phone; a
					// parse error skips saving, but finish() still runs.
					JSONObject job = new JSONObject(_data);
					mDataManager.setLoginPhone(job.getString("Mob"));
					mDataManager.saveLoginInfo(getApplicationContext());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// On failure the activity stays open, and because mAuthTask was cleared above, the
				// user can edit the code and submit again.
				finish();
			}			
		}
 
		@Override
		protected void onCancelled() {
			mAuthTask = null;
		}
	}
}
