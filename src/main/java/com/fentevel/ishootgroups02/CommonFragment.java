/*
 * Fragment counterpart of the activity helpers: a short and a long toast that are reused, one
 * replaceable progress dialog, and the same purchase flow. In that flow buyItemLog logs a label
 * for a buy code, and buyProduct posts the purchase and, for code 3, opens the detail screen from
 * the host activity. The toasts are built in onCreate from getActivity(), so the toast methods
 * need the fragment to have been created.
 */
package com.fentevel.ishootgroups02;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fentevel.AppendLog;
import com.fentevel.DataManager;
import com.fentevel.download.DownloadFileManager;
import com.fentevel.ishootgroups02.detail.DetailActivity;
import com.fentevel.network.RestApiManager;

import org.json.JSONObject;

public class CommonFragment  extends Fragment{
	
	/**
	 * Request code for the detail screen. The host activity starts that screen, so the result
	 * reaches the activity's onActivityResult, not this fragment's.
	 */
	public final int CONTENT_DETAIL = 888;
	

	private ProgressDialog mProgress;
	
	public Toast mToast;
	public Toast mToastL;
	
	/**
	 * Set when the fragment is constructed and set again in onCreate, to the same singletons.
	 */
	public DataManager mDataManager 					= DataManager.getInstance();
	public DownloadFileManager mDownloadFileManager		= DownloadFileManager.getInstance();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mToastL = Toast.makeText(getActivity(), "", Toast.LENGTH_LONG);
		mToastL.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 100);
				
		mToast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);
		mToast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 100);

		mDataManager = DataManager.getInstance();
		mDownloadFileManager = DownloadFileManager.getInstance();
	}
	

		
	/**
	 * No fallback: mToast stays null until onCreate runs.
	 */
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
	 * Replaces any tracked dialog. With _show true it pauses the calling thread for 300 ms and
	 * shows a cancelable loading dialog on the host activity. Exceptions are printed.
	 */
	public void showProgress(boolean _show) {
		try {
			if( mProgress != null ) {
				if( mProgress.isShowing() )
					mProgress.dismiss();
				mProgress = null;
			}
			
			if( _show ) {
				SystemClock.sleep(300);
				mProgress = ProgressDialog.show(getActivity(), "", getResources().getString(R.string.msg_loading), false);
				mProgress.setCancelable(true);
			}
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
	
	public void buyProduct(final String buyCodeParam, final String shootingIdParam, String fileIdParam, String needPoint ) {
		
		// Throws NumberFormatException before any request if the buy code is not numeric.
		final int _buy_code = Integer.parseInt(buyCodeParam.trim());
		final String shootingId = shootingIdParam.trim();
		fileIdParam.trim();
		
		showProgress(true);
		
		// The request gets the raw strings. Only the trimmed shootingId goes into the detail
		// extra.
		RestApiManager.getInstance().buyProduct( buyCodeParam, shootingIdParam, fileIdParam, needPoint, 
			new Response.Listener<JSONObject>() {
				String _msg = getResources().getString(R.string.msg_retry_please);
				int _code = 0; // 0 : fail
			
				@Override
				public void onResponse(JSONObject response) {
					if( response != null ){
						try {
							AppendLog.log( "is-down buy : " + response.toString() );
							// A reply missing returnValue.Message or Code goes to the catch, so no
							// toast or navigation follows.
							_msg = response.getJSONObject("returnValue").getString( "Message" );
							_code = response.getJSONObject("returnValue").getInt( "Code" );
							
							showProgress(false);
							
							ShowToastMsg( _msg );
							
							switch( _buy_code ){
							case 3: // date purchase ok
								AppendLog.log( "is-down after buy : item date " );
								
								Intent intent = new Intent(getActivity(), DetailActivity.class);
								intent.putExtra("content_id", shootingId );
								// Started through getActivity(), so the fragment must still be
								// attached when the reply arrives.
								getActivity().startActivityForResult(intent, CONTENT_DETAIL);
								break;
							}
							
						} catch( Exception e ){
							e.printStackTrace();
						}
					}
				}
				
			},
			new Response.ErrorListener() {
				
				@Override
				public void onErrorResponse(VolleyError error) {
					
				}
			}
		);
	}
	
	
	
	/**
	 * Logging only: codes outside 1 to 7 log nothing.
	 */
	public void buyItemLog( int _code ){
		
		switch( _code ){
		case 1: // BUY_ITEM_PREMIUM30
			AppendLog.log( "is-down buy : BUY_ITEM_PREMIUM30" );
			break;
		
		case 5: // BUY_ITEM_PREMIUM90
			AppendLog.log( "is-down buy : BUY_ITEM_PREMIUM90" );
			break;
			
		case 6: // BUY_ITEM_PREMIUM365
			AppendLog.log( "is-down buy : BUY_ITEM_PREMIUM365" );
			break;
		
		case 2: // BUY_ITEM_HIGH
			AppendLog.log( "is-down buy : BUY_ITEM_HIGH" );
			break;
						
		case 3: // BUY_ITEM_DATE
			AppendLog.log( "is-down buy : BUY_ITEM_DATE" );
			break;
						
		case 7: // BUY_ITEM_DATE_HIGH
			AppendLog.log( "is-down buy : BUY_ITEM_DATE_HIGH" );
			break;
			
		case 4: // BUY_ITEM_DOWN
			AppendLog.log( "is-down buy : BUY_ITEM_DOWN" );
			break;			
		}
	}

	
	@Override
	public void onDestroy() {
		// Dismisses the tracked dialog before the fragment is destroyed.
		stopProgress();
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
