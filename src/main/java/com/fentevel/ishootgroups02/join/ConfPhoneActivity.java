/*
 * Collects the phone number to confirm during sign-up, after the launching intent supplies the
 * mail and password. On start it loads country calling codes from the REST API and preselects the
 * one matching the server's StateCode; the user can change it through a picker. The keyboard
 * action, the sign-in button and the next menu item all run the same steps: prepend a zero, show a
 * confirmation dialog, and on OK start AuthTask. After a short pause that task opens
 * CheckPhoneCodeActivity with the cleaned number, "+code", mail and password, then finishes.
 * selPhoneCode and sarr are shared by the code response, the picker and the dialogs, and stay at
 * -1 and null until the codes arrive.
 */
package com.fentevel.ishootgroups02.join;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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

public class ConfPhoneActivity extends CommonActivity {

	/**
	 * mMail and mPass are read from the intent and forwarded unchanged as ck_mail and ck_pass.
	 */
	private String mNewPhone, mMail, mPass;
	private EditText mPhoneView;
	/**
	 * Non-null while a confirmation task runs. The OK handlers return early on it, so at most one
	 * AuthTask exists; onPostExecute and onCancelled clear it.
	 */
	private AuthTask mAuthTask = null;
	
	/**
	 * Filled by getPhoneCodes in server order, so indices match sarr and selPhoneCode.
	 */
	private ArrayList<PhoneCodeData> mPhoneCodeArray = null;
	/**
	 * Set in onCreateOptionsMenu; until then setMenuEnable only records menu_enable.
	 */
	Menu MyMenu;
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
		ActionBarCompat.setDisplayHomeAsUpEnabled(this, true);
        super.onCreate(savedInstanceState);
        getActionBar().setTitle(getResources().getString(R.string.title_activity_aconf_phone));
        setContentView(R.layout.activity_aconf_phone);
        isLogin = true;
        Intent _intent = getIntent();
        // A missing extra gives null rather than an exception, so these fields can be null and are
        // forwarded as null.
        try{
        	mNewPhone = _intent.getStringExtra("view_phone");
        	mMail = _intent.getStringExtra("view_mail");
        	mPass = _intent.getStringExtra("view_pass");
        }catch(Exception e){
        	e.printStackTrace();
        	finish();
        }
        
        // Must exist before getPhoneCodes, whose asynchronous callback appends to it.
        mPhoneCodeArray = new ArrayList<ConfPhoneActivity.PhoneCodeData>();
        
        // Until this request answers, the dialog and extras fall back to code "82" and the code
        // picker does not open.
        getPhoneCodes();
        mPhoneView = (EditText) findViewById(R.id.last_no);
		mPhoneView.addTextChangedListener(mWatcher);
		mPhoneView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int id,
					KeyEvent keyEvent) {
				// Empty input shows a toast and returns false, so the editor action is not
				// consumed.
				if(mPhoneView.getText().toString().length()>0){
					// Local numbers are expected to start with a leading zero
					if(!mPhoneView.getText().toString().substring(0, 1).equalsIgnoreCase("0"))
						mPhoneView.setText("0"+mPhoneView.getText());
					
					// The message reads "(+code) " plus the formatted number and the recheck text.
					// The code is the selected entry's no, or "82" while selPhoneCode is -1.
					new AlertDialog.Builder(ConfPhoneActivity.this)
					.setMessage("(+"+(selPhoneCode<0?"82":mPhoneCodeArray.get(selPhoneCode).no)+") "+PhoneNumberUtils.formatNumber(mPhoneView.getText().toString())+"\n"+getResources().getString(R.string.msg_phone_number_rechecking))
					.setNegativeButton(getResources().getString(R.string.re_input), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// Clearing the field fires mWatcher, which disables the sign-in button
							// and the next icon again.
							mPhoneView.setText("");
							mPhoneView.requestFocus(300);
						}
					})
					.setPositiveButton(getResources().getString(R.string.button_ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// Ignores a second OK while a task is still pending.
							if (mAuthTask!=null) {
			            		return;
			            	}
							showProgress(true);
			            	mAuthTask = new AuthTask();
			            	mAuthTask.execute((Void) null);
						}
					}).setCancelable(false).show();
				}else{
					ShowToastMsgL(getResources().getString(R.string.msg_input_phone_num_please));
					return false;
				}
				return true;
			}
		});
		
		// Same normalize-and-confirm flow as the keyboard action, without a return value.
		findViewById(R.id.sign_in_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(mPhoneView.getText().toString().length()>0){
					if(!mPhoneView.getText().toString().substring(0, 1).equalsIgnoreCase("0"))
						mPhoneView.setText("0"+mPhoneView.getText());
					
					new AlertDialog.Builder(ConfPhoneActivity.this)
					.setMessage("(+"+(selPhoneCode<0?"82":mPhoneCodeArray.get(selPhoneCode).no)+") "+PhoneNumberUtils.formatNumber(mPhoneView.getText().toString())+"\n"+getResources().getString(R.string.msg_phone_number_rechecking))
					.setNegativeButton(getResources().getString(R.string.re_input), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							mPhoneView.setText("");
							mPhoneView.requestFocus(300);
						}
					})
					.setPositiveButton(getResources().getString(R.string.button_ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							if (mAuthTask!=null) {
			            		return;
			            	}
							showProgress(true);
			            	mAuthTask = new AuthTask();
			            	mAuthTask.execute((Void) null);
						}
					}).setCancelable(false).show();
				}else{
					ShowToastMsgL(getResources().getString(R.string.msg_input_phone_num_please));
				}
			}
		});
		
		// Opens the picker at the current selection; -1 means no item is checked.
		findViewById(R.id.first_no).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showPhoneCodeDialog(selPhoneCode);
			}
		});
		
	}
 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always shows the exit confirmation; this method returns false for every key.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			closeDialog();
			break;
		}
		return false;
	}

	/**
	 * Switches the next item's icon between enabled and disabled drawables.
	 */
	public void setMenuEnable(boolean _enable){
		this.menu_enable = _enable;
		if (MyMenu == null)
			return;
		if (this.menu_enable) {
			MyMenu.findItem(R.id.menu_next).setIcon(R.drawable.btn_top_next_abled);
		} else {
			MyMenu.findItem(R.id.menu_next).setIcon(R.drawable.btn_top_next_disabled);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Kept so setMenuEnable can change the icon later.
		MyMenu=menu;
		this.getMenuInflater().inflate(R.menu.item_next, menu);
		MyMenu.findItem(R.id.menu_next).setVisible(true);
		return true;
	}

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		boolean is = true;
		
        switch (item.getItemId())
        {
        case android.R.id.home:
        	closeDialog();
            break;
        
        // Same confirmation flow as the sign-in button, reached from the action bar.
        case R.id.menu_next:
        	if(mPhoneView.getText().toString().length()>0){
				if(!mPhoneView.getText().toString().substring(0, 1).equalsIgnoreCase("0"))
					mPhoneView.setText("0"+mPhoneView.getText());
				
				new AlertDialog.Builder(ConfPhoneActivity.this)
				.setMessage("(+"+(selPhoneCode<0?"82":mPhoneCodeArray.get(selPhoneCode).no)+") "+PhoneNumberUtils.formatNumber(mPhoneView.getText().toString())+"\n"+getResources().getString(R.string.msg_phone_number_rechecking))
				.setNegativeButton(getResources().getString(R.string.re_input), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						mPhoneView.setText("");
						mPhoneView.requestFocus(300);
					}
				})
				.setPositiveButton(getResources().getString(R.string.button_ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						if (mAuthTask!=null) {
		            		return;
		            	}
						showProgress(true);
		            	mAuthTask = new AuthTask();
		            	mAuthTask.execute((Void) null);
					}
				}).setCancelable(false).show();
			}else{
				ShowToastMsgL(getResources().getString(R.string.msg_input_phone_num_please));
			}
        	is = super.onOptionsItemSelected(item);
            break;
            
         default : 
            is = super.onOptionsItemSelected(item);
       	}
        return is;
    }
	
	/**
	 * The affirmative answer sits on the negative button: it clears DataManager and
	 * CookieDataManager, requests garbage collection and finishes. The "no" button only dismisses.
	 */
	public void closeDialog() {
		new AlertDialog.Builder(this)
		.setTitle(R.string.AlertTitle)
		.setIcon(R.drawable.ic_launcher)
		.setMessage(getResources().getString(R.string.msg_exit))
		.setNegativeButton(getResources().getString(R.string.button_yes), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface _dialog, int _which) {
				DataManager.destory();
				CookieDataManager.destroy();
				System.gc();
				finish();
			}
		})
		.setPositiveButton(getResources().getString(R.string.button_no), null).setCancelable(false)
		.show();
	}
	
	/**
	 * doInBackground only sleeps 1300 ms and returns false if interrupted. onPostExecute then
	 * hides progress and, on success, launches the code-check screen.
	 */
	public class AuthTask extends AsyncTask<Void, Void, Boolean> {
		String _msg = "";
		String _data = "";

        @Override
        protected Boolean doInBackground(Void... params) {
        	// Short pause before moving on to code verification
        	try {
				Thread.sleep(1300);
	        } catch (InterruptedException e) { return false; }
			
	        return true;
		}
        
		@Override
        protected void onPostExecute(final Boolean success) {
            mAuthTask = null;
            showProgress(false);
            if (success) {
            	Intent intent = new Intent(getApplicationContext(), CheckPhoneCodeActivity.class);
				// Strips the dashes, dots and spaces that formatting may add; for example
				// "010-1234 5678" becomes "01012345678".
				intent.putExtra("ck_phone", mPhoneView.getText().toString().replace("-", "").replace(".", "").replace(" ", "").trim());
				// "+" followed by the selected entry's number, or "+82" when nothing is selected.
				intent.putExtra("ck_phone_code", "+"+(selPhoneCode<0?"82":mPhoneCodeArray.get(selPhoneCode).no));
				intent.putExtra("ck_mail", mMail);
				intent.putExtra("ck_pass", mPass);
				startActivity(intent);
				// Finishing removes this screen, so going back from the code screen does not
				// return here.
				finish();
            }
        }

        @Override
        protected void onCancelled() {
            // Clears the guard so the user can confirm again after a cancel.
            mAuthTask = null;
            showProgress(false);
        }
    }
	
	/**
	 * Enables the sign-in button and the next icon only while the field has at least one
	 * character.
	 */
	private TextWatcher mWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) { }
		
		@Override
		public void beforeTextChanged(CharSequence s, int arg1, int arg2,int arg3) { }
		
		@Override
		public void afterTextChanged(Editable s) {
			if (mPhoneView.getText().toString().length() > 0 ) {
				
				findViewById(R.id.sign_in_button).setEnabled(true);
				setMenuEnable(true);
			} else {
				findViewById(R.id.sign_in_button).setEnabled(false);
				setMenuEnable(false);
			}
		}
	};
	
	/**
	 * Keeps only characters that Character.isDigit accepts; for example "+82 10-12" gives
	 * "821012". A null input gives an empty string.
	 */
	public static String onlyNum(String _phoneNum){
		String arg = "";
		if(null != _phoneNum){
			StringBuffer buf = new StringBuffer(); 
			for (int i = 0; i < _phoneNum.length(); i++) {
				if(Character.isDigit(_phoneNum.charAt(i)))
					buf.append(_phoneNum.charAt(i));
			}
			arg = buf.toString();	
		}
		return arg;
	}
	
	/**
	 * Index into mPhoneCodeArray and sarr; -1 until codes load or the user picks one.
	 */
	int selPhoneCode = -1;
	/**
	 * Display names parallel to mPhoneCodeArray, used as the picker's items.
	 */
	String[] sarr = null;
	
	/**
	 * The top-level StateCode is the default country. Each entry in CountryCallingCodes is
	 * appended to the list and to sarr, and an entry whose StateCode matches becomes selected. The
	 * error listener does nothing, so on failure the list stays empty and the picker stays closed.
	 */
	private void getPhoneCodes(){
		RestApiManager.getInstance().getPhoneCode(new Response.Listener<JSONObject>() {
			String _mainid = "";
			@Override
			public void onResponse(JSONObject response) {
				// A null response only sets _mainid to "ko"; no list, selection or field is
				// touched.
				if(response==null)
					_mainid = "ko";
				else{
					try{
						_mainid = response.getString("StateCode");
						String _l_name = "";
						JSONArray jarr = response.getJSONArray("CountryCallingCodes");
						sarr = new String[jarr.length()];
						for(int i = 0; i < jarr.length(); i++){
							mPhoneCodeArray.add(new PhoneCodeData(jarr.getJSONObject(i).getString("StateCode"),
									jarr.getJSONObject(i).getString("StateNo"),
									jarr.getJSONObject(i).getString("StateNm")));
							sarr[i] = jarr.getJSONObject(i).getString("StateNm");
							// The comparison is trimmed and case-insensitive; if several entries
							// match, the last one wins.
							if(_mainid.trim().equalsIgnoreCase(jarr.getJSONObject(i).getString("StateCode").trim())){
								_l_name = jarr.getJSONObject(i).getString("StateNm");
								selPhoneCode = i;
							}
						}
						EditText text = ((EditText) findViewById(R.id.first_no));
						// With no match, the first entry is selected and its name is shown.
						if("".equalsIgnoreCase(_l_name))
							selPhoneCode = 0;
						text.setText("".equalsIgnoreCase(_l_name)?mPhoneCodeArray.get(0).name:_l_name);
						
						// Stores the server's default StateCode, not the code of a later picker
						// choice.
						mDataManager.setCountryCode(_mainid);
					}catch(JSONException e){
						e.printStackTrace();
					}
				}
			}
		}, 
		new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}
	
	/**
	 * Holds one calling-code entry: code is compared with StateCode, no is dialed after "+", and
	 * name is displayed. The fields are read directly by the activity.
	 */
	public class PhoneCodeData{
		String code, no, name;
		
		public PhoneCodeData(String _code, String _no, String _name){
			code = "";
			no = "";
			name = "";
			
			code = _code; no = _no; name = _name;
		}
	}
	
	/**
	 * Does nothing until sarr is loaded. A choice updates selPhoneCode and the field text, saves
	 * the entry's code to mDataManager, persists login info through saveLoginInfo and dismisses
	 * the dialog.
	 */
	private void showPhoneCodeDialog(int _pos){
		if(sarr != null){
			AlertDialog.Builder ab = new AlertDialog.Builder(this);
			ab.setTitle(getResources().getString(R.string.msg_input_phone_country));
			ab.setSingleChoiceItems(sarr, _pos, new DialogInterface.OnClickListener() {              
	        	public void onClick(DialogInterface dialog, int whichButton) {
	        		selPhoneCode = whichButton;
	        		((EditText) findViewById(R.id.first_no)).setText(mPhoneCodeArray.get(selPhoneCode).name);
	        		mDataManager.setCountryCode(mPhoneCodeArray.get(selPhoneCode).code);
	        		mDataManager.saveLoginInfo(getApplicationContext());
	        		dialog.dismiss();
	        	}
			});
			ab.show();
		}
	}
}
