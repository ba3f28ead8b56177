/*
 * Verifies a phone number by SMS code, then routes the user either to sign-up or to a completed
 * login. On create it reads the phone and optional mail and password from the launching intent and
 * starts CheckNumberTask to request a code; after every request the resend button is disabled for
 * a 61-second countdown. Typing a code enables the next menu item, and the editor action or that
 * item starts ConfirmNumberTask. On success it hands off to ReCheckUserTask when both mail and
 * password were passed in, otherwise to CheckUserTask. Each task lives in its own field that its
 * start guard checks for null and that the task clears when done or cancelled, and all tasks share
 * the lazily fetched mJson service and mCkPhone.
 */
package com.fentevel.ishootgroups02.join;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fentevel.AppendLog;
import com.fentevel.DataManager;
import com.fentevel.data.ActionBarCompat;
import com.fentevel.ishootgroups02.CommonActivity;
import com.fentevel.ishootgroups02.MainActivity;
import com.fentevel.ishootgroups02.R;
import com.fentevel.network.CookieDataManager;
import com.fentevel.network.NetworkUserServiceByJSON;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Back and home both start JoinPhoneActivity and finish this screen rather than popping back
 * through the activity stack.
 */
public class CheckPhoneCodeActivity extends CommonActivity
{
    @Override
    protected void onStart()
    {
        super.onStart();
    }
    @Override
    protected void onStop()
    {
        super.onStop();
    }
    // 번호인증 스레드
    private CheckNumberTask mCheckTask = null;
    /**
     * Non-null while a code confirmation is running; the editor action and the next menu item both
     * check it, so repeated taps send one confirmation at a time.
     */
    private ConfirmNumberTask mAuthTask = null;
    /**
     * Guards for the two follow-up tasks, cleared in their onPostExecute and onCancelled so
     * checkUser and checkMbr can start them again.
     */
    private CheckUserTask mCheckUser = null;
    private ReCheckUserTask mReCheckUser = null;

    // 전화번호
    private String mCkPhone;
    /**
     * Only shown in the header before the formatted phone number; no request sends it.
     */
    private String mCkCode;
    private EditText mEditCode;
    /**
     * Code passed to getConfCode. CheckNumberTask also writes the CertNo from the send response
     * here, but both confirm paths replace it with the trimmed typed text before ConfirmNumberTask
     * starts.
     */
    private String _recevCode = "";
    /**
     * Fetched with getInstance inside whichever task's doInBackground runs first.
     */
    private NetworkUserServiceByJSON mJson;

    private Menu myMenu;

    private Button mReCodeBt;

    /**
     * These stay empty unless the caller passed ck_mail and ck_pass; ConfirmNumberTask takes the
     * re-login path only when both are non-empty.
     */
    private String mCkMail = "";
    private String mCkPass = "";

    /**
     * Started by CheckNumberTask.onPostExecute after every send attempt and cancelled in
     * onDestroy, because its callbacks write to mReCodeBt.
     */
    private CountDownTimer mTimer = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Up navigation is switched on here; the resulting android.R.id.home item is handled in
        // onOptionsItemSelected the same way as the back key.
        ActionBarCompat.setDisplayHomeAsUpEnabled(this, true);
        super.onCreate(savedInstanceState);
        getActionBar().setTitle(getResources().getString(R.string.title_activity_acheck_phone));
        setContentView(R.layout.activity_acheck_phone);

        isLogin = true;
        // 전 화면에서 넘어온 전화번호 확인
        Intent intent = this.getIntent();
        try {
            mCkPhone = intent.getStringExtra("ck_phone");
            mCkCode = intent.getStringExtra("ck_phone_code");
        } catch (Exception e) {
            e.printStackTrace();
            ShowToastMsg(getResources().getString(R.string.re_input2));
            finish();
        }
        // Every task sends mCkPhone, so a missing number closes the screen.
        if (mCkPhone == null){
            finish();
        }
        try {
            // Each extra is checked for null before assignment so the empty-string defaults
            // survive a missing extra; the catch resets both so the sign-up path is taken.
            if (intent.getStringExtra("ck_mail") != null)
                mCkMail = intent.getStringExtra("ck_mail");
            if (intent.getStringExtra("ck_pass") != null)
                mCkPass = intent.getStringExtra("ck_pass");
        }catch(Exception ex){
            mCkPass = "";
            mCkMail = "";
            ex.printStackTrace();
        }

        mEditCode = (EditText) findViewById(R.id.EditText_Num);
        mEditCode.addTextChangedListener(mWatcher);
        mReCodeBt = (Button) findViewById(R.id.button_re_code);


        // Counts down 61 s in 1 s ticks; the extra second lets the label start near 60 rather than
        // 59.
        mTimer = new CountDownTimer(61000, 1000) {


            @Override
            public void onTick(long millisUntilFinished) {
                // Shows whole seconds left by integer division, e.g. 30500 ms left gives
                // 30500/1000 = 30.
                mReCodeBt.setText(String.format(getResources().getString(R.string.msg_certification_num_re_send),(millisUntilFinished/1000)));
            }

            @Override
            public void onFinish() {
                // Only the finished countdown re-enables resending; CheckNumberTask disables the
                // button each time it completes.
                mReCodeBt.setEnabled(true);
                mReCodeBt.setText(getResources().getString(R.string.msg_certification_num_re_send2));
            }

        };


        mEditCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // An empty field keeps the editor action consumed and shows a prompt instead of
                // sending a request.
                if (mEditCode.getText().toString().length() < 1) {
                    ShowToastMsg(getResources().getString(R.string.msg_input_certification_num_please));
                    return true;
                }
                // The server checks the code typed in.
                _recevCode = mEditCode.getText().toString().trim();
                if (mAuthTask == null) {
                    mAuthTask = new ConfirmNumberTask();
                    mAuthTask.execute((Void) null);
                    // Returning false after starting the task leaves the event unconsumed;
                    // returning true below swallows it while a confirmation is already running.
                    return false;
                }
                return true;
            }
        });
        try {
            ((TextView) findViewById(R.id.TextView_CKPhone)).setText(mCkCode + "  " + PhoneNumberUtils.formatNumber(mCkPhone));
        }catch (Exception ex){
            finish();
        }

        mReCodeBt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Ignored while a send is still in flight. Clearing the field also fires mWatcher,
                // which greys out the next menu item.
                if (mCheckTask == null) {
                    mEditCode.setText("");
                    ShowToastMsg(getResources().getString(R.string.msg_resend_certification_msg));
                    mCheckTask = new CheckNumberTask();
                    mCheckTask.execute((Void) null);
                }

            }
        });

        // Requests the first code as soon as the screen is built, so the user doesn't have to
        // press resend.
        if (mCheckTask == null) {
            mCheckTask = new CheckNumberTask();
            mCheckTask.execute((Void) null);
        }
    }

    @Override
    protected void onDestroy() {
        // Only the send task is cancelled here; cancel(true) interrupts its thread, which
        // CheckNumberTask turns into a false result.
        if (mCheckTask != null)
            mCheckTask.cancel(true);
        if (mTimer != null)
            mTimer.cancel();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A code delivered through a new intent in ck_sms fills the field, and mWatcher then
        // enables the next item just as typing would.
        String test2 = intent.getStringExtra("ck_sms");
        if (mEditCode != null)
            mEditCode.setText(test2);
    }


    boolean menu_enable = false;
    /**
     * The flag is stored even before the menu exists, so onOptionsItemSelected can still reject
     * taps. Only the icon depends on myMenu being ready.
     */
    public void setMenuEnable(boolean _enable) {
        menu_enable = _enable;
        if (myMenu == null)
            return;
        if (menu_enable)
            myMenu.findItem(R.id.menu_next).setIcon(R.drawable.btn_top_next_abled);
        else
            myMenu.findItem(R.id.menu_next).setIcon(R.drawable.btn_top_next_disabled);
    }


    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        this.myMenu = menu;
        this.getMenuInflater().inflate(R.menu.item_next, menu);
        // The next item is always visible; whether it acts depends on menu_enable, not on
        // visibility.
        myMenu.findItem(R.id.menu_next).setVisible(true);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key, including back after it has navigated away, returns false from this handler.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {

                Intent intent = new Intent(getApplicationContext(), JoinPhoneActivity.class);
                startActivity(intent);
                finish();

                break;
            }
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean bReturn = true;
        if ((item.getItemId() == android.R.id.home)) {
            Intent intent = new Intent(getApplicationContext(), JoinPhoneActivity.class);
            startActivity(intent);
            finish();
        }  else if (item.getItemId() == R.id.menu_next) {
            // A disabled next item still consumes the tap and does nothing.
            if (!menu_enable)
                return true;

            if (mEditCode.getText().toString().length() < 1) {
                ShowToastMsg(getResources().getString(R.string.msg_input_certification_num_please));
                return true;
            }
            _recevCode = mEditCode.getText().toString().trim();

            // Same single-flight guard and code capture as the editor action, so both entry points
            // behave alike.
            if (mAuthTask == null) {
                mAuthTask = new ConfirmNumberTask();
                mAuthTask.execute((Void) null);
            }
        } else {
            bReturn = super.onOptionsItemSelected(item);
        }
        return bReturn;
    }


    /**
     * The yes label sits on the negative button and the no label on the positive one. Only yes
     * tears down DataManager and CookieDataManager before finishing, and the dialog can't be
     * dismissed by touching outside it.
     */
    public void closeDialog() {
        new AlertDialog.Builder(CheckPhoneCodeActivity.this).setTitle(R.string.AlertTitle)
                .setIcon(R.drawable.ic_launcher).setMessage(getResources().getString(R.string.msg_exit))
                .setNegativeButton(getResources().getString(R.string.button_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {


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

    /**
     * Called from ConfirmNumberTask when no mail and password were supplied; the null check stops
     * a second lookup from starting while one runs.
     */
    public void checkUser() {
        if (mCheckUser == null) {
            mCheckUser = new CheckUserTask();
            mCheckUser.execute((Void) null);
        }
    }

    /**
     * Re-login counterpart of checkUser, used when both mail and password came with the intent.
     */
    public void checkMbr() {
        if (mReCheckUser == null) {
            mReCheckUser = new ReCheckUserTask();
            mReCheckUser.execute((Void) null);
        }
    }

    /**
     * Asks whether the verified number is already registered. Code 0 goes straight to
     * InputNameActivity; any other result lets the user choose between continuing sign-up and
     * logging in.
     */
    public class CheckUserTask extends AsyncTask<Void, Void, Boolean> {
        String _msg = "";
        String _data = "";

        @Override
        protected Boolean doInBackground(Void... params) {

            if (mJson == null) {
                mJson = NetworkUserServiceByJSON.getInstance();
            }
            JSONObject msgObj = new JSONObject();
            JSONObject resultObj;

            try {

                // Dashes, dots and spaces are stripped before the lookup, e.g. "555-123 4567"
                // becomes "5551234567".
                resultObj = mJson.checkUsePhone(mCkPhone.replace("-", "").replace(".", "").replace(" ", "").trim(),mDataManager.getCountryCode());
                if (resultObj == null)
                    return false;


                // The message is read before the code check, so a non-zero result still has text
                // to use as the dialog title.
                _msg = resultObj.getJSONObject("ReturnValue").getString("Message");
                if (resultObj.getJSONObject("ReturnValue").getInt("Code") == 0) {
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            mCheckUser = null;
            showProgress(false);
            if (success) {
                // The phone goes forward as received, with separators intact; only the login
                // branch below sends the stripped form.
                Intent intent = new Intent(getApplicationContext(), InputNameActivity.class);

                intent.putExtra("mbr_phone", mCkPhone);

                startActivity(intent);
                finish();

            } else {
                // Also reached when the request failed or threw, in which case _msg may still be
                // the empty default.
                new AlertDialog.Builder(CheckPhoneCodeActivity.this).setTitle(_msg)
                        .setMessage(getResources().getString(R.string.msg_notice_login))
                        .setPositiveButton(getResources().getString(R.string.msg_continuous_progress), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(getApplicationContext(), InputNameActivity.class);

                                intent.putExtra("mbr_phone", mCkPhone);

                                startActivity(intent);
                                finish();
                            }
                        })
                        .setNegativeButton(getResources().getString(R.string.login), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(getApplicationContext(), LoginMailActivity.class);
                                intent.putExtra("ck_phone", mCkPhone.replace("-","").replace(".", "").replace(" ","").trim());
                                startActivity(intent);
                                finish();
                            }
                        })
                        .show();
            }
        }

        @Override
        protected void onCancelled() {
            mCheckUser = null;
            showProgress(false);
        }
    }

    /**
     * 이미 가입된 사용자 체크
     */
    public class ReCheckUserTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Fields filled in doInBackground and read on the UI thread in onPostExecute. The notice,
         * version and replay strings are forwarded to MainActivity as they stand.
         */
        String _msg = "";
        String _data = "";
        String _mbr = "";
        String _noticeMsg = "";
        String _versionMsg = "";
        String _replay = "";

        @Override
        protected Boolean doInBackground(Void... params) {

            if (mJson == null) {
                mJson = NetworkUserServiceByJSON.getInstance();
            }
            try {
                TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                // Sends the stored mail, password and phone together with the device id, the
                // registration id from mDataManager, the app's version string and the country
                // code.
                JSONObject resultObj = mJson.reCheckMobile(mCkMail, mCkPass, mCkPhone, tm.getDeviceId(), mDataManager.getGCMId(), getString(R.string.ver), mDataManager.getCountryCode());
                if (resultObj == null)
                    return false;
                _msg = resultObj.getJSONObject("ReturnValue").getString("Message");
                // Only code 1 counts as success here, unlike the lookup in CheckUserTask where 0
                // does.
                if (resultObj.getJSONObject("ReturnValue").getInt("Code") != 1)
                    return false;
                // The member record is kept as raw text and parsed on the UI thread, where its
                // values go into mDataManager.
                _mbr = resultObj.getString("Mbr");
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            mReCheckUser = null;
            showProgress(false);
            if (success) {

                try {
                    AppendLog.log("login in recheck : "+_mbr);
                    JSONObject mbr_json = new JSONObject(_mbr);
                    mDataManager.setLoginNick(mbr_json.getString("Name"));
                    mDataManager.setLoginMail(mbr_json.getString("Em"));
                    mDataManager.setLoginPhone(mbr_json.getString("Mob"));
                    mDataManager.setMbrNo(mbr_json.getString("MbrId"));
                    mDataManager.setAccessToken(mbr_json.getString("AccessToken"));
                    // Each notification switch arrives as an int and is stored as true only when
                    // it equals 1.
                    mDataManager.setNotiEncState(mbr_json.getInt("ShootingNoti") == 1);
                    mDataManager.setNotiShootState(mbr_json.getInt("OpnNoti") == 1);
                    mDataManager.setNotiMusic(mbr_json.getInt("MusicNoti") == 1);
                    mDataManager.setNotiPhoto(mbr_json.getInt("PhotoNoti") == 1);
                    mDataManager.setNotiTextState(mbr_json.getInt("TxtNoti") == 1);
                    mDataManager.setNotiRepState(mbr_json.getInt("ReplyNoti") == 1);
                    mDataManager.setNotiHopeState(mbr_json.getInt("HopeNoti") == 1);
                    mDataManager.setNotiFindMedia(mbr_json.getInt("FindNoti") == 1);
                    mDataManager.setNotiFriend(mbr_json.getInt("FrdNoti") == 1);
                    // The quiet-hours start takes the first two characters as an hour, e.g.
                    // "22:00" gives 22. A blank value or the text null falls back to 0.
                    mDataManager.setNotiHideStart(mbr_json.getString("MannerStartTime") == null
                            || mbr_json.getString("MannerStartTime").trim().replace("null", "").length() < 1 ? 0 : Integer.parseInt(mbr_json.getString("MannerStartTime").trim().substring(0, 2)));
                    // Same parsing for the end hour, but a blank value falls back to 6.
                    mDataManager.setNotiHideEnd(mbr_json.getString("MannerEndTime") == null
                            || mbr_json.getString("MannerEndTime").trim().replace("null", "").length() < 1 ? 6 : Integer.parseInt(mbr_json.getString("MannerEndTime").trim().substring(0, 2)));
                    mDataManager.setNotiHide(mbr_json.getInt("MannerNoti") == 1);

                    // 저장
                    mDataManager.setLogined(true);
                    // The logged-in flag is set before saving so the persisted state already
                    // counts as logged in.
                    mDataManager.saveLoginInfo(getApplicationContext());

                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    intent.putExtra("main_notice", _noticeMsg);
                    intent.putExtra("main_version", _versionMsg);
                    intent.putExtra("main_replay", _replay);
                    // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity and removes the
                    // screens above it instead of stacking a second copy.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    finish();
                } catch (JSONException e) {
                    ShowToastMsg(getResources().getString(R.string.msg_please_wait2));
                    e.printStackTrace();
                }


            } else {
                ShowToastMsg(_msg);
            }
        }

        @Override
        protected void onCancelled() {
            mReCheckUser = null;
            showProgress(false);
        }
    }

    /**
     * Reads a URL line by line, restoring each line break, and returns the text. It returns an
     * empty string on a non-200 response or any exception, and sets a 10-second connect timeout.
     */
    private String DownloadHtml(String addr) {
        StringBuilder html = new StringBuilder();
        try {
            URL url = new URL(addr);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            if (conn != null) {
                conn.setConnectTimeout(10000);
                conn.setUseCaches(false);
                // Only a 200 response is read; other status codes leave html empty.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStreamReader isr = new InputStreamReader(conn.getInputStream());
                    BufferedReader br = new BufferedReader(isr);
                    while (true) {
                        String line = br.readLine();
                        if (line == null)
                            break;
                        html.append(line + "\n");
                    }
                    br.close();
                }
            }
            // The connection is closed on both the 200 and non-200 paths.
            conn.disconnect();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return html.toString();
    }

    /**
     * 전화번호 인증
     *
     */
    public class ConfirmNumberTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * _msg stays empty unless the server rejects the code, so a network failure shows an empty
         * toast.
         */
        String _msg = "";
        String _data = "";

        @Override
        protected Boolean doInBackground(Void... params) {
            if (mJson == null) {
                mJson = NetworkUserServiceByJSON.getInstance();
            }
            JSONObject msgObj = new JSONObject();
            JSONObject resultObj;

            try {
                // Sends the typed code, the phone as received (not stripped) and the country code,
                // with an empty string in the third slot.
                resultObj = mJson.getConfCode(_recevCode, mCkPhone, "",mDataManager.getCountryCode());
                if (resultObj == null)
                    return false;

                // Code 1 means accepted; the MobCertInf text is kept in _data and not used further
                // here.
                if (resultObj.getJSONObject("ReturnValue").getInt("Code") == 1) {
                    _data = resultObj.getString("MobCertInf");
                } else {
                    _msg = resultObj.getJSONObject("ReturnValue").getString("Message");
                    return false;
                }
            } catch (InterruptedException ex) {
                return false;
            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            }

            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            mAuthTask = null;
            if (success) {
                // Both values must be non-empty for the re-login path; otherwise the number goes
                // through the new-user check.
                if (!"".equalsIgnoreCase(mCkMail) && !"".equalsIgnoreCase(mCkPass)) {
                    checkMbr();
                } else {
                    checkUser();
                }
            }
            else {
                // A rejected code clears the field, which through mWatcher disables the next item
                // until the user types again.
                mEditCode.setText("");
                ShowToastMsg(_msg);
            }
        }

        @Override
        protected void onCancelled() {
            mAuthTask = null;
        }
    }

    /**
     * Requests an SMS code for mCkPhone. The resend button is locked and the countdown started
     * whether or not the request succeeded, so a failed send also waits out the timer.
     */
    public class CheckNumberTask extends AsyncTask<Void, Void, Boolean> {
        String msg = "";
        String rtn = "";

        @Override
        protected Boolean doInBackground(Void... params) {
            if (mJson == null) {
                mJson = NetworkUserServiceByJSON.getInstance();
            }
            JSONObject resultObj;
            try {
                resultObj = mJson.getPhoneCode(mCkPhone, mDataManager.getCountryCode());
                if (resultObj == null)
                    return false;

                // ReturnValue is read as a string and reparsed, which works whether the server
                // sends it as a nested object or as JSON text.
                JSONObject rtn_json = new JSONObject(resultObj.getString("ReturnValue"));
                rtn = rtn_json.toString();

                if (rtn_json.getInt("Code") == 1) {
                    msg = rtn_json.getString("Message");
                    // The server's CertNo overwrites _recevCode here; the confirm paths replace it
                    // with the typed code before sending.
                    _recevCode = resultObj.getJSONObject("MobCertInf").getString("CertNo");
                } else {
                    return false;
                }
            } catch (InterruptedException ex) {
                return false;
            } catch (Exception ex) {
                ex.printStackTrace();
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
            // Runs after both success and failure; only success adds the sent-code toast.
            mReCodeBt.setEnabled(false);
            mTimer.start();
        }

        @Override
        protected void onCancelled() {
            mCheckTask = null;
        }
    }

    /**
     * Keeps the next menu item in step with the code field: any text enables it and an empty field
     * disables it. setText calls elsewhere go through here too.
     */
    private TextWatcher mWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (mEditCode.getText().toString().length() > 0) {
                setMenuEnable(true);
            } else {
                setMenuEnable(false);
            }
        }
    };
}
