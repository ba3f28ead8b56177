/*
 * Collects the phone number for sign-up: it prefills the device's own number, fetches a list of
 * country calling codes from the server for a picker, and enables the sign-in button only while
 * both agreement check boxes are ticked and the number field is non-empty. Submitting by button or
 * keyboard action adds a leading 0 when missing and asks the user to confirm the number in a
 * dialog. Confirming runs a length check and then a delayed background task, which passes the
 * cleaned digits and the chosen calling code to the code-check screen. The index selPhoneCode is
 * shared by the picker, both confirm dialogs and the task, and -1 stands for +82 until the codes
 * arrive.
 */
package com.fentevel.ishootgroups02.join;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fentevel.DataManager;
import com.fentevel.data.ActionBarCompat;
import com.fentevel.ishootgroups02.CommonActivity;
import com.fentevel.ishootgroups02.R;
import com.fentevel.network.CookieDataManager;
import com.fentevel.network.RestApiManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JoinPhoneActivity extends CommonActivity {
	/**
	 * Non-null while a submit task is running, so attemptLogin returns early on a second tap; the
	 * task clears it when it finishes or is cancelled.
	 */
	private UserLoginTask mAuthTask = null;
	/**
	 * Holds the prefilled device number at first, then the field text captured by attemptLogin,
	 * which the task later strips of dashes, dots and spaces.
	 */
	private String mPhone;	
	
    private CheckBox mCk1, mCk2;;
    
    private TextView mText1, mText2;
    
	// UI references.
	private EditText mPhoneView;
	private TextView mLoginStatusMessageView;
	/**
	 * Filled in server order by getPhoneCodes, so its indexes line up with sarr and selPhoneCode.
	 */
	private ArrayList<PhoneCodeData> mPhoneCodeArray = null;
	/**
	 * Recomputes the sign-in button state after every edit with the same rule as both check box
	 * listeners, so the button follows the text and the agreements together.
	 */
	private TextWatcher mWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			if(mCk1.isChecked() && mCk2.isChecked() && mPhoneView.getText().toString().length() > 0) {
				findViewById(R.id.sign_in_button).setEnabled(true);	
			} else {
				findViewById(R.id.sign_in_button).setEnabled(false);
			}
		}
	};
	
	//------------------------------------------------------------
	// life cycle
	//------------------------------------------------------------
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
		// back 버튼 활성화 제일 먼저	
		ActionBarCompat.setDisplayHomeAsUpEnabled(this, true);
		
		super.onCreate(savedInstanceState);
		
		getActionBar().setTitle(getResources().getString(R.string.title_activity_ajoin_input));
		
		setContentView(R.layout.activity_ajoin_input);
		
		isLogin = true;
		
		mPhoneCodeArray = new ArrayList<PhoneCodeData>();
		
		// The codes come back through a callback; until it fills sarr the country picker will not
		// open and the dialogs show +82.
		getPhoneCodes();
		
		mCk1 = (CheckBox)findViewById(R.id.ck_login1);
		mCk2 = (CheckBox)findViewById(R.id.ck_login2);
		
		mText1 = (TextView)findViewById(R.id.text_login1);
		mText2 = (TextView)findViewById(R.id.text_login2);
				
		mText1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getApplicationContext(), TextDetailActivity.class);
				// The first link opens the text detail screen with view_type 2 and the second with
				// 1; the detail screen decides what each number shows.
				intent.putExtra("view_type", 2);
				startActivity(intent);
			}
		});		
		
		mText2.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getApplicationContext(), TextDetailActivity.class);
				intent.putExtra("view_type", 1);
				startActivity(intent);
			}
		});		
		
		mPhone = getPhoneNumber();

		// Set up the login form.
		mPhoneView = (EditText) findViewById(R.id.last_no);
		// The watcher is added only after this, so the prefilled text alone does not enable the
		// sign-in button.
		mPhoneView.setText(mPhone);
		mPhoneView.addTextChangedListener(mWatcher);
		mPhoneView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
				if(mCk1.isChecked() && mCk2.isChecked()) {
					if(mPhoneView.getText().toString().length() > 0) {
						// Forces a leading zero, for example 1012345678 becomes 01012345678 before
						// it is shown for confirmation.
						if(!mPhoneView.getText().toString().substring(0, 1).equalsIgnoreCase("0")) {
							mPhoneView.setText("0" + mPhoneView.getText());
						}
						
						// -1 means the codes have not loaded, so the dialog falls back to
						// +82.
						new AlertDialog.Builder(JoinPhoneActivity.this).setMessage("(+" + (selPhoneCode < 0?"82":mPhoneCodeArray.get(selPhoneCode).no) + ") " + PhoneNumberUtils.formatNumber(mPhoneView.getText().toString()) + "\n" + getResources().getString(R.string.msg_phone_number_rechecking))
						.setNegativeButton(getResources().getString(R.string.re_input), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int view) {
								// Clearing the field runs the watcher, which disables the sign-in
								// button again until a number is typed.
								mPhoneView.setText("");
								mPhoneView.requestFocus(300);
							}
						}).setPositiveButton(getResources().getString(R.string.button_ok), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int view) {
								attemptLogin();
							}
						}).setCancelable(false).show();
					
						// The action is consumed only when the dialog was shown; the two toast
						// paths fall through and return false.
						return true;
					} else {
						ShowToastMsgL(getResources().getString(R.string.msg_input_login_info));
					}
				} else {
					ShowToastMsgL(getResources().getString(R.string.msg_agree_terms_please));
				}
				return false;
			}
		});
		
		mLoginStatusMessageView = (TextView) findViewById(R.id.login_status_message);
		findViewById(R.id.sign_in_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// substring(0, 1) needs at least one character; the watcher and check box
				// listeners keep this button disabled while the field is empty.
				if(!mPhoneView.getText().toString().substring(0, 1).equalsIgnoreCase("0")) {
					mPhoneView.setText("0" + mPhoneView.getText());
				}
				
				new AlertDialog.Builder(JoinPhoneActivity.this).setMessage("(+" + (selPhoneCode < 0?"82":mPhoneCodeArray.get(selPhoneCode).no) + ") " + PhoneNumberUtils.formatNumber(mPhoneView.getText().toString()) + "\n" + getResources().getString(R.string.msg_phone_number_rechecking))
				.setNegativeButton(getResources().getString(R.string.re_input), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int view) {
						mPhoneView.setText("");
						mPhoneView.requestFocus(300);
					}
				}).setPositiveButton(getResources().getString(R.string.button_ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int view) {
						attemptLogin();
					}
				}).setCancelable(false).show();
			}
		});
		
		findViewById(R.id.first_no).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passing the current index preselects it in the picker; with -1 no row starts
				// checked.
				showPhoneCodeDialog(selPhoneCode);
			}
		});
		
		mCk1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(mCk1.isChecked() && mCk2.isChecked() && mPhoneView.getText().toString().length() > 0) {
					findViewById(R.id.sign_in_button).setEnabled(true);	
				} else {
					findViewById(R.id.sign_in_button).setEnabled(false);
				}
			}
		});
		
		mCk2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(mCk1.isChecked() && mCk2.isChecked() && mPhoneView.getText().toString().length() > 0) {
					findViewById(R.id.sign_in_button).setEnabled(true);	
				} else {
					findViewById(R.id.sign_in_button).setEnabled(false);
				}
			}
		});
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
		}
		
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			boolean bReturn = false;
			if(item.getItemId() == android.R.id.home) {
				// Both up and back start IntroActivity with main_loading false and finish this
				// screen, rather than returning to the previous activity.
				Intent intent = new Intent(getApplicationContext(), IntroActivity.class);	
				intent.putExtra("main_loading", false);
				startActivity(intent);
				
				finish();
				
				bReturn = true;
			} else {
				bReturn = super.onOptionsItemSelected(item);
			}
			return bReturn;
		}
	
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			switch(keyCode) {
			case KeyEvent.KEYCODE_BACK:
				Intent intent = new Intent(getApplicationContext(), IntroActivity.class);	
				intent.putExtra("main_loading", false);
				startActivity(intent);
				
				finish();
				break;
			}
			// Returns false for every key, including back, so the framework's default key handling
			// still runs afterwards.
			return false;
		}
	
		/**
		 * The yes label sits on the negative button: it calls destory on DataManager and destroy
		 * on CookieDataManager, requests garbage collection, then finishes; no just dismisses.
		 */
		public void closeDialog() {
	
			new AlertDialog.Builder(this)
			.setTitle(R.string.AlertTitle)
			.setIcon (R.drawable.ic_launcher)
			.setMessage(getResources().getString(R.string.msg_exit))
			.setNegativeButton(getResources().getString(R.string.button_yes),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							DataManager.destory();
							CookieDataManager.destroy();
							
							System.gc();
							
							finish();
						}
					}) //setNegativeButton()
					
					.setPositiveButton(getResources().getString(R.string.button_no), null)
					.setCancelable(false)
					.show();
		}
		
	public void attemptLogin() {
		if (mAuthTask != null) {
			return;
		}

		// Reset errors.
		mPhoneView.setError(null);

		// Store values at the time of the login attempt.
		mPhone = mPhoneView.getText().toString();

		boolean cancel = false;
		View focusView = null;

		// Check for a valid phone.
		if (TextUtils.isEmpty(mPhone)) {
			mPhoneView.setError(getString(R.string.error_field_required));
			focusView = mPhoneView;
			cancel = true;
		} else if (mPhone.length() < 7) {
			mPhoneView.setError(getString(R.string.error_invalid_phone));
			focusView = mPhoneView;
			cancel = true;
		}
				
		if (cancel) {
			// There was an error; don't attempt login and focus the first
			// form field with an error.
			focusView.requestFocus();
		} else {
			// Show a progress spinner, and kick off a background task to
			// perform the user login attempt.
			mLoginStatusMessageView.setText(R.string.login_progress_signing_in);
			showProgress(true);
			// A fresh task is needed for each attempt because an AsyncTask can be executed only
			// once.
			mAuthTask = new UserLoginTask();
			mAuthTask.execute((Void) null);
		}
	}
	
	//휴대전화 번호 자동입력
	public String getPhoneNumber() {
		TelephonyManager mgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String str = "";
		
		// getLine1Number may return null or an empty string, and then the field starts empty.
		if(mgr.getLine1Number() != null && mgr.getLine1Number().length() >= 1) {
			if(mgr.getLine1Number().startsWith("+82")) {
				// A +82 prefix becomes a domestic leading zero, for example +82 10 1234 5678 turns
				// into 01012345678 before formatting.
				str = PhoneNumberUtils.formatNumber(mgr.getLine1Number().replace("+82", "0").replace(" ", ""));
			} else {
				str = PhoneNumberUtils.formatNumber(mgr.getLine1Number());
			}
		}
		
		return str;
	}
	
	public String getDeviceId_2() {
		TelephonyManager mgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		return mgr.getDeviceId();
	}
	
	/**
	 * Index into mPhoneCodeArray of the chosen calling code; -1 until the code list arrives.
	 */
	int selPhoneCode = -1;
	
	/**
	 * Country names for the picker, in the same order as mPhoneCodeArray; while null,
	 * showPhoneCodeDialog does nothing.
	 */
	String[] sarr = null;
	
	private void getPhoneCodes() {
		RestApiManager.getInstance().getPhoneCode(new Response.Listener<JSONObject>() {
			String _mainid = "";
			
			@Override
			public void onResponse(JSONObject response) {
				if(response == null) {
					// A null response only sets this value, leaving sarr null and the selection at
					// -1.
					_mainid = "ko";
					
				} else {
					try {
						// The top-level StateCode is the default country; it is compared with each
						// entry's StateCode ignoring case and surrounding spaces, and the last
						// match sets the selection.
						_mainid = response.getString("StateCode");
						
						String _l_name = "";
						
						JSONArray jarr = response.getJSONArray("CountryCallingCodes");

						sarr = new String[jarr.length()];
						
						for(int i=0;i<jarr.length();i++) {
							mPhoneCodeArray.add(new PhoneCodeData(jarr.getJSONObject(i).getString("StateCode"), jarr.getJSONObject(i).getString("StateNo"), jarr.getJSONObject(i).getString("StateNm")));
							sarr[i] = jarr.getJSONObject(i).getString("StateNm");
							
							if(_mainid.trim().equalsIgnoreCase(jarr.getJSONObject(i).getString("StateCode").trim())) {
								_l_name = jarr.getJSONObject(i).getString("StateNm");
								
								selPhoneCode = i;
							}
						}
						
						// With no match the first entry is selected, so the field shows the name
						// of entry 0 while selPhoneCode becomes 0.
						if("".equalsIgnoreCase(_l_name))
							selPhoneCode = 0;
						((EditText)findViewById(R.id.first_no)).setText("".equalsIgnoreCase(_l_name)?mPhoneCodeArray.get(0).name:_l_name);
						
						// Stores the response's default state code, even when the fallback picked
						// entry 0 instead.
						mDataManager.setCountryCode(_mainid);
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}
	
	private void showPhoneCodeDialog(int _pos) {
		if(sarr != null) {
			AlertDialog.Builder ab = new AlertDialog.Builder(this);
			ab.setTitle(getResources().getString(R.string.msg_input_phone_country));
			
			ab.setSingleChoiceItems(sarr, _pos, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// A pick updates the selection, the shown country name and the stored country
					// code, then persists it through saveLoginInfo.
					selPhoneCode = whichButton;
					
					((EditText)findViewById(R.id.first_no)).setText(mPhoneCodeArray.get(selPhoneCode).name);
					mDataManager.setCountryCode(mPhoneCodeArray.get(selPhoneCode).code);
					mDataManager.saveLoginInfo(getApplicationContext());
					
					dialog.dismiss();
				}
			});
			ab.show();
		}
	}

	/**
	 * Waits briefly, then hands the entered phone number over to the
	 * code check screen.
	 */
	public class UserLoginTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			// An interrupt during the 1300 ms pause returns false, and then the screen stays where
			// it is.
			try {
				// Simulate network access.
				Thread.sleep(1300);
			} catch (InterruptedException e) {
				return false;
			}
			
			return true;
		}

		@Override
		protected void onPostExecute(final Boolean success) {
			// Cleared before anything else so a later attemptLogin call is not blocked.
			mAuthTask = null;
			showProgress(false);

			if (success) {
				Intent intent = new Intent(getApplicationContext(), CheckPhoneCodeActivity.class);				
				
				// Only the digits go forward, for example 010-1234-5678 becomes 01012345678.
				intent.putExtra("ck_phone", mPhone.replace("-", "").replace(".", "").replace(" ", "").trim());
				// Sends the chosen dialing number with a plus sign, or +82 when no code has been
				// selected.
				intent.putExtra("ck_phone_code", "+" + (selPhoneCode < 0?"82":mPhoneCodeArray.get(selPhoneCode).no));
				
				startActivity(intent);
				finish();
			}
		}

		@Override
		protected void onCancelled() {
			// Cancellation clears the same state as completion but never opens the next screen.
			mAuthTask = null;
			showProgress(false);
		}
		
	}

	/**
	 * One entry of the server list: code is the state code passed to setCountryCode, no is the
	 * dialing number shown after the plus sign, and name is the label in the picker.
	 */
	public class PhoneCodeData {
		public PhoneCodeData(String _code, String _no, String _name) {
			code = _code;
			no = _no;
			name = _name;
		}
		
		String code = "";
		String no = "";
		String name = "";
	}
}
