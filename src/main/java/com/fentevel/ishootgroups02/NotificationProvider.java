/*
 * Receives the in-app broadcasts fired by tapped notifications and opens the screen each action
 * names. An empty access token from DataManager decides between two paths. With a token, each
 * recognised action builds an activity intent carrying the extras that screen reads. Without one,
 * the ids for the action are collected and everything goes to IntroActivity, with the action name
 * sent as noti_scode. Every launch wraps its intent in a PendingIntent and sends it at once,
 * printing a CanceledException if the send fails.
 */
package com.fentevel.ishootgroups02;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fentevel.AppendLog;
import com.fentevel.DataManager;
import com.fentevel.ishootgroups02.detail.DetailActivity;
import com.fentevel.ishootgroups02.join.IntroActivity;
import com.fentevel.ishootgroups02.list.FriendHomeActivity;
import com.fentevel.ishootgroups02.play.PlayerActivity_Music;
import com.fentevel.ishootgroups02.search.FindMediaActivity;
import com.fentevel.ishootgroups02.search.SharePopActivity;
import com.fentevel.ishootgroups02.setting.ProfilePopActivity;

public class NotificationProvider  extends BroadcastReceiver {

        /**
         * Extra key shared with GcmIntentService; it holds the shoot id on most routes and the
         * friend id on the gofriend route.
         */
        private static final String CONTENT_ID = "content_id";
        /**
         * Holds the content_id of the current broadcast; each branch reads it afresh before use.
         */
        private int data_Id = 0;

        public DataManager mDataManager;

        /**
         * Static, so every receiver instance sees the value set by the latest onReceive, which
         * recomputes it each time.
         */
        private static boolean isAppRunning;

        @Override
        public void onReceive(Context context, Intent intent) {

            // DataManager is a process-wide singleton, and its access token is the only input
            // deciding which path runs.
            mDataManager = DataManager.getInstance();
            // an empty access token means the app is not logged in / not running
            if(mDataManager.getAccessToken().equalsIgnoreCase("")){
                isAppRunning = false;
            }
            else{
                isAppRunning = true;
            }
            // Logs the action and the three ids. If building or writing that line fails, a shorter
            // line is tried, and any second failure is dropped so that logging never stops
            // routing.
            try{ AppendLog.log("in notification provider - app " + (isAppRunning ? "is running" : "not run") + " action : " + intent.getAction() + " content : " + intent.getIntExtra("content_id", 0) + " frd : " + intent.getIntExtra("fr_id", 0) + " srch : " + intent.getIntExtra("srch_id", 0)); }
            catch(Exception e){ try{ AppendLog.log("in notification provider"); }catch(Exception e2){} }


            if(isAppRunning){

                // Actions are compared case-insensitively, and only the first matching branch
                // runs; an action matching none launches nothing, though the end line is still
                // logged.
                if (intent.getAction().equalsIgnoreCase("android.intent.action.isg.godetail")) {

                    data_Id = intent.getIntExtra(CONTENT_ID, 0);

                    if (data_Id != 0) {

                        Intent _intent = new Intent(context, DetailActivity.class);
                        // DetailActivity receives the id as a String, not an int; content_id 120,
                        // for example, arrives as "120".
                        _intent.putExtra(CONTENT_ID, String.valueOf(data_Id));

                        PendingIntent pi = PendingIntent.getActivity(context, 0, _intent, PendingIntent.FLAG_ONE_SHOT);

                        try {
                            pi.send();
                        } catch (PendingIntent.CanceledException e) {
                            e.printStackTrace();
                        }

                    } else {

                        // With no id, MainActivity is opened with CLEAR_TOP and SINGLE_TOP, so an
                        // existing instance is brought forward with the activities above it
                        // closed, rather than a new copy being stacked.
                        Intent _intent = new Intent(context, MainActivity.class);
                        _intent.setAction("android.intent.action.isg.detail");
                        _intent.putExtra("shoot_id", data_Id);
                        _intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                        PendingIntent pi = PendingIntent.getActivity(context, 0, _intent, PendingIntent.FLAG_ONE_SHOT);

                        try {
                            pi.send();
                        } catch (PendingIntent.CanceledException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (intent.getAction().equalsIgnoreCase("android.intent.action.isg.goactivity")) {

                    data_Id = intent.getIntExtra(CONTENT_ID, 0);

                    // Prefers fr_id and falls back to content_id when fr_id is 0; with fr_id 0 and
                    // content_id 120, both shoot_id and fr_id below become 120.
                    int i = intent.getIntExtra("fr_id", 0);
                    if (i == 0) i = intent.getIntExtra("content_id", 0);
                    else i = intent.getIntExtra("fr_id", 0);

                    Intent _intent = new Intent(context, SharePopActivity.class);

                    _intent.putExtra("shoot_id", data_Id);
                    _intent.putExtra("fr_id", i);
                    _intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    PendingIntent pi = PendingIntent.getActivity(context, 0, _intent, PendingIntent.FLAG_ONE_SHOT);

                    try {
                        pi.send();
                    } catch (PendingIntent.CanceledException e) {
                        e.printStackTrace();
                    }

                } else if (intent.getAction().equalsIgnoreCase("android.intent.action.isg.gofriend")) {

                    data_Id = intent.getIntExtra(CONTENT_ID, 0);

                    Intent _intent = new Intent(context, FriendHomeActivity.class);

                    // On this route content_id holds the friend id, as GcmIntentService sets it
                    // for target code 2; the name and thumbnail go out empty, with needupdate set.
                    _intent.putExtra("fr_id", data_Id);
                    _intent.putExtra("fr_nm", "");
                    _intent.putExtra("fr_thm", "");
                    _intent.putExtra("needupdate", true);

                    PendingIntent pi = PendingIntent.getActivity(context, 0, _intent, PendingIntent.FLAG_ONE_SHOT);

                    try {
                        pi.send();
                    } catch (PendingIntent.CanceledException e) {
                        e.printStackTrace();
                    }

                } else if (intent.getAction().equalsIgnoreCase("android.intent.action.isg.gofmenu")) {

                    // While DataManager.IsPlaying() is true, a flag is set in DataManager before
                    // the profile popup opens.
                    if (DataManager.getInstance().IsPlaying()) {
                        DataManager.getInstance().setProfilePopNotiFlag(true);
                    }

                    // Same fr_id-then-content_id fallback; GcmIntentService sends only fr_id on
                    // this route, so a friend id of 0 stays 0 and goes out as "0".
                    int i = intent.getIntExtra("fr_id", 0);
                    if (i == 0) i = intent.getIntExtra("content_id", 0);
                    else i = intent.getIntExtra("fr_id", 0);
                    String tempId = String.valueOf(i);

                    Intent _intent = new Intent(context, ProfilePopActivity.class);

                    _intent.putExtra("fr_id_str", tempId);
                    _intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    PendingIntent pi = PendingIntent.getActivity(context, 0, _intent, PendingIntent.FLAG_ONE_SHOT);

                    try {
                        pi.send();
                    } catch (PendingIntent.CanceledException e) {
                        e.printStackTrace();
                    }
                } else if (intent.getAction().equalsIgnoreCase("android.intent.action.isg.gofindmedia")) {

                    Intent _intent = new Intent(context, FindMediaActivity.class);
                    _intent.setAction("android.intent.action.isg.detail");
                    // srch_id is forwarded as a String and fr_id as an int, and noti_code 26 is
                    // attached.
                    _intent.putExtra("srch_id", String.valueOf(intent.getIntExtra("srch_id", 0)));

                    _intent.putExtra("fr_id", intent.getIntExtra("fr_id", 0));
                    _intent.putExtra("noti_code", 26);

                    PendingIntent pi = PendingIntent.getActivity(context, 0, _intent, PendingIntent.FLAG_ONE_SHOT);

                    try {
                        pi.send();
                    } catch (PendingIntent.CanceledException e) {
                        e.printStackTrace();
                    }
                } else if (intent.getAction().equalsIgnoreCase("android.intent.action.isg.gockfriend")) {

                    data_Id = intent.getIntExtra(CONTENT_ID, 0);

                    Intent _intent = new Intent(context, MainActivity.class);
                    _intent.setAction("android.intent.action.isg.detail");
                    _intent.putExtra("shoot_id", data_Id);
                    _intent.putExtra("fr_id", intent.getIntExtra("fr_id", 0));
                    // fr_msg is the push text that GcmIntentService passes for target code 6;
                    // noti_code 5 goes with it.
                    _intent.putExtra("fr_msg", intent.getStringExtra("fr_msg"));

                    _intent.putExtra("noti_code", 5);
                    _intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    PendingIntent pi = PendingIntent.getActivity(context, 0, _intent, PendingIntent.FLAG_ONE_SHOT);

                    try {
                        pi.send();
                    } catch (PendingIntent.CanceledException e) {
                        e.printStackTrace();
                    }
                } else if (intent.getAction().equalsIgnoreCase("android.intent.action.isg.goplayold")) {

                    data_Id = intent.getIntExtra(CONTENT_ID, 0);

                    // content_id is read here, but only the action and noti_code reach
                    // MainActivity, so this route and the next two differ by code 21, 22 or 25
                    // alone.
                    Intent _intent = new Intent(context, MainActivity.class);
                    _intent.setAction("android.intent.action.isg.detail");
                    _intent.putExtra("noti_code", 21);
                    _intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    PendingIntent pi = PendingIntent.getActivity(context, 0, _intent, PendingIntent.FLAG_ONE_SHOT);

                    try {
                        pi.send();
                    } catch (PendingIntent.CanceledException e) {
                        e.printStackTrace();
                    }
                } else if (intent.getAction().equalsIgnoreCase("android.intent.action.isg.gofavold")) {

                    data_Id = intent.getIntExtra(CONTENT_ID, 0);

                    Intent _intent = new Intent(context, MainActivity.class);
                    _intent.setAction("android.intent.action.isg.detail");
                    _intent.putExtra("noti_code", 22);
                    _intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    PendingIntent pi = PendingIntent.getActivity(context, 0, _intent, PendingIntent.FLAG_ONE_SHOT);

                    try {
                        pi.send();
                    } catch (PendingIntent.CanceledException e) {
                        e.printStackTrace();
                    }
                } else if (intent.getAction().equalsIgnoreCase("android.intent.action.isg.gonotice")) {

                    data_Id = intent.getIntExtra(CONTENT_ID, 0);

                    Intent _intent = new Intent(context, MainActivity.class);
                    _intent.setAction("android.intent.action.isg.detail");
                    _intent.putExtra("noti_code", 25);
                    _intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    PendingIntent pi = PendingIntent.getActivity(context, 0, _intent, PendingIntent.FLAG_ONE_SHOT);

                    try {
                        pi.send();
                    } catch (PendingIntent.CanceledException e) {
                        e.printStackTrace();
                    }
                } else if (intent.getAction().equalsIgnoreCase("android.intent.action.isg.gohome")
                        || intent.getAction().equalsIgnoreCase("android.intent.action.isg.godown")) {

                    // gohome and godown share one launch with no extras beyond the action and
                    // flags.
                    Intent _intent = new Intent(context, MainActivity.class);
                    _intent.setAction("android.intent.action.isg.detail");
                    _intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    PendingIntent pi = PendingIntent.getActivity(context, 0, _intent, PendingIntent.FLAG_ONE_SHOT);

                    try {
                        pi.send();
                    } catch (PendingIntent.CanceledException e) {
                        e.printStackTrace();
                    }
                } else if (intent.getAction().equalsIgnoreCase("android.intent.action.isg.gomplayer")) {

                    Intent _intent = new Intent(context, PlayerActivity_Music.class);
                    _intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    _intent.putExtra("where_from", "noti");

                    // Request code 3000 with FLAG_CANCEL_CURRENT drops any earlier pending intent
                    // for the player first, so the one sent carries this call's where_from extra.
                    PendingIntent pi = PendingIntent.getActivity(context, 3000, _intent, PendingIntent.FLAG_CANCEL_CURRENT);

                    try {
                        pi.send();
                    } catch (PendingIntent.CanceledException e) {
                        e.printStackTrace();
                    }

                }

                AppendLog.log("Notification provider running end");

            }
            else{

                // Defaults sent to IntroActivity when the action supplies no value; fr_nm stays
                // empty on every route here.
                int _frid = 0;
                int srch_id = 0;
                String fr_nm = "";
                String _msg = "";

                // Empty branches only accept the action. A recognised action falls through to the
                // common launch below, and an unrecognised one returns without launching anything.
                if (intent.getAction().equalsIgnoreCase("android.intent.action.isg.godetail")) {

                }
                else if (intent.getAction().equalsIgnoreCase("android.intent.action.isg.goactivity")) {

                    // Same fr_id-then-content_id fallback as on the logged-in path.
                    if(intent.getIntExtra("fr_id", 0) == 0)
                        _frid = intent.getIntExtra("content_id", 0);
                    else
                        _frid = intent.getIntExtra("fr_id", 0);

                } else if (intent.getAction().equalsIgnoreCase("android.intent.action.isg.gofriend")) {

                }
                else if (intent.getAction().equalsIgnoreCase("android.intent.action.isg.gofmenu")) {

                    if(intent.getIntExtra("fr_id", 0) == 0)
                        _frid = intent.getIntExtra("content_id", 0);
                    else
                        _frid = intent.getIntExtra("fr_id", 0);

                }
                else if (intent.getAction().equalsIgnoreCase("android.intent.action.isg.gockfriend")) {

                    _frid = intent.getIntExtra("fr_id", 0);
                    // Null when the broadcast has no fr_msg; it is passed on as is.
                    _msg = intent.getStringExtra("fr_msg");

                }
                else if (intent.getAction().equalsIgnoreCase("android.intent.action.isg.gohome")) {

                }
                else if (intent.getAction().equalsIgnoreCase("android.intent.action.isg.goplayold")) {

                }
                else if (intent.getAction().equalsIgnoreCase("android.intent.action.isg.gofavold")) {

                }
                else if (intent.getAction().equalsIgnoreCase("android.intent.action.isg.gonotice")) {

                }
                else if (intent.getAction().equalsIgnoreCase("android.intent.action.isg.godown")) {

                }
                else if (intent.getAction().equalsIgnoreCase("android.intent.action.isg.gofindmedia")) {

                    // The search route is the only one that fills srch_id.
                    _frid = intent.getIntExtra("fr_id", 0);
                    srch_id = intent.getIntExtra("srch_id", 0);

                }
                else if (intent.getAction().equalsIgnoreCase("android.intent.action.isg.gomplayer")) {

                }
                else{ return; }

                // content_id is read for every accepted action and sent as detail_shoot_id; it is
                // 0 when the broadcast has none.
                data_Id = intent.getIntExtra(CONTENT_ID, 0);

                Intent _intent = new Intent(context, IntroActivity.class);
                _intent.putExtra("detail_shoot_id", data_Id);
                _intent.putExtra("fr_id", _frid);
                _intent.putExtra("srch_id", srch_id);
                _intent.putExtra("fr_nm", fr_nm);
                _intent.putExtra("fr_msg", _msg);
                // The original action name goes along as noti_scode, so one IntroActivity intent
                // covers every accepted action.
                _intent.putExtra("noti_scode", intent.getAction());
                _intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                PendingIntent pi = PendingIntent.getActivity( context, 0, _intent, PendingIntent.FLAG_ONE_SHOT );

                try {
                    pi.send();
                }
                catch (PendingIntent.CanceledException e) {
                    e.printStackTrace();
                }

                AppendLog.log("Notification provider not run end");

            }

        }
};
