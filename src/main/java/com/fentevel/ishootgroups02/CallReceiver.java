package com.fentevel.ishootgroups02;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.fentevel.musicplay.MusicFileManager;

public class CallReceiver extends BroadcastReceiver {
	
	/**
	 * Static, so it is shared by every listener registered from any onReceive call. It carries
	 * over when the listener is replaced, so the new listener sees no change and skips, and each
	 * transition is acted on once.
	 */
	private static int pState = 0 ; // 0:idle, 1:ring, 2:offhook
	
	private static PhoneStateListener sListener = null;
	
	private MusicFileManager 		mMusicFileManager = null;
	
	@Override
	public void onReceive(final Context context, Intent intent) {
		
		mMusicFileManager = MusicFileManager.getInstance();
		
		TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Each broadcast replaces the listener. The one added earlier is unregistered first.
		if (sListener != null)
			telManager.listen(sListener, PhoneStateListener.LISTEN_NONE);
		sListener = new PhoneStateListener() {
		    @Override
		    public void onCallStateChanged(int state, String incomingNumber) {
		        // Only real transitions act. OFFHOOK is just recorded, so IDLE after either
		        // RINGING or OFFHOOK resumes playback.
		        if (state != pState) {
		            if (state == TelephonyManager.CALL_STATE_IDLE) {
		                // call ended: resume playback
	            	    if( mMusicFileManager.mPlayStart != null )
	            	    	mMusicFileManager.mPlayStart.sendEmptyMessage(0);
		                
		            } else if (state == TelephonyManager.CALL_STATE_RINGING) {
		                // incoming call: pause playback
		            	if( mMusicFileManager.mPlayPause != null )
		            		mMusicFileManager.mPlayPause.sendEmptyMessage(0);
		            }
		            pState = state;
		        }
		    }
		};
		telManager.listen(sListener, PhoneStateListener.LISTEN_CALL_STATE);
		
		// Outgoing calls never pass through RINGING, so playback is paused here instead.
		if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
			if( mMusicFileManager.mPlayPause != null )
				mMusicFileManager.mPlayPause.sendEmptyMessage(0);
		}
		
	}
}
