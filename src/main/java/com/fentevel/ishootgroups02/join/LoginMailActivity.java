/*
 * Signs a user in by email and password, prefilling the address from the device's accounts and
 * then gathering profile, notice and replay data before opening the main screen. Input is checked
 * on the keyboard action or the login button, then goLoginApi sends the login request and, in
 * parallel, a one-item board request. A successful login stores the member profile in DataManager
 * and starts goAfterLoginApi, whose requests (and the optional getIshootUserApi) each set a
 * completion flag. checkMoveMain is called after every completion and moves on only when all five
 * flags are set, so the order in which responses arrive does not matter.
 */
package com.fentevel.ishootgroups02.join;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fentevel.DataManager;
import com.fentevel.data.ActionBarCompat;
import com.fentevel.ishootgroups02.CommonActivity;
import com.fentevel.ishootgroups02.MainActivity;
import com.fentevel.ishootgroups02.R;
import com.fentevel.network.CookieDataManager;
import com.fentevel.network.RestApiManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Back and Up both open IntroActivity instead of popping the stack, and a login code of -4 hands
 * the typed credentials to ConfPhoneActivity.
 */
public class LoginMailActivity extends CommonActivity {

    private Button mLoginBt, mFindPassBt;
    private EditText mMailEdit, mPassEdit;
    /**
     * Compared case-insensitively with each device account's type; the first account of this type
     * is preferred over any account whose name merely looks like an email.
     */
    String ACCOUNT_TYPE = "com.google";
    /**
     * Phone value taken from the starting intent and sent unchanged with the login request.
     */
    private String mCkPhone = "";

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
        getActionBar().setTitle(getResources().getString(R.string.title_activity_blogin_mail));
        setContentView(R.layout.activity_blogin_mail);

        isLogin = true;

        // The account list is read once, only to prefill the mail field; an empty list leaves the
        // field as the layout set it.
        AccountManager am = (AccountManager) getSystemService(ACCOUNT_SERVICE);
        Account[] accounts = am.getAccounts();

        Intent intent = getIntent();
        // getStringExtra returns null rather than throwing when "ck_phone" is absent, so mCkPhone
        // can end up null; the catch resets it to empty only when an exception is thrown.
        try {
            mCkPhone = intent.getStringExtra("ck_phone");
        } catch (Exception e) {
            e.printStackTrace();
            mCkPhone = "";
        }

        mLoginBt = (Button) findViewById(R.id.button_link_login);
        mFindPassBt = (Button) findViewById(R.id.button_findPass);

        mMailEdit = (EditText) findViewById(R.id.EditText_Mail);
        mPassEdit = (EditText) findViewById(R.id.EditText_Pass);

        // The watcher is attached before the prefill below, so setText on the mail field already
        // runs afterTextChanged; with the password still empty the login button stays disabled.
        mMailEdit.addTextChangedListener(mWatcher);
        mPassEdit.addTextChangedListener(mWatcher);

        // Two passes: first look for an account of ACCOUNT_TYPE and use its name; only if none
        // exists, take the first account whose name passes checkEmail. If neither pass matches,
        // the field keeps its current text.
        if (accounts.length > 0) { // found at least one account
            boolean _hasGoogle = false;
            int i = 0;
            for (i = 0; i < accounts.length; i++) {
                if (ACCOUNT_TYPE.equalsIgnoreCase(accounts[i].type)) { //get choice type account
                    mMailEdit.setText(accounts[i].name);
                    _hasGoogle = true;
                    break;
                }
            }
            if (!_hasGoogle) {
                for (i = 0; i < accounts.length; i++) {
                    if (checkEmail(accounts[i].name)) {
                        mMailEdit.setText(accounts[i].name);
                        break;
                    }
                }
            }
        }

        // The keyboard action on the password field runs the same checks as the login button, but
        // on trimmed text; it returns true only when the login starts, so the editor's default
        // handling still applies when a check fails.
        mPassEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent key) {

                // Checks run in order: mail length, mail format, password length; the first
                // failure shows its message and moves focus to that field, e.g. a valid address
                // with a 3-character password stops at the third check.
                if (mMailEdit.getText().toString().trim().length() < 3) {
                    ShowToastMsg(getResources().getString(R.string.msg_check_email_please));
                    mMailEdit.requestFocus();
                } else if (!checkEmail(mMailEdit.getText().toString().trim())) {
                    ShowToastMsg(getResources().getString(R.string.msg_check_email_please));
                    mMailEdit.requestFocus();
                } else if (mPassEdit.getText().toString().trim().length() < 4) {
                    ShowToastMsg(getResources().getString(R.string.msg_pw_limit));
                    mPassEdit.requestFocus();
                } else {
                    goLoginApi();
                    return true;
                }
                return false;
            }
        });

        // Same three checks as the editor action, but the length checks here use untrimmed text,
        // so spaces count toward the 3 and 4 character minimums.
        mLoginBt.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View view) {
                if (mMailEdit.getText().toString().length() < 3) {
                    ShowToastMsg(getResources().getString(R.string.msg_check_email_please));
                    mMailEdit.requestFocus();
                } else if (!checkEmail(mMailEdit.getText().toString().trim())) {
                    ShowToastMsg(getResources().getString(R.string.msg_check_email_please));
                    mMailEdit.requestFocus();
                } else if (mPassEdit.getText().toString().length() < 4) {
                    ShowToastMsg(getResources().getString(R.string.msg_pw_limit));
                    mPassEdit.requestFocus();
                } else {
                    goLoginApi();
                }
            }
        });

        // Passes the current trimmed mail text so FindPassActivity can start with it.
        mFindPassBt.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), FindPassActivity.class);
                intent.putExtra("input_mail", mMailEdit.getText().toString().trim());
                startActivity(intent);
            }
        });
    }

    /**
     * Up opens IntroActivity with main_loading false and closes this screen, instead of returning
     * to whatever started it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Intent intent = new Intent(getApplicationContext(), IntroActivity.class);
            intent.putExtra("main_loading", false);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Back repeats the Up navigation; the method returns false for every key code, the back key
     * included.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Intent intent = new Intent(getApplicationContext(), IntroActivity.class);
                intent.putExtra("main_loading", false);
                startActivity(intent);
                finish();
                break;
        }
        return false;
    }

    /**
     * Keeps the login button enabled only while the mail field is non-empty and the password has
     * at least 4 characters, matching the msg_pw_limit check; e.g. a 3-character password leaves
     * it disabled.
     */
    private TextWatcher mWatcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void afterTextChanged(Editable s) {
            if (mMailEdit.getText().toString().length() > 0 && mPassEdit.getText().toString().length() > 3)
                findViewById(R.id.button_link_login).setEnabled(true);
            else
                findViewById(R.id.button_link_login).setEnabled(false);
        }
    };

    /**
     * Asks for confirmation to exit; the negative button (labelled button_yes) calls destroy on
     * DataManager and CookieDataManager and finishes, while the positive button (button_no) only
     * dismisses. The dialog is not cancelable, so one of the two must be chosen.
     */
    public void closeDialog() {
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setTitle(R.string.AlertTitle)
                .setIcon(R.drawable.ic_launcher)
                .setMessage(getResources().getString(R.string.msg_exit))
                .setNegativeButton(getResources().getString(R.string.button_yes), new DialogInterface.OnClickListener() {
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
     * Accepts one or more letters, digits, underscores, hyphens or dots, an @, then a domain that
     * must end in a dot followed by letters only, so a domain with no dot, or one ending in
     * digits, fails. The whole string must match, and the pattern is compiled again on each call.
     */
    public boolean checkEmail(String email) {
        boolean isNormal;

        String regex = "^[_a-zA-Z0-9-\\.]+@[\\.a-zA-Z0-9-]+\\.[a-zA-Z]+$";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(email);
        isNormal = m.matches();

        return isNormal;
    }

    /**
     * Results carried between the asynchronous callbacks until checkMoveMain stores them and
     * passes them to MainActivity.
     */
    private String _mail = "", _pass = "", _noticeMsg = "", _versionMsg = "", _replay = "";
    /**
     * One completion flag per pending step; each is set whether its request succeeds or fails, and
     * none is reset here, so checkMoveMain only ever sees them rise.
     */
    private boolean bRoadNotice = false, bLoadUser1 = false, bLoadUser2 = false, bLogined = false, bLoadReplay = false;

    /**
     * Reads the raw, untrimmed field text, clears any old access token, then fires the login and
     * notice requests together without waiting for either.
     */
    public void goLoginApi() {
        _mail = mMailEdit.getText().toString();
        _pass = mPassEdit.getText().toString();

        TelephonyManager systemService = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        DataManager.getInstance().setAccessToken("");

        // Along with mail and password, the login sends mCkPhone, the device ID, the GCM id and
        // country code from mDataManager, and the app version string; two fields are sent as blank
        // strings.
        RestApiManager.getInstance().Login(_mail, _pass, "", mCkPhone, systemService.getDeviceId(), "", mDataManager.getGCMId(), getString(R.string.ver), mDataManager.getCountryCode(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject json) {
                if (json == null) {
                    ShowToastMsg(getResources().getString(R.string.msg_network_error));
                } else {
                    try {
                        // Both Message and Code are read from ReturnValue; a missing object or key
                        // throws and lands in the catch, which shows the network error toast.
                        String _msg = json.getJSONObject("ReturnValue").getString("Message");
                        int _code = json.getJSONObject("ReturnValue").getInt("Code");

                        // Code 1 is success, -4 sends the user to phone confirmation, and any
                        // other code shows the server's message.
                        if (_code == 1) {
                            JSONObject mbr_json = json.getJSONObject("Mbr");

                            // mDataManager is inherited; it is fetched from DataManager here if it
                            // is null before the profile is stored.
                            if (mDataManager == null)
                                mDataManager = DataManager.getInstance();

                            mDataManager.setLoginNick(mbr_json.getString("Name"));
                            mDataManager.setLoginMail(mbr_json.getString("Em"));
                            mDataManager.setLoginPhone(mbr_json.getString("Mob"));
                            mDataManager.setLoginThumb(mbr_json.getString("UID"));
                            mDataManager.setMbrNo(mbr_json.getString("MbrId"));
                            mDataManager.setAccessToken(mbr_json.getString("AccessToken"));
                            // Each notification setting arrives as an integer and is stored as
                            // true only when it equals 1; 0 or any other value means off.
                            mDataManager.setNotiEncState(mbr_json.getInt("ShootingNoti") == 1);
                            mDataManager.setNotiShootState(mbr_json.getInt("OpnNoti") == 1);
                            mDataManager.setNotiMusic(mbr_json.getInt("MusicNoti") == 1);
                            mDataManager.setNotiPhoto(mbr_json.getInt("PhotoNoti") == 1);
                            mDataManager.setNotiTextState(mbr_json.getInt("TxtNoti") == 1);
                            mDataManager.setNotiRepState(mbr_json.getInt("ReplyNoti") == 1);
                            mDataManager.setNotiHopeState(mbr_json.getInt("HopeNoti") == 1);
                            mDataManager.setNotiFindMedia(mbr_json.getInt("FindNoti") == 1);
                            mDataManager.setNotiFriend(mbr_json.getInt("FrdNoti") == 1);
                            // Manner hours arrive as strings: after trimming and removing any
                            // "null" text, a non-empty value yields its first two characters as an
                            // hour, e.g. "22:30" gives 22; an empty or "null" value gives the
                            // default, 0 for the start and 6 for the end. A value whose first two
                            // characters are not digits throws and ends in the catch.
                            mDataManager.setNotiHideStart(mbr_json.getString("MannerStartTime") != null && mbr_json.getString("MannerStartTime").trim().replace("null", "").length() >= 1
                                    ? Integer.parseInt(mbr_json.getString("MannerStartTime").trim().substring(0, 2))
                                    : 0);
                            mDataManager.setNotiHideEnd(mbr_json.getString("MannerEndTime") != null && mbr_json.getString("MannerEndTime").trim().replace("null", "").length() >= 1
                                    ? Integer.parseInt(mbr_json.getString("MannerEndTime").trim().substring(0, 2))
                                    : 6);
                            mDataManager.setNotiHide(mbr_json.getInt("MannerNoti") == 1 ? true : false);
                            // bLogined is set and checked after the follow-up requests are sent,
                            // so whichever of them finishes last can also trigger the move.
                            goAfterLoginApi();
                            bLogined = true;
                            checkMoveMain();
                        } else if (_code == -4) {
                            // The typed mail and password go to ConfPhoneActivity with an empty
                            // phone, and this screen closes; bLogined stays false, so
                            // checkMoveMain cannot move to the main screen.
                            Intent intent = new Intent(getApplicationContext(), ConfPhoneActivity.class);
                            intent.putExtra("view_phone", "");
                            intent.putExtra("view_mail", _mail);
                            intent.putExtra("view_pass", _pass);
                            startActivity(intent);
                            finish();
                        } else {
                            ShowToastMsg(_msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ShowToastMsg(getResources().getString(R.string.msg_network_error));
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ShowToastMsg(getResources().getString(R.string.msg_network_error));
            }
        });

        // The notice request runs in parallel with login; a null reply, parse error or network
        // error still sets bRoadNotice, and _noticeMsg keeps its earlier value unless BrdLst was
        // read.
        RestApiManager.getInstance().getBoardList("14", 0, 1, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject json) {
                if (json == null) {
                    _noticeMsg = "";
                } else {
                    try {
                        _noticeMsg = json.getString("BrdLst");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                bRoadNotice = true;
                checkMoveMain();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                bRoadNotice = true;
                checkMoveMain();
            }
        });
    }

    /**
     * Started only after a successful login; sends the replay check and user info requests
     * together, and each callback ends with checkMoveMain.
     */
    private void goAfterLoginApi() {

        RestApiManager.getInstance().getReplayCheck(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject json) {
                try {
                    if (json != null) {
                        // LastPlay is stored as JSON text only when Code under returnValue is 1;
                        // otherwise _replay keeps its previous value.
                        if (json.getJSONObject("returnValue").getInt("Code") == 1) {
                            _replay = json.getJSONObject("LastPlay").toString();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                bLoadReplay = true;
                checkMoveMain();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                bLoadReplay = true;
                checkMoveMain();
            }
        });


        // bLoadUser2 is decided here: it is set at once when no link lookup is needed, and left
        // for getIshootUserApi otherwise.
        RestApiManager.getInstance().getUserInfo(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    try {
                        JSONObject jmbr = response.getJSONObject("Mbr");
                        mDataManager.setLinkId(jmbr.getString("IShootId"));
                        // A link id above 0 with no stored link nickname triggers
                        // getIshootUserApi; a non-numeric id throws and the catch sets bLoadUser2.
                        // Any throw also skips the premium fields below.
                        if (Integer.parseInt(mDataManager.getLinkId()) > 0 && mDataManager.getLinkNick().length() < 1)
                            getIshootUserApi();
                        else
                            bLoadUser2 = true;

                        mDataManager.setPremium(jmbr.getInt("PremYN") == 1 ? true : false);
                        mDataManager.setPremiumTime(jmbr.getString("PremExtraStr"));
                        mDataManager.setHighPlayer(jmbr.getInt("HghPly") == 1 ? true : false);
                    } catch (Exception e) {
                        e.printStackTrace();
                        bLoadUser2 = true;
                    }
                }
                // bLoadUser1 is set even for a null response; in that case bLoadUser2 is not
                // touched here.
                bLoadUser1 = true;
                checkMoveMain();
            }
        }, new Response.ErrorListener() {

            // A failed request sets both user flags, since getIshootUserApi will not run.
            @Override
            public void onErrorResponse(VolleyError error) {
                bLoadUser1 = true;
                bLoadUser2 = true;
                checkMoveMain();
            }

        });
    }

    /**
     * Looks up the nickname for the linked id; on a null response, missing key or network error
     * the msg_connect_ok text is stored instead, and every path sets bLoadUser2 and calls
     * checkMoveMain.
     */
    private void getIshootUserApi() {
        RestApiManager.getInstance().getIshootInfo(mDataManager.getLinkId(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject json) {
                if (json == null) {
                    mDataManager.setLinkNick(getResources().getString(R.string.msg_connect_ok));
                } else {
                    try {
                        mDataManager.setLinkNick(json.getJSONObject("Mbr").getString("Nik"));
                    } catch (Exception e) {
                        e.printStackTrace();
                        mDataManager.setLinkNick(getResources().getString(R.string.msg_connect_ok));
                    }
                }
                bLoadUser2 = true;
                checkMoveMain();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mDataManager.setLinkNick(getResources().getString(R.string.msg_connect_ok));
                bLoadUser2 = true;
                checkMoveMain();
            }
        });
    }

    /**
     * Proceeds only when all five flags are true, so every callback can call it and only the last
     * one to finish performs the move.
     */
    private void checkMoveMain() {
        if (bRoadNotice && bLoadUser1 && bLoadUser2 && bLogined && bLoadReplay) {
            mDataManager.setHomeNotice(_noticeMsg);
            mDataManager.setHomeVersion(_versionMsg);
            mDataManager.setHomePlay(_replay);

            // Marks the session as logged in and saves it before MainActivity starts.
            mDataManager.setLogined(true);
            mDataManager.saveLoginInfo(getApplicationContext());

            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.putExtra("main_notice", _noticeMsg);
            intent.putExtra("main_version", _versionMsg);
            intent.putExtra("main_replay", _replay);
            // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity in the task and removes
            // the activities above it, rather than stacking a new copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        }
    }
}
