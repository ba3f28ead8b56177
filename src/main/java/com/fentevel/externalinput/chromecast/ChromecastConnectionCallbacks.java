/*
 * Drives what happens once the Google API client connects to a Cast device, using the shared
 * ChromecastManager singleton as the only state. onConnected picks one of three paths in a fixed
 * order of priority: a recovery path that joins the receiver app already running and rebuilds
 * playback state from the database, a reconnect path after a suspension, or a fresh launch of the
 * receiver app chosen by app locale. The recovery and launch paths run inside a Timer task 200 ms
 * later and finish in an asynchronous result callback. On success, that callback sends JSON
 * messages to the receiver, updates the control activity's title and signals UI handlers. On
 * failure, it shows a toast, cancels the cast notification and tears down. onConnectionSuspended
 * only sets the flag that the next onConnected uses to choose the reconnect path.
 */
package com.fentevel.externalinput.chromecast;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.RemoteMediaPlayer;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.fentevel.GlobalSetting;
import com.fentevel.ishootgroups02.R;
import com.fentevel.ishootgroups02.play.IUGoogleCastControlActivity;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ChromecastConnectionCallbacks implements GoogleApiClient.ConnectionCallbacks {
	/**
	 * Used for system services, string resources and starting activities, so it must be non-null
	 * before any connection callback fires.
	 */
	public Context context = null;
	/**
	 * Only the two-argument constructor sets this. The launch paths call finish() on it, or pass
	 * it to initChromecastForPlayerActivity, whenever getIsArrivedPlayerActivity() is true, so
	 * those callers must supply it.
	 */
	public Activity act = null;
	/**
	 * Leaves act null, so this form only suits callers that never reach the player-activity
	 * branches.
	 */
	public ChromecastConnectionCallbacks(Context c) {
		super();
		context = c;
	}
	public ChromecastConnectionCallbacks(Context c, Activity act_) {
		super();
		context = c;
		act = act_;
	}
	//abstract 되있어서 필수로 오버라이드 해야 하는 메소드
	@Override
	public void onConnected(Bundle connectionHint) {
		// Every branch below reads and writes this singleton rather than fields of this class, so
		// its flags carry state between callbacks.
		final ChromecastManager mChromecastManager = ChromecastManager.getInstance();
		// Recovery is checked first, so it wins even if mWaitingForReconnect is also set; the
		// stored Chromecast ID is passed to decide whether a previous playback should be resumed.
		if (mChromecastManager.getIsChromecastPlayingRecovery(context, mChromecastManager.getChromecastID())) {
			// Cleared here as well, so a stale reconnect flag cannot send a later onConnected into
			// the reconnect branch.
			mChromecastManager.mWaitingForReconnect = false;
			TimerTask addTaskT = new TimerTask() {
				@Override
			    public void run() {
					try {
				    	// The singleton is fetched again inside each callback instead of reusing
				    	// the outer variable, so each callback sees whatever instance the manager
				    	// returns at that moment.
				    	ChromecastManager mChromecastManager = ChromecastManager.getInstance();
				        // joinApplication with only the client attaches to whichever receiver
				        // application is currently running, instead of launching a new one, so an
				        // ongoing session keeps playing.
				        Cast.CastApi.joinApplication(mChromecastManager.getApiClient())
				        .setResultCallback(new ResultCallback<Cast.ApplicationConnectionResult>() {
							@Override
							public void onResult(Cast.ApplicationConnectionResult result) {
								Status status = result.getStatus();
								ChromecastManager mChromecastManager = ChromecastManager.getInstance();
								
						        if (status.isSuccess()) {
									String tempPhoneNumber = "";
									try {
										/*MDM 예외처리*/
										TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
										// If the line number is null, the length call on the next
										// line throws. Numbers shorter than ten characters also
										// throw, in the substring. Both cases land in the catch
										// and leave an empty string.
										tempPhoneNumber = telephonyManager.getLine1Number();
										/*MDM 예외처리 끝*/
										
										tempPhoneNumber = tempPhoneNumber.substring(tempPhoneNumber.length()-10, tempPhoneNumber.length());
										// After the last ten characters are kept, a leading 0 is
										// added before formatting; for example "+821012345678"
										// becomes "1012345678" and then "01012345678" before
										// PhoneNumberUtils formats it.
										tempPhoneNumber = PhoneNumberUtils.formatNumber("0"+tempPhoneNumber);
									} catch (Exception e) {
										e.printStackTrace();
										// An empty value makes the toast below show only the
										// device model, without a bracketed number.
										tempPhoneNumber = "";
									}
									final String phoneNumber = tempPhoneNumber;
							        
									JSONObject jsonSendMsg = new JSONObject();
									try {
										// phoneNumber is never null here, because every route
										// above assigns either a string or "".
										if ("".equalsIgnoreCase(phoneNumber.trim())){
											// The resource string is used as a format pattern
											// whose single argument is Build.MODEL, optionally
											// followed by the number in brackets, as in
											// "MODEL[number]".
											jsonSendMsg.put("iutoast", String.format(context.getResources().getString(R.string.msg_connect_device), Build.MODEL+""));
										}else
											jsonSendMsg.put("iutoast", String.format(context.getResources().getString(R.string.msg_connect_device), Build.MODEL+"["+phoneNumber+"]"));
										
										// The JSON key "iutoast" is what the receiver receives
										// here; the second argument is passed as null.
										mChromecastManager.sendMessageToChromecast(jsonSendMsg, null);
									} catch (JSONException e) {
										e.printStackTrace();
									} catch (Exception e) {
										e.printStackTrace();
									}
									
									// The connected flag must be set before the title check,
									// because both title branches also require
									// getIsDeviceConnected() to be true.
									mChromecastManager.setIsDeviceConnected(true);
							        // The action bar is a static field of the control activity, so
							        // the title is only updated while that activity has set it and
							        // a cast device is known.
							        if (IUGoogleCastControlActivity.mIUGoogleCastControllActionBar!=null && mChromecastManager.getCastDevice()!=null){
							        	if (mChromecastManager.getIsDeviceConnected()&&mChromecastManager.getIsChromecastPlaying()) {
							        		IUGoogleCastControlActivity.mIUGoogleCastControllActionBar.setTitle(String.format(context.getResources().getString(R.string.msg_chrome_playing_in), mChromecastManager.getCastDevice().getFriendlyName()+""));
										}else if (mChromecastManager.getIsDeviceConnected()&&!mChromecastManager.getIsChromecastPlaying()){
											IUGoogleCastControlActivity.mIUGoogleCastControllActionBar.setTitle(String.format(context.getResources().getString(R.string.msg_chrome_connect_to), mChromecastManager.getCastDevice().getFriendlyName()+""));
										}
							        }
							        // The progress handler gets what=0 on both success and
							        // failure, so whatever connecting indicator it manages is
							        // ended either way.
							        if (mChromecastManager.mShowConnectingProgressHandler!=null)
							        	mChromecastManager.mShowConnectingProgressHandler.sendEmptyMessage(0);     
							        // The recovery path sends what=1 to the refresh handler, while
							        // both launch paths send what=0, so that handler can tell a
							        // resumed session from a new one.
							        if (mChromecastManager.mRefreshControlUIHandler!=null)
							        	mChromecastManager.mRefreshControlUIHandler.sendEmptyMessageDelayed(1, 100);     
							        // A new RemoteMediaPlayer replaces any previous one; its
							        // listeners are attached before requestStatus so the first
							        // status reply reaches them.
							        mChromecastManager.setRemoteMediaPlayer(new RemoteMediaPlayer());
							        
							        if ((mChromecastManager.getRemoteMediaPlayer() != null)) {
										// The status listener is registered with an empty body;
										// all state syncing happens in the metadata listener.
										mChromecastManager.getRemoteMediaPlayer().setOnStatusUpdatedListener(
												new RemoteMediaPlayer.OnStatusUpdatedListener() {
											
											@Override
											public void onStatusUpdated() {
											}
										});
										// Metadata updates drive the sync of the stored playlist
										// with whatever the receiver reports as playing.
										mChromecastManager.getRemoteMediaPlayer().setOnMetadataUpdatedListener(
												new RemoteMediaPlayer.OnMetadataUpdatedListener() {
											
											@Override
											public void onMetadataUpdated() {
												ChromecastManager mChromecastManager = ChromecastManager.getInstance();
												// Syncing only runs while no current target is set;
												// once a matching entry becomes the target, later
												// metadata updates skip this block.
												if (mChromecastManager.getCurPlayTarget()==null){ //앱을 실행하기 전에 이미 연결이 되어 있을시 여기에 들어옴
													MediaInfo temp = mChromecastManager.getRemoteMediaPlayer().getMediaInfo();
													int temIdx = 0;
													try {
														for (int i = 0; i < mChromecastManager.getChromecastPlayDataCount(); i++) {
															// Each entry's file content ID is compared
															// case-insensitively with the "ContentID" in the
															// receiver's custom data; if several entries match,
															// the last one becomes the current target.
															if (temp.getCustomData().getString("ContentID").equalsIgnoreCase(mChromecastManager.getChromecastPlayDataList().get(i).getFileContentID())){
																//다음 설정할 CurPlayTarget 결정
																mChromecastManager.setCurPlayTarget(mChromecastManager.getChromecastPlayDataList().get(i));
																//현재 재생하는 위치 Display update
																mChromecastManager.getChromecastPlayDataList().get(i).setIsPlaying(true);
															}else{ //현재 재생하는 데이터가 아닌 나머지 데이터 Display update
																// Every non-matching entry is marked not playing, so
																// exactly the matched entries show as playing after
																// the loop.
																mChromecastManager.getChromecastPlayDataList().get(i).setIsPlaying(false);
															}
															// One display message is posted per entry, 10 ms
															// later, carrying the entry, its play index and the
															// total count.
															Message message = mChromecastManager.mDisplayPlayListHandler.obtainMessage();
															message.obj = mChromecastManager.getChromecastPlayDataList().get(i);
															message.arg1 = mChromecastManager.getChromecastPlayDataList().get(i).getPlayIndex();
															message.arg2 = mChromecastManager.getChromecastPlayDataCount();
															mChromecastManager.mDisplayPlayListHandler.sendMessageDelayed(message, 10);
															
															// temIdx ends up as the play index of the last
															// playing entry, or stays 0 when nothing matched.
															if (mChromecastManager.getChromecastPlayDataList().get(i).getIsPlaying()){
																temIdx = mChromecastManager.getChromecastPlayDataList().get(i).getPlayIndex();
																mChromecastManager.setIsChromecastPlaying(true);
															}
														}
														// The count handler gets one summary message after
														// the loop, 100 ms later, carrying the playing index
														// and total count; for three entries with the second
														// one playing at index 1, that is arg1=1, arg2=3.
														Message message = mChromecastManager.mDisplayPlayListCountHandler.obtainMessage();
														message.obj = new Object();
														message.arg1 = temIdx;
														message.arg2 = mChromecastManager.getChromecastPlayDataCount();
														mChromecastManager.mDisplayPlayListCountHandler.sendMessageDelayed(message, 100);
														
														//java heap size 정리
														System.gc();
														// Unregistering first keeps the notification
														// receiver from being registered twice when recovery
														// runs again.
														mChromecastManager.unRegisterNotiReceiver(context.getApplicationContext());
														mChromecastManager.registerNotiReceiver(context.getApplicationContext());
														// NEW_TASK is required because context may not be an
														// activity; SINGLE_TOP with CLEAR_TOP reuses an
														// existing control activity instead of stacking
														// another.
														Intent couponIntent = new Intent(context, IUGoogleCastControlActivity.class);
														couponIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);
														context.startActivity(couponIntent);
														// A second status request makes the receiver report
														// current playback to the freshly opened control
														// screen.
														if (mChromecastManager.getRemoteMediaPlayer()!=null && mChromecastManager.getApiClient()!=null && mChromecastManager.getApiClient().isConnected()){
															mChromecastManager.getRemoteMediaPlayer().requestStatus(mChromecastManager.getApiClient());
														}
														// The delays of 10, 100, 200 and 500 ms order the
														// updates: list entries, then count, then list
														// refresh, then the notification built from the
														// current target.
														mChromecastManager.mRefreshChromecastPlayListUIHandler.sendEmptyMessageDelayed(0, 200);
														
														Message message2 = mChromecastManager.mShowNotificationHandler.obtainMessage();
														message2.obj = mChromecastManager.getCurPlayTarget();
														mChromecastManager.mShowNotificationHandler.sendMessageDelayed(message2, 500);
													} catch (Exception e) {
														e.printStackTrace();
													}
												}
											} //onMetadataUpdated() 끝
										});
								        // The playlist must be loaded from the recovery database
								        // before requestStatus, because the reply triggers the
								        // metadata listener, which iterates this list.
								        mChromecastManager.setChromecastPlayDataList(mChromecastManager.getChromecastPlayListDBForRecovery(context));
								        if ((mChromecastManager.getRemoteMediaPlayer() != null && mChromecastManager.getApiClient()!=null && mChromecastManager.getApiClient().isConnected())){
											mChromecastManager.getRemoteMediaPlayer().requestStatus(mChromecastManager.getApiClient());
										}
							        }
								}else {
									// Failure path: the receiver is still sent a failure toast,
									// although the join did not succeed.
									JSONObject jsonSendMsg = new JSONObject();
									try {
										jsonSendMsg.put("iutoast", String.format(context.getResources().getString(R.string.msg_chrome_failed_connection), Build.MODEL+""));
										mChromecastManager.sendMessageToChromecast(jsonSendMsg, null);
									} catch (JSONException e) {
										e.printStackTrace();
									} catch (Exception e) {
										e.printStackTrace();
									}
									Toast.makeText(context, context.getResources().getString(R.string.msg_chrome_not_connect), Toast.LENGTH_SHORT).show();
									if (mChromecastManager.mShowConnectingProgressHandler!=null)
							        	mChromecastManager.mShowConnectingProgressHandler.sendEmptyMessage(0);
									try {
										// The ongoing cast notification, identified by
										// GlobalSetting.GOOGLECASTNOTIID, is removed; any error
										// here is only logged, so teardown still runs.
										NotificationManager notificationManager =  null;
										notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
										notificationManager.cancel(GlobalSetting.GOOGLECASTNOTIID);
									} catch (Exception e) {
										e.printStackTrace();
									}
									// Teardown comes last, after the UI has been told to stop
									// waiting.
									mChromecastManager.teardown(context);
								}
							}
						});
					} catch (Exception e) {
						// Exceptions thrown while starting the join are only logged, so no failure
						// UI appears in that case.
						e.printStackTrace();
					}	
		        }
			};
	        // A new Timer is created on every connection; the 200 ms delay defers the join until
	        // after this callback returns.
	        Timer reconnectTimeCheck = new Timer();
	        reconnectTimeCheck.schedule(addTaskT, 200);
		}else if (mChromecastManager.mWaitingForReconnect){
			mChromecastManager.mWaitingForReconnect = false;
            
			// No receiver messages are sent here; the device is just marked connected and the
			// control screen is reopened.
			mChromecastManager.setIsDeviceConnected(true);
			Intent couponIntent = new Intent(context, IUGoogleCastControlActivity.class);
			couponIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(couponIntent);
			// The status request is skipped when no media player exists yet or the client has
			// disconnected again.
			if (mChromecastManager.getRemoteMediaPlayer()!=null && mChromecastManager.getApiClient()!=null && mChromecastManager.getApiClient().isConnected()){
				mChromecastManager.getRemoteMediaPlayer().requestStatus(mChromecastManager.getApiClient());
			}
		}else{
			if (mChromecastManager.getApiClient()!=null){
				// The receiver app is only launched when the client reports itself connected;
				// otherwise onConnected does nothing on this path.
				if (mChromecastManager.getApiClient()!=null && mChromecastManager.getApiClient().isConnected()){
					TimerTask taskT = new TimerTask() {
						@Override
					    public void run() {
							try {
								ChromecastManager mChromecastManager = ChromecastManager.getInstance();
								// The app locale chooses which receiver application ID is
								// launched: "ko", in any case, selects the Korean one, and any
								// other value selects the default.
								if ("ko".equalsIgnoreCase(mChromecastManager.getAppLocale())){
									Cast.CastApi.launchApplication(mChromecastManager.getApiClient(), "YOUR_CAST_RECEIVER_APP_ID_KO")
									.setResultCallback(new ResultCallback<Cast.ApplicationConnectionResult>() {
										@Override
										public void onResult(Cast.ApplicationConnectionResult result) {
											Status status = result.getStatus();
											ChromecastManager mChromecastManager = ChromecastManager.getInstance();
											
									        if (status.isSuccess()) {
												String tempPhoneNumber = "";
												try {
													/*MDM 예외처리*/
													TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
													tempPhoneNumber = telephonyManager.getLine1Number();
													/*MDM 예외처리 끝*/
													
													tempPhoneNumber = tempPhoneNumber.substring(tempPhoneNumber.length()-10, tempPhoneNumber.length());
													tempPhoneNumber = PhoneNumberUtils.formatNumber("0"+tempPhoneNumber);
												} catch (Exception e) {
													e.printStackTrace();
													tempPhoneNumber = "";
												}
												final String phoneNumber = tempPhoneNumber;
												
												JSONObject jsonSendMsg = new JSONObject();
												try {
													// Launch paths first announce the sender with
													// "iuaction" = "sender_connected" and then send the
													// toast message; the recovery path sends only the
													// toast.
													jsonSendMsg.put("iuaction", "sender_connected");
													mChromecastManager.sendMessageToChromecast(jsonSendMsg, null);
												} catch (JSONException e) {
													e.printStackTrace();
												} catch (Exception e) {
													e.printStackTrace();
												}
												JSONObject jsonSendMsg2 = new JSONObject();
												try {
													if ("".equalsIgnoreCase(phoneNumber.trim())){
														jsonSendMsg2.put("iutoast", String.format(context.getResources().getString(R.string.msg_connect_device), Build.MODEL+""));
													}else
														jsonSendMsg2.put("iutoast", String.format(context.getResources().getString(R.string.msg_connect_device), Build.MODEL+"["+phoneNumber+"]"));
													
													mChromecastManager.sendMessageToChromecast(jsonSendMsg2, null);
												} catch (JSONException e) {
													e.printStackTrace();
												} catch (Exception e) {
													e.printStackTrace();
												}
												mChromecastManager.setIsDeviceConnected(true);
										        if (IUGoogleCastControlActivity.mIUGoogleCastControllActionBar!=null && mChromecastManager.getCastDevice()!=null){
										        	if (mChromecastManager.getIsDeviceConnected()&&mChromecastManager.getIsChromecastPlaying()) {
										        		IUGoogleCastControlActivity.mIUGoogleCastControllActionBar.setTitle(String.format(context.getResources().getString(R.string.msg_chrome_playing_in), mChromecastManager.getCastDevice().getFriendlyName()+""));
													}else if (mChromecastManager.getIsDeviceConnected()&&!mChromecastManager.getIsChromecastPlaying()){
														IUGoogleCastControlActivity.mIUGoogleCastControllActionBar.setTitle(String.format(context.getResources().getString(R.string.msg_chrome_connect_to), mChromecastManager.getCastDevice().getFriendlyName()+""));
													}
										        }
										        
										        // When the player activity is showing, its own
										        // progress indicator is ended, the control activity
										        // is opened and act is finished, so that activity is
										        // replaced.
										        if (mChromecastManager.getIsArrivedPlayerActivity()) {
										        	mChromecastManager.mShowConnectingProgressHandlerForPlayerActivity.sendEmptyMessage(0);
										        	Intent couponIntent = new Intent(context, IUGoogleCastControlActivity.class);
													couponIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);
													context.startActivity(couponIntent);
													act.finish();
												}else {
													// Otherwise only the general progress and refresh
													// handlers are signalled, and no activity is
													// started.
													if (mChromecastManager.mShowConnectingProgressHandler!=null)
											        	mChromecastManager.mShowConnectingProgressHandler.sendEmptyMessage(0);     
											        if (mChromecastManager.mRefreshControlUIHandler!=null)
											        	mChromecastManager.mRefreshControlUIHandler.sendEmptyMessageDelayed(0, 100);     
												}
											}else { 
												JSONObject jsonSendMsg = new JSONObject();
												try {
													jsonSendMsg.put("iutoast", String.format(context.getResources().getString(R.string.msg_chrome_failed_connection), Build.MODEL+""));
													mChromecastManager.sendMessageToChromecast(jsonSendMsg, null);
												} catch (JSONException e) {
													e.printStackTrace();
												} catch (Exception e) {
													e.printStackTrace();
												}
												
												// On failure from the player activity, the cast
												// setup is reinitialised with its media route button
												// instead of tearing down, so the user can retry
												// from there.
												if (mChromecastManager.getIsArrivedPlayerActivity()) {
													mChromecastManager.mShowConnectingProgressHandlerForPlayerActivity.sendEmptyMessage(0);
											        mChromecastManager.initChromecastForPlayerActivity(act, mChromecastManager.getMediaRouteButton());
												}else {
													// Outside the player activity, failure shows a
													// toast, ends the progress indicator, removes the
													// notification and tears down the session.
													Toast.makeText(context, context.getResources().getString(R.string.msg_chrome_not_connect), Toast.LENGTH_SHORT).show();
													if (mChromecastManager.mShowConnectingProgressHandler!=null)
											        	mChromecastManager.mShowConnectingProgressHandler.sendEmptyMessage(0);
													try {
														NotificationManager notificationManager =  null;
														notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
														notificationManager.cancel(GlobalSetting.GOOGLECASTNOTIID);
													} catch (Exception e) {
														e.printStackTrace();
													}
													mChromecastManager.teardown(context);
												}
											}
										}
									});
								}else {
									// This branch repeats the Korean branch step for step; only
									// the receiver application ID differs.
									Cast.CastApi.launchApplication(mChromecastManager.getApiClient(), "YOUR_CAST_RECEIVER_APP_ID")
									.setResultCallback(new ResultCallback<Cast.ApplicationConnectionResult>() {
										@Override
										public void onResult(Cast.ApplicationConnectionResult result) {
											Status status = result.getStatus();
											ChromecastManager mChromecastManager = ChromecastManager.getInstance();
											
									        if (status.isSuccess()) {
												String tempPhoneNumber = "";
												try {
													/*MDM 예외처리*/
													TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
													tempPhoneNumber = telephonyManager.getLine1Number();
													/*MDM 예외처리 끝*/
													
													tempPhoneNumber = tempPhoneNumber.substring(tempPhoneNumber.length()-10, tempPhoneNumber.length());
													tempPhoneNumber = PhoneNumberUtils.formatNumber("0"+tempPhoneNumber);
												} catch (Exception e) {
													e.printStackTrace();
													tempPhoneNumber = "";
												}
												final String phoneNumber = tempPhoneNumber;
												
												JSONObject jsonSendMsg = new JSONObject();
												try {
													jsonSendMsg.put("iuaction", "sender_connected");
													mChromecastManager.sendMessageToChromecast(jsonSendMsg, null);
												} catch (JSONException e) {
													e.printStackTrace();
												} catch (Exception e) {
													e.printStackTrace();
												}
												JSONObject jsonSendMsg2 = new JSONObject();
												try {
													if ("".equalsIgnoreCase(phoneNumber.trim())){
														jsonSendMsg2.put("iutoast", String.format(context.getResources().getString(R.string.msg_connect_device), Build.MODEL+""));
													}else
														jsonSendMsg2.put("iutoast", String.format(context.getResources().getString(R.string.msg_connect_device), Build.MODEL+"["+phoneNumber+"]"));
													
													mChromecastManager.sendMessageToChromecast(jsonSendMsg2, null);
												} catch (JSONException e) {
													e.printStackTrace();
												} catch (Exception e) {
													e.printStackTrace();
												}
												mChromecastManager.setIsDeviceConnected(true);
										        if (IUGoogleCastControlActivity.mIUGoogleCastControllActionBar!=null && mChromecastManager.getCastDevice()!=null){
										        	if (mChromecastManager.getIsDeviceConnected()&&mChromecastManager.getIsChromecastPlaying()) {
										        		IUGoogleCastControlActivity.mIUGoogleCastControllActionBar.setTitle(String.format(context.getResources().getString(R.string.msg_chrome_playing_in), mChromecastManager.getCastDevice().getFriendlyName()+""));
													}else if (mChromecastManager.getIsDeviceConnected()&&!mChromecastManager.getIsChromecastPlaying()){
														IUGoogleCastControlActivity.mIUGoogleCastControllActionBar.setTitle(String.format(context.getResources().getString(R.string.msg_chrome_connect_to), mChromecastManager.getCastDevice().getFriendlyName()+""));
													}
										        }
										        
										        if (mChromecastManager.getIsArrivedPlayerActivity()) {
										        	mChromecastManager.mShowConnectingProgressHandlerForPlayerActivity.sendEmptyMessage(0);
										        	Intent couponIntent = new Intent(context, IUGoogleCastControlActivity.class);
													couponIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);
													context.startActivity(couponIntent);
													act.finish();
												}else {
													if (mChromecastManager.mShowConnectingProgressHandler!=null)
											        	mChromecastManager.mShowConnectingProgressHandler.sendEmptyMessage(0);     
											        if (mChromecastManager.mRefreshControlUIHandler!=null)
											        	mChromecastManager.mRefreshControlUIHandler.sendEmptyMessageDelayed(0, 100);     
												}
											}else { 
												JSONObject jsonSendMsg = new JSONObject();
												try {
													jsonSendMsg.put("iutoast", String.format(context.getResources().getString(R.string.msg_chrome_failed_connection), Build.MODEL+""));
													mChromecastManager.sendMessageToChromecast(jsonSendMsg, null);
												} catch (JSONException e) {
													e.printStackTrace();
												} catch (Exception e) {
													e.printStackTrace();
												}
												
												if (mChromecastManager.getIsArrivedPlayerActivity()) {
													mChromecastManager.mShowConnectingProgressHandlerForPlayerActivity.sendEmptyMessage(0);
											        mChromecastManager.initChromecastForPlayerActivity(act, mChromecastManager.getMediaRouteButton());
												}else {
													Toast.makeText(context, context.getResources().getString(R.string.msg_chrome_not_connect), Toast.LENGTH_SHORT).show();
													if (mChromecastManager.mShowConnectingProgressHandler!=null)
											        	mChromecastManager.mShowConnectingProgressHandler.sendEmptyMessage(0);
													try {
														NotificationManager notificationManager =  null;
														notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
														notificationManager.cancel(GlobalSetting.GOOGLECASTNOTIID);
													} catch (Exception e) {
														e.printStackTrace();
													}
													mChromecastManager.teardown(context);
												}
											}
										}
									});
								}
							} catch (Exception e) {
								// Errors raised while starting the launch are only logged, leaving
								// any progress indicator as it was.
								e.printStackTrace();
							}	
					 	}
					};
					// The launch is deferred 200 ms on a new Timer, just like the recovery join.
					Timer couponsTimer = new Timer();
			        couponsTimer.schedule(taskT, 200);
				}
			}
		}
	}
	
	@Override
	public void onConnectionSuspended(int cause) {
		// The reconnect flag is only raised when a device was connected and playing, so a
		// suspension while idle leads to a fresh launch on the next onConnected.
		ChromecastManager mChromecastManager = ChromecastManager.getInstance();
		if (mChromecastManager.getIsDeviceConnected() && mChromecastManager.getIsChromecastPlaying()){
			mChromecastManager.mWaitingForReconnect = true;
		}
	}
}
