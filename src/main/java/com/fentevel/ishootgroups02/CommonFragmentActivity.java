/*
 * FragmentActivity base with the same toast, progress-dialog and network-observer helpers, a
 * session check in onResume unless isOffline is set, and empty tracker hooks.
 * networkStateMonitorConnection must run before networkAddObserver is called on its own, because
 * only it creates the monitor whose dialog is shown.
 */
package com.fentevel.ishootgroups02;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.widget.Toast;

import com.fentevel.DataManager;
import com.fentevel.download.DownloadFileManager;
import com.fentevel.network.NetworkStateMonitor2;
import com.fentevel.network.Observable;

public class CommonFragmentActivity extends FragmentActivity {
	
	public ProgressDialog mProgress;
	
	public Toast mToast;
	public Toast mToastL;
	
	/**
	 * Taken when the object is constructed, before onCreate.
	 */
	public DataManager mDataManager 					= DataManager.getInstance();
	public DownloadFileManager mDownloadFileManager		= DownloadFileManager.getInstance();
	
	// network monitor
	private NetworkStateMonitor2 mNetworkStateMonitor2 = null;
	
	private Observable observable = null;
	
	/**
	 * When true, onResume skips the access-token check.
	 */
	public boolean isOffline = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mToastL = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_LONG);
		mToastL.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 100);
		
		mToast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);
		mToast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 100);
	}
	
	public void networkStateMonitorConnection( com.fentevel.network.Observer ob){

		mNetworkStateMonitor2 = new NetworkStateMonitor2();
		observable = mNetworkStateMonitor2;
		
		networkAddObserver( ob );
	}
	
	/**
	 * Needs the monitor set by networkStateMonitorConnection. Its dialog is shown on every add.
	 */
	public void networkAddObserver( com.fentevel.network.Observer ob){
		if( observable != null )
			observable.addObserver(ob);
		
		mNetworkStateMonitor2.showDialog();
	}
	
	public void networkDeleteObserver( com.fentevel.network.Observer ob ){
		if( observable != null )
			observable.deleteObserver(ob);
	}
		
	public void ShowToastMsg(String msg) {
		if( msg == null || msg.equalsIgnoreCase(""))
			return;
		
			if( msg.length() < 1 )
				return;

		mToast.setText(msg);
		mToast.show();
	}
	
	public void ShowToastMsgL(String msg) {
		if( msg == null || msg.equalsIgnoreCase(""))
			return;
		
			if( msg.length() < 1 )
				return;
		
		mToastL.setText(msg);
		mToastL.show();
	}
	
	/**
	 * Clears any dialog through stopProgress. After a 300 ms pause it then shows a cancelable,
	 * indeterminate dialog. An IllegalArgumentException is reported as a toast; other exceptions
	 * are printed.
	 */
	public void showProgress(boolean _show) {
		try {
			stopProgress();
			if( _show ) {
				SystemClock.sleep(300);
				mProgress = ProgressDialog.show(this, "", getResources().getString(R.string.msg_loading), true);
				mProgress.setCancelable(true);
			}
		} catch (IllegalArgumentException e) {
			ShowToastMsg( "Err : " + e.toString() );
		} catch( Exception e ) {
			e.printStackTrace();
		}
	}
	
	public void stopProgress() {
		if( mProgress != null ) {
			if( mProgress.isShowing() )
				mProgress.dismiss();
		}
		
		mProgress = null;
	}
	
	
	public void callStartTracker(FragmentActivity _this ){
		
	}
	
	public void callStopTracker(FragmentActivity _this ){
		
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		
		try {
			// An access token shorter than 5 characters after trimming closes the activity. Any
			// exception during the check is ignored and the activity stays open.
			if( ! isOffline ){
				if( DataManager.getInstance().getAccessToken().trim().length() < 5 )
					finish();
			}
		} catch (Exception e) {
		}
		
	}	
}
