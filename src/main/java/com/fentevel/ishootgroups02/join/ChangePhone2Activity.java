/*
 * Collects a new phone number and a country calling code, confirms them with the user, and passes
 * both to CheckPhoneCode2Activity. On create it requests the calling-code list through
 * RestApiManager, and the response fills mPhoneCodeArray and sarr side by side and sets
 * selPhoneCode. The keyboard action, the sign-in button and the next menu item each run the same
 * checks: prepend a leading 0, reject the current login phone, and show a confirmation dialog.
 * That dialog's OK starts AuthTask only when none is running, and its onPostExecute builds the
 * intent and closes the screen. The activity registers as a network observer in onResume and
 * unregisters in onDestroy.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fentevel.DataManager;
import com.fentevel.data.ActionBarCompat;
import com.fentevel.ishootgroups02.CommonActivity;
import com.fentevel.ishootgroups02.R;
import com.fentevel.network.Observable;
import com.fentevel.network.Observer;
import com.fentevel.network.RestApiManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangePhone2Activity extends CommonActivity implements Observer {
    /**
     * Non-null while a task is running, so a second OK press cannot start another task. It is
     * cleared in both onPostExecute and onCancelled.
     */
    private AuthTask mAuthTask = null;
    
    private EditText mPhoneView;
    private String mNewPhone;
    /**
     * Stays null until onCreateOptionsMenu runs, which is why setMenuEnable checks it before
     * touching the next item.
     */
    Menu MyMenu;
    
    /**
     * Holds entries in the same order as sarr, so a list index from the picker dialog is also an
     * index here. selPhoneCode points into this list.
     */
    private ArrayList<PhoneCodeData> mPhoneCodeArray = null;
    
    /**
     * Records the last requested state even when the menu does not exist yet.
     */
    boolean menu_enable = false;
    
    @Override
    protected void onStart() {
        super .onStart();
    }

    @Override
    protected void onResume() {
        // Registers the observer on every resume, before the superclass runs.
        networkAddObserver(this);
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        networkDeleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Hides the keyboard while mPhoneView still has a window token. Both the home item and
        // AuthTask's success path go through here.
        hideKeyboard();
        super.finish();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super .onCreate(savedInstanceState);
        
        ActionBarCompat.setDisplayHomeAsUpEnabled(this, true);
        getActionBar().setTitle(getResources().getString(R.string.title_activity_aconf_phone));        

        setContentView(R.layout.activity_aconf_phone);
        networkStateMonitorConnection(this);
        
        mPhoneCodeArray = new ArrayList<ChangePhone2Activity.PhoneCodeData>();
        // The request is asynchronous, so selPhoneCode stays -1 and sarr stays null until the
        // response arrives. Until then, dialogs fall back to the default prefix and the country
        // picker does nothing.
        getPhoneCodes();
        
        mPhoneView = (EditText) findViewById(R.id.last_no);
        
        mPhoneView.addTextChangedListener(mWatcher);
        
        mPhoneView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                if(mPhoneView.getText().toString().length() > 0) {
                    // Ensures a leading zero. For example, "1012345678" becomes "01012345678". The
                    // setText call fires mWatcher again.
                    if(!mPhoneView.getText().toString().substring(0,1).equalsIgnoreCase("0"))
                        mPhoneView.setText("0" + mPhoneView.getText());
                    // Compares after the zero is added, ignoring case. A match clears the field
                    // and returns false, so the editor action is not consumed.
                    if(DataManager.getInstance().getLoginPhone().equalsIgnoreCase(mPhoneView.getText().toString())) {
                        ShowToastMsgL(getResources().getString(R.string.msg_same_phone_num));
                        mPhoneView.setText("");
                        return false;
                    }
                    // The dialog cannot be cancelled, so the user must pick re-input or OK. When
                    // selPhoneCode is -1 (codes not loaded), the prefix shown is
                    // "+82".
                    new AlertDialog.Builder(ChangePhone2Activity.this)
                    .setMessage("(+" + (selPhoneCode<0?"82":mPhoneCodeArray.get(selPhoneCode).no) + ") " + PhoneNumberUtils.formatNumber(mPhoneView.getText().toString()) + getResources().getString(R.string.msg_confirm_phone_num))
                    .setNegativeButton(getResources().getString(R.string.button_re_input), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            mPhoneView.setText("");
                            mPhoneView.requestFocus(300);
                        }
                    })
                    .setPositiveButton(getResources().getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Starts the task only when none is running, even if OK is reached
                            // from more than one dialog.
                            if(mAuthTask==null) {
                                showProgress(true);
                                mAuthTask = new AuthTask();
                                mAuthTask.execute((Void)null);
                            }
                        }
                    })
                    .setCancelable(false)
                    .show();
                    // Returning true consumes the editor action once the confirmation dialog is
                    // showing.
                    return true;
                }else {
                    ShowToastMsgL(getResources().getString(R.string.msg_input_phone_num_please));
                }
                return false;
            }
        });
        
        // Runs the same checks as the editor action, but there is no result to return.
        findViewById(R.id.sign_in_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mPhoneView.getText().toString().length() > 0) {
                    if(!mPhoneView.getText().toString().substring(0,1).equalsIgnoreCase("0"))
                        mPhoneView.setText("0" + mPhoneView.getText());
                    if(DataManager.getInstance().getLoginPhone().equalsIgnoreCase(mPhoneView.getText().toString())) {
                        ShowToastMsgL(getResources().getString(R.string.msg_same_phone_num));
                        mPhoneView.setText("");
                        return;
                    }
                    new AlertDialog.Builder(ChangePhone2Activity.this)
                    .setMessage("(+" + (selPhoneCode<0?"82":mPhoneCodeArray.get(selPhoneCode).no) + ") " + PhoneNumberUtils.formatNumber(mPhoneView.getText().toString()) + getResources().getString(R.string.msg_confirm_phone_num))
                    .setNegativeButton(getResources().getString(R.string.button_re_input), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            mPhoneView.setText("");
                            mPhoneView.requestFocus(300);
                        }
                    })
                    .setPositiveButton(getResources().getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if(mAuthTask==null) {
                                showProgress(true);
                                mAuthTask = new AuthTask();
                                mAuthTask.execute((Void)null);
                            }
                        }
                    })
                    .setCancelable(false)
                    .show();
                }else {
                    ShowToastMsgL(getResources().getString(R.string.msg_input_phone_num_please));
                }
            }
        });
        
        // Opens the country picker with the current selection already checked.
        findViewById(R.id.first_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhoneCodeDialog(selPhoneCode);
            }
        });
    }
    
    private void hideKeyboard() {
        // Any failure while getting the input service or hiding the keyboard is only logged, so
        // finish still proceeds.
        try {
            InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mPhoneView.getWindowToken(),0);
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    private TextWatcher mWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {}

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {}

        @Override
        public void afterTextChanged(Editable s)
        {
            // Enables the button and switches the menu icon based only on whether the field is
            // empty. The setText("") calls on rejection turn both off.
            if(mPhoneView.getText().toString().length() > 0) {
                findViewById(R.id.sign_in_button).setEnabled(true);
                setMenuEnable(true);
            }else {
                findViewById(R.id.sign_in_button).setEnabled(false);
                setMenuEnable(false);
            }
        }
    };
    
    /**
     * Changes only the icon of the next item, not whether it can be selected, so
     * onOptionsItemSelected checks for empty input itself.
     */
    public void setMenuEnable(boolean _enable){
        menu_enable = _enable;
        if(MyMenu==null)
            return;
        if(menu_enable){
            MyMenu.findItem(R.id.menu_next).setIcon(R.drawable.btn_top_next_abled);
        }else{
            MyMenu.findItem(R.id.menu_next).setIcon(R.drawable.btn_top_next_disabled);
        }
    }

    /**
     * Waits briefly, then opens the code check screen with the entered number.
     */
    public class AuthTask extends AsyncTask<Void, Void, Boolean> {
        String _msg="", _data="";

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // If the sleep is interrupted, the task returns false, and onPostExecute then only
                // hides the progress view.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return false;
            }
            

            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // Clears the reference first so that a later OK can start a new task.
            mAuthTask = null;
            showProgress(false);
            
            if (success) {
                Intent intent = new Intent(getApplicationContext(), CheckPhoneCode2Activity.class);
                // Removes dashes, dots and spaces before sending the number. For example,
                // "010-1234 5678" becomes "01012345678". The dialog shows PhoneNumberUtils
                // formatting, but the next screen gets this bare form.
                intent.putExtra("ck_phone", mPhoneView.getText().toString().replace("-", "").replace(".", "").replace(" ", "").trim());
                // Sends "+" followed by the selected entry's number, or "+82" while selPhoneCode
                // is still -1.
                intent.putExtra("ck_phone_code", "+" + (selPhoneCode<0?"82":mPhoneCodeArray.get(selPhoneCode).no));
                startActivity(intent);
                // Closes this screen after the next one starts.
                finish();
            }
        }

        @Override
        protected void onCancelled() {
            mAuthTask = null;
            showProgress(false);
        }
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Keeps the menu so that setMenuEnable can change the next icon later.
        MyMenu = menu;
        getMenuInflater().inflate(R.menu.change_phone_num, menu);
        MyMenu.findItem(R.id.menu_next).setVisible(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==android.R.id.home) {
            finish();
            return true;
        }else if(item.getItemId()==R.id.menu_next) {
            // Repeats the checks from the button and editor action.
            if(mPhoneView.getText().toString().length() > 0) {
                if(!mPhoneView.getText().toString().substring(0,1).equalsIgnoreCase("0"))
                    mPhoneView.setText("0" + mPhoneView.getText());
                if(DataManager.getInstance().getLoginPhone().equalsIgnoreCase(mPhoneView.getText().toString())) {
                    ShowToastMsgL(getResources().getString(R.string.msg_same_phone_num));
                    mPhoneView.setText("");
                    return false;
                }
                new AlertDialog.Builder(ChangePhone2Activity.this)
                .setMessage("(+" + (selPhoneCode<0?"82":mPhoneCodeArray.get(selPhoneCode).no) + ") " + PhoneNumberUtils.formatNumber(mPhoneView.getText().toString()) + getResources().getString(R.string.msg_confirm_phone_num))
                .setNegativeButton(getResources().getString(R.string.button_re_input), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mPhoneView.setText("");
                        mPhoneView.requestFocus(300);
                    }
                })
                .setPositiveButton(getResources().getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if(mAuthTask==null) {
                            showProgress(true);
                            mAuthTask = new AuthTask();
                            mAuthTask.execute((Void)null);
                        }
                    }
                })
                .setCancelable(false)
                .show();
            }else {
                ShowToastMsgL(getResources().getString(R.string.msg_input_phone_num_please));
            }
            // Returns true whether or not the field was empty, so the next item is always handled
            // here.
            return true;
        }        
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    public void update(Observable o, Object event)
    {
    }
    
    public static String onlyNum(String text) {
        if(text!=null) {
            StringBuffer sb = new StringBuffer();
            for(int i = 0; i < text.length(); i++){
                if(Character.isDigit(text.charAt(i))) {
                    sb.append(text.charAt(i));
                }
            }
            return sb.toString();
        }
        return "";
    }
    
    /**
     * code is matched against the response's StateCode and saved as the country code. no is shown
     * after "+" and sent to the next screen. name appears in the first_no field.
     */
    public class PhoneCodeData{
        String code="";
        String no="";
        String name="";
        
        public PhoneCodeData(String _code, String _no, String _name){
            code=_code; no=_no; name=_name;
        }
    }
    
    /**
     * Stays -1 until the code list loads, then holds an index into mPhoneCodeArray and sarr.
     */
    int selPhoneCode = -1;
    
    private void getPhoneCodes() {
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            // Kept as a field of the listener, so it holds the last response's value.
            String _mainid = "";
            @Override
            public void onResponse(JSONObject response) {
                // For a null response, only _mainid changes; the list, sarr and selPhoneCode stay
                // as they were.
                if(response==null) {
                    _mainid = "ko";
                }else {
                    try {
                        // The top-level StateCode names the country to preselect.
                        _mainid = response.getString("StateCode");
                        String _l_name = "";
                        JSONArray jarr = response.getJSONArray("CountryCallingCodes");
                        // sarr gets the full length up front, while mPhoneCodeArray is appended to
                        // one entry per loop pass.
                        sarr = new String[jarr.length()];
                        for(int i=0; i<jarr.length(); i++) {
                            mPhoneCodeArray.add(new PhoneCodeData(jarr.getJSONObject(i).getString("StateCode"), jarr.getJSONObject(i).getString("StateNo"), jarr.getJSONObject(i).getString("StateNm")));
                            sarr[i] = jarr.getJSONObject(i).getString("StateNm");
                            // Match uses trimmed, case-insensitive codes. If several entries
                            // match, the last one wins selPhoneCode.
                            if(_mainid.trim().equalsIgnoreCase(jarr.getJSONObject(i).getString("StateCode").trim())) {
                                _l_name = jarr.getJSONObject(i).getString("StateNm");
                                selPhoneCode = i;
                            }
                        }
                        // Without a match, the first entry is selected and its name is shown in
                        // the field.
                        if("".equalsIgnoreCase(_l_name))
                            selPhoneCode = 0;
                        ((EditText) findViewById(R.id.first_no)).setText(("".equalsIgnoreCase(_l_name)?mPhoneCodeArray.get(0).name:_l_name));
                        // Stores the response's StateCode as the country code, even when no entry
                        // matched it.
                        mDataManager.setCountryCode(_mainid);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError err) {
            }
        };
        
        // Volley calls the listeners back on the main thread, so the listener can touch views
        // directly.
        RestApiManager.getInstance().getPhoneCode(listener, errorListener);
    }
    
    /**
     * Holds the country names shown in the picker, and stays null until a response is parsed.
     */
    String[] sarr = null;
    
    private void showPhoneCodeDialog(final int _pos) {
        // Does nothing until the code list has loaded.
        if(sarr==null)
            return;
        
        AlertDialog.Builder ab = new AlertDialog.Builder(ChangePhone2Activity.this);
        ab.setTitle(getResources().getString(R.string.msg_input_phone_country));
        // A _pos of -1 shows the list with nothing checked.
        ab.setSingleChoiceItems(sarr, _pos, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // The tapped index becomes the selection, the field shows that entry's name, and
                // its code is stored and saved before the dialog closes.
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
