/*
 * Shows network-change feedback chosen by the simple class name of the context it was built with.
 * Listed screens get a no-connection alert, upload and music screens get mobile-data warnings, and
 * the music player gets toasts. One static dialog reference is shared by all instances, so a new
 * alert is built only when none is already showing, and closeDialog dismisses and clears it. The
 * wifi-only setting in DataManager decides whether mobile-data warnings appear at all.
 */
package com.fentevel.network;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.fentevel.DataManager;
import com.fentevel.ishootgroups02.CommonActivity;
import com.fentevel.ishootgroups02.R;
import com.fentevel.ishootgroups02.download.DownloadIntroActivity;
import com.fentevel.ishootgroups02.play.PlayerActivity_Music;

public class ShowNetworkDialog extends CommonActivity
{
	private String className; 
	private Context mContext;
	private static AlertDialog showingDialog = null;

	public ShowNetworkDialog(Context  mContext)
	{
		this.mContext = mContext; 
		// The simple class name is captured once; the show methods compare it case-insensitively
		// against fixed screen names, and a name that is not listed produces nothing.
		className = mContext.getClass().getSimpleName(); 
	}

	public void showDialogNone()
	{
		try {
			// Every listed screen gets the same alert, with two exceptions: MainActivity is gated
			// on DataManager's download-activity flag, and PlayerActivity_Music gets a toast
			// instead.
			if(className.equalsIgnoreCase("BoardActivity"))
			{ 
				inAppDialogDisplay();
			}
			else if(className.equalsIgnoreCase("BoardDetailActivity"))
			{ 
				inAppDialogDisplay();
			}
			else if(className.equalsIgnoreCase("ChangePasswordActivity"))
			{ 
				inAppDialogDisplay();
			}
			else if(className.equalsIgnoreCase("ChangePhone2Activity"))
			{ 
				inAppDialogDisplay();
			}
			else if(className.equalsIgnoreCase("ChangePhoneActivity"))
			{ 
				inAppDialogDisplay();
			}
			else if(className.equalsIgnoreCase("DetailActivity"))
			{ 
				inAppDialogDisplay();
			}
			else if(className.equalsIgnoreCase("DetailEditActivity"))
			{
				inAppDialogDisplay();
			}
			else if(className.equalsIgnoreCase("FriendActivityActivity"))
			{
				inAppDialogDisplay();
			}
			else if(className.equalsIgnoreCase("FriendConActivity"))
			{ 
				inAppDialogDisplay();
			}
			else if(className.equalsIgnoreCase("FriendHomeActivity"))
			{ 
				inAppDialogDisplay();
			}
			else if(className.equalsIgnoreCase("FriendUserActivity"))
			{ 
				inAppDialogDisplay();
			}
			else if(className.equalsIgnoreCase("GroupActivity_Del"))
			{
				inAppDialogDisplay();
			}
			else if(className.equalsIgnoreCase("GroupActivity"))
			{
				inAppDialogDisplay();
			}
			else if(className.equalsIgnoreCase("GroupAddActivity"))
			{ 
				inAppDialogDisplay();
			}
			else if(className.equalsIgnoreCase("GroupMemberActivity"))
			{
				inAppDialogDisplay();
			}
			else if(className.equalsIgnoreCase("GroupModActivity"))
			{
				inAppDialogDisplay();
			}
			else if(className.equalsIgnoreCase("IUGoogleCastControlActivity"))
			{
				inAppDialogDisplay();
			}
			else if(className.equalsIgnoreCase("JoinCompleteActivity"))
			{
				inAppDialogDisplay();
			}
			else if(className.equalsIgnoreCase("MasterActivity"))
			{
				inAppDialogDisplay();
			}
			else if(className.equalsIgnoreCase("MbrDeleteActivity"))
			{
				inAppDialogDisplay();
			}
			else if(className.equalsIgnoreCase("MyViewActivity"))
			{
				inAppDialogDisplay();
			}
			else if(className.equalsIgnoreCase("NotiCheckActivity"))
			{
				inAppDialogDisplay();
			}
			else if(className.equalsIgnoreCase("NotiSettingActivity"))
			{
				inAppDialogDisplay();
			}
			else if(className.equalsIgnoreCase("PointChargeActivity"))
			{
				inAppDialogDisplay();
			}
			else if(className.equalsIgnoreCase("PointSelFriendActivity"))
			{
				inAppDialogDisplay();
			}
			else if(className.equalsIgnoreCase("PointSendActivity"))
			{
				inAppDialogDisplay();
			}
			else if(className.equalsIgnoreCase("PointUseActivity"))
			{
				inAppDialogDisplay();
			}
			else if(className.equalsIgnoreCase("PostActivity"))
			{
				inAppDialogDisplay();
			}
			else if(className.equalsIgnoreCase("PostImageActivity"))
			{
				inAppDialogDisplay();
			}
			else if(className.equalsIgnoreCase("PostActivity2"))
			{
				inAppDialogDisplay();
			}
			else if(className.equalsIgnoreCase("ProfileActivity"))
			{
				inAppDialogDisplay();
			}
			else if(className.equalsIgnoreCase("ProfileEditActivity"))
			{
				inAppDialogDisplay();
			}
			else if(className.equalsIgnoreCase("ProfilePopActivity"))
			{
				inAppDialogDisplay();
			}
			else if(className.equalsIgnoreCase("Recommend2FriendActivity"))
			{
				inAppDialogDisplay();
			}
			else if(className.equalsIgnoreCase("ShareFriend2Activity"))
			{
				inAppDialogDisplay();
			}
			else if(className.equalsIgnoreCase("ShareFriendReturn2Activity"))
			{
				inAppDialogDisplay();
			}
			else if(className.equalsIgnoreCase("ShareFriendSelectActivity"))
			{
				inAppDialogDisplay();
			}
			else if(className.equalsIgnoreCase("ThumbnailActivity"))
			{
				inAppDialogDisplay();
			}
			else if(className.equalsIgnoreCase("ThumbnailViewActivity"))
			{
				inAppDialogDisplay();
			}
			else if(className.equalsIgnoreCase("UploadDetailActivity"))
			{
				inAppDialogDisplay();
			}
			else if(className.equalsIgnoreCase("VersionActivity"))
			{
				inAppDialogDisplay();
			}
			else if(className.equalsIgnoreCase("MainActivity"))
			{
				// On this screen the alert appears only while the download-activity flag is false.
				if(!DataManager.getInstance().getDownActivityFlag()){
					inAppDialogDisplay();
				}
			}
			else if(className.equalsIgnoreCase("PlayerActivity_Music"))
			{
				// The player gets a non-blocking toast rather than an alert when the connection
				// drops.
				ShowToastMsg(mContext.getResources().getString(R.string.msg_disconnect));
			}
			else if(className.equalsIgnoreCase("MusicSelectActivity"))
			{
				inAppDialogDisplay();
			}
			else if(className.equalsIgnoreCase("ImgSlidePagerActivity"))
			{
				inAppDialogDisplay();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showDialog3g4g()
	{
		try {
			// Mobile data reaches only two screens: uploads get a wifi-only warning, and the music
			// player gets a toast plus a prompt that may pause playback.
			if(className.equalsIgnoreCase("UploadProgressActivity"))
			{
				uploadDialogDisplay();
			}
			else if(className.equalsIgnoreCase("PlayerActivity_Music"))
			{
				ShowToastMsg(mContext.getResources().getString(R.string.msg_connect_3g4g));
				musicPlayerDialogDisplay();

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showDialogWifi()
	{
		try {
			// A Wi-Fi connection is reported only to the music player, as a toast.
			if(className.equalsIgnoreCase("PlayerActivity_Music"))
			{
				ShowToastMsg(mContext.getResources().getString(R.string.msg_connect_wifi));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void inAppDialogDisplay()
	{
		try {
				// Because the reference is static, an alert already open from any screen blocks a
				// second one, and a null context skips the alert entirely.
				if((mContext != null) && ((showingDialog == null) || (!showingDialog.isShowing())))
				{
					showingDialog = new AlertDialog.Builder(mContext)
							.setIcon(R.drawable.ic_launcher)
							.setTitle(mContext.getString(R.string.app_name)+"")
							.setMessage(mContext.getString(R.string.NetworkAlert3)+"")
							.setCancelable(true)
							.setNegativeButton(mContext.getResources().getString(R.string.button_ok), null)
							.setPositiveButton(mContext.getResources().getString(R.string.msg_go_download_box), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
									Intent i = new Intent(mContext, DownloadIntroActivity.class);
									// CLEAR_TOP with SINGLE_TOP brings an existing download screen
									// to the front and removes the activities above it, instead of
									// stacking a duplicate.
									i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
									mContext.startActivity(i);
								}
							})
							.show();
				}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void uploadDialogDisplay()
	{
		try {

			// Shown only when the wifi-only setting is on; with it off, uploading over mobile data
			// gets no warning.
			if(DataManager.getInstance().getWifiOnly() && ((showingDialog == null) || (!showingDialog.isShowing())))
			{
				showingDialog = new AlertDialog.Builder(mContext)
				.setTitle(mContext.getResources().getString(R.string.msg_only_wifi_upload))
				.setMessage(mContext.getResources().getString(R.string.msg_caution_connect_3g4g))
				.setPositiveButton(mContext.getResources().getString(R.string.button_ok), null)
				.show();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void musicPlayerDialogDisplay(){
		if(((showingDialog == null) || (!showingDialog.isShowing())) && DataManager.getInstance().getWifiOnly())
		{
			// Playback is paused before asking, so it stays paused if the user answers no.
			PlayerActivity_Music.setPause();
			
			showingDialog = new AlertDialog.Builder(mContext)
					.setTitle(mContext.getResources().getString(R.string.msg_only_wifi_play))
					.setMessage(mContext.getResources().getString(R.string.msg_setting_change_play))
					.setPositiveButton(mContext.getResources().getString(R.string.button_yes), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Yes turns the wifi-only setting off, persists it through
							// saveLoginInfo, and then resumes playback.
							DataManager.getInstance().setWifiOnly(false);
							DataManager.getInstance().saveLoginInfo(mContext);

							PlayerActivity_Music.setPlay();
							
						}
					})
					.setNegativeButton(mContext.getResources().getString(R.string.button_no), null)
					.show();
		}
	}

	
	/**
	 * Called from the monitor's deleteObserver when a screen unregisters, so the shared alert is
	 * not left open for that screen.
	 */
	public void closeDialog()
	{
		if (showingDialog != null) {
			if (showingDialog.isShowing()) {
				showingDialog.dismiss();
			}
			// The reference is cleared even when the dialog was already dismissed, so the next
			// display call builds a new dialog.
			showingDialog = null;
		}
	}
	

}
