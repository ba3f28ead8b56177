/*
 * Lets a signed-in user change their password from three text fields: the current password and the
 * new one entered twice. A text watcher enables the menu OK icon and the on-screen button only
 * when every field holds at least four characters. Either control then checks that both new
 * entries match and starts a background task. The task sends the request along with the stored
 * access token and shows the server's message. On success it saves the login info and closes the
 * screen. The activity registers itself as a network observer, but its update callback does
 * nothing.
 */
package com.fentevel.ishootgroups02.join;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.fentevel.data.ActionBarCompat;
import com.fentevel.ishootgroups02.CommonActivity;
import com.fentevel.ishootgroups02.R;
import com.fentevel.network.NetworkUserServiceByJSON;
import com.fentevel.network.Observable;
import com.fentevel.network.Observer;

import org.json.JSONObject;

public class ChangePasswordActivity extends CommonActivity implements
        Observer {

    private EditText oldPassword, newPassword1, newPassword2;
    private Button btnCompleteChange;

    private String txtOldPassword, txtNewPassword1, txtNewPassword2;
    /**
     * Mirrors the watcher's verdict; the OK menu item stays visible, so its handler checks this
     * flag itself.
     */
    boolean menu_enable = false;
    private NetworkUserServiceByJSON mJson;
    /**
     * Kept from onCreateOptionsMenu so setMenuEnable can swap the OK icon later; null until the
     * menu has been created.
     */
    private Menu myMenu;

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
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
        // Hides the soft keyboard for all three fields before the activity closes.
        hideKeyboard();
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getActionBar().setTitle(getString(R.string.title_activity_change_password));
        ActionBarCompat.setDisplayHomeAsUpEnabled(this, true);

        setContentView(R.layout.activity_change_password);
        networkStateMonitorConnection(this);

        oldPassword = (EditText) findViewById(R.id.EditText_oldPassword);
        newPassword1 = (EditText) findViewById(R.id.EditText_newPassword1);
        newPassword2 = (EditText) findViewById(R.id.EditText_newPassword2);
        btnCompleteChange = (Button) findViewById(R.id.Button_Complete_Change);

        oldPassword.addTextChangedListener(mWatcher);
        newPassword1.addTextChangedListener(mWatcher);
        newPassword2.addTextChangedListener(mWatcher);

        btnCompleteChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both submit paths trim the input before comparing, so "abcd " and "abcd" count
                // as matching new passwords.
                txtOldPassword = oldPassword.getText().toString().trim();
                txtNewPassword1 = newPassword1.getText().toString().trim();
                txtNewPassword2 = newPassword2.getText().toString().trim();

                if (!txtNewPassword1.equals(txtNewPassword2)) {
                    ShowToastMsg(getResources().getString(R.string.msg_password_isnt_same));
                    newPassword2.requestFocus();
                } else {
                    // A non-null task means a request is still running, so repeated taps start no
                    // second request; the field is cleared again in onPostExecute or onCancelled.
                    if (mChangePasswordTask == null) {
                        mChangePasswordTask = new ChangePasswordTask();
                        mChangePasswordTask
                                .execute(new String[]{txtOldPassword,
                                        txtNewPassword1});
                    }
                }
            }
        });

        showKeyboard();
    }

    /**
     * The flag is always stored, but the icon and the button only change once the menu exists;
     * before that, the button keeps its current enabled state.
     */
    public void setMenuEnable(boolean _enable) {
        menu_enable = _enable;
        if (myMenu != null) {
            if (menu_enable) {
                myMenu.findItem (R.id.menu_ok).setIcon (R.drawable.btn_top_complete_abled);
                btnCompleteChange.setEnabled(true);
            } else {
                myMenu.findItem(R.id.menu_ok).setIcon(R.drawable.btn_top_complete_disabled);
                btnCompleteChange.setEnabled(false);
            }
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        myMenu = menu;
        getMenuInflater().inflate(R.menu.change_password, menu);
        myMenu.findItem (R.id.menu_ok).setVisible (true);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.menu_ok) {
            // While the flag is false a tap on OK is swallowed, yet the method still returns true
            // as handled.
            if (menu_enable) {
                txtOldPassword = oldPassword.getText().toString().trim();
                txtNewPassword1 = newPassword1.getText().toString().trim();
                txtNewPassword2 = newPassword2.getText().toString().trim();

                if (!txtNewPassword1.equals(txtNewPassword2)) {
                    ShowToastMsg(getResources().getString(R.string.msg_password_isnt_same));
                    newPassword2.requestFocus();
                } else {
                    if (mChangePasswordTask == null) {
                        mChangePasswordTask = new ChangePasswordTask();
                        mChangePasswordTask
                                .execute(new String[]{txtOldPassword,
                                        txtNewPassword1});
                    }
                }
            }
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private ChangePasswordTask mChangePasswordTask = null;

    public class ChangePasswordTask extends AsyncTask<String, Void, Boolean> {

        /**
         * Default toast text, shown when the call returns null or fails before a server message is
         * read.
         */
        String _msg = getResources().getString(R.string.msg_retry_please);
        String oldPwd = "", newPwd = "";

        @Override
        protected Boolean doInBackground(String... params) {
            if (mJson == null) {
                mJson = NetworkUserServiceByJSON.getInstance();
            }

            JSONObject json = new JSONObject();
            try {
                oldPwd = params[0].trim();
                newPwd = params[1].trim();

                // Runs off the main thread and reads the access token from mDataManager.
                json = mJson.changePassword(oldPwd, newPwd,mDataManager.getAccessToken());
                if (json == null) {
                    return false;
                } else {
                    // ReturnValue holds JSON as a string, so it is parsed a second time. For
                    // example, {"ReturnValue":"{\"Code\":1,\"Message\":\"ok\"}"} shows "ok" and
                    // yields true, while Code 2 shows its message and yields false.
                    JSONObject returnValue = new JSONObject(json.getString("ReturnValue"));
                    _msg = returnValue.getString("Message");
                    if (returnValue.getInt("Code") != 1)
                        return false;
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // Clears the running-task guard first, so the user can submit again after a failure.
            mChangePasswordTask = null;
            showProgress(false);

            ShowToastMsg(_msg);

            // Only on a successful change is the login info saved and the screen closed; on
            // failure the user stays on the form with the message.
            if (success) {
                mDataManager.saveLoginInfo(ChangePasswordActivity.this.getApplicationContext());

                finish();
            }
        }

        @Override
        protected void onCancelled() {
            mChangePasswordTask = null;
            showProgress(false);
        }
    }

    private TextWatcher mWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Counts untrimmed lengths, so "  ab" counts as four characters here, but submission
            // trims it to "ab". A field of "abc" keeps both controls disabled.
            if (oldPassword.getText().toString().length() >= 4 && newPassword1.getText().toString().length() >= 4 && newPassword2.getText().toString().length() >= 4) {
                setMenuEnable(true);
            } else {
                setMenuEnable(false);
            }
        }
    };

    private void showKeyboard() {
        try {
            // The Handler is created on the thread that calls onCreate. It waits 300 ms before
            // asking for the keyboard on the old-password field.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(oldPassword, 0);
                }
            }, 300);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideKeyboard() {
        try {
            // Each field's window token is passed in turn, and any exception is only printed.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(oldPassword.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(newPassword1.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(newPassword2.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void update(Observable o, Object obj) {

    }
}
