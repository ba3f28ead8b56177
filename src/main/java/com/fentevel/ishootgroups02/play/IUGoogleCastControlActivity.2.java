package com.fentevel.ishootgroups02.play;

import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.RemoteMediaPlayer;
import com.google.android.gms.common.api.GoogleApiClient;
import com.fentevel.externalinput.chromecast.ChromecastManager;
import com.fentevel.ishootgroups02.R;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class IUGoogleCastControlActivity extends ActionBarActivity {
	private SeekBar			playSeekBar;


	private ImageView		mCheckCaptionColorWhite;
	private ImageView		mCheckCaptionColorYellow;
	private ImageView		mCheckCaptionColorGreen;
	private ImageView		mCheckCaptionColorBlue;
	private ImageView		mCheckCaptionColorRed;
	private ImageView		mCheckCaptionColorBlack;

	private ImageView		mCheckCaptionAlginLeft;
	private ImageView		mCheckCaptionAlginCenter;
	private ImageView		mCheckCaptionAlginRight;

	private ImageView		mCheckCaptionAlginTop;
	private ImageView		mCheckCaptionAlginBottom;

	private ImageView		mCheckCaptionHide;
	private ImageView		mCheckCaptionShow;

	private TextView		mTxtCaptionFontSize;
	private TextView		mTxtCaptionTimeSync;

	public Handler			showLoadingProgressHandler2;

	public int				mSeekingSecCounter;

	private Handler			mSeekingHandler;
	private Runnable		mSeekingRunnable;
	private Handler			setTimeHandler	= null;
	double					nowSeekTime		= 0.0;

	boolean					isSeeking		= false;

	public ChromecastManager		mChromecastManager;
	public RemoteMediaPlayer		mRemoteMediaPlayer;
	public GoogleApiClient			mApiClient;

	
	public void onSeekingTouched(int direction, int counter) {

		if (counter != 0) {

			try {
				if (mChromecastManager == null) {
					mChromecastManager = ChromecastManager.getInstance();
				}
		
				mRemoteMediaPlayer = mChromecastManager.getRemoteMediaPlayer();
				mApiClient = mChromecastManager.getApiClient();
				if(mApiClient != null && mApiClient.isConnected()) {
					if(mRemoteMediaPlayer != null){
						
						mRemoteMediaPlayer.requestStatus(mApiClient);
						MediaStatus mediaStatus = mRemoteMediaPlayer.getMediaStatus();
						long cPosition = mediaStatus.getStreamPosition();
						
						if (mediaStatus != null && setTimeHandler != null) {
							Message timeMsg = setTimeHandler.obtainMessage();
							timeMsg.obj = mChromecastManager.getCurPlayTarget();
							// arg1 flags the last 10 seconds of playback. For example, with
							// duration 600000 ms, a position of 595000 ms sends 1.
							if (mChromecastManager.getPlayDuration() - 10000 < cPosition) {
								timeMsg.arg1 = 1;
							} else {
								timeMsg.arg1 = 0;
							}
							// The handler receives the position before this seek, in ms, narrowed
							// to int.
							timeMsg.arg2 = IUGoogleCastControlActivity.safeLongToInt(cPosition);
							setTimeHandler.sendMessage(timeMsg);
						}
						// Target is the current position plus counter steps of 10 seconds, with
						// counter negative for rewinding. For example, position 60000 ms and
						// counter 3 seek to 90000 ms. A target at or beyond the duration takes the
						// else branch.
						if (mChromecastManager.getPlayDuration() > (counter * 10000) + cPosition) {
							this.isSeeking = true;
							showLoadingProgressHandler2.sendEmptyMessage(1);
							
							mRemoteMediaPlayer.seek(mApiClient, cPosition + (counter * 10000));
							JSONObject obj = new JSONObject();
							try {
								// The receiver is sent the same target under "iuseek" as the seek
								// call gets, so both stay in step.
								obj.put("iuseek", cPosition + (counter * 10000));
								mChromecastManager.sendMessageToChromecast(obj, null);
							} catch (JSONException e) {

								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
							
							
						} else {
							// Seeking past the end: jump to one second before the end instead
							this.isSeeking = true;
							showLoadingProgressHandler2.sendEmptyMessage(1);
							mRemoteMediaPlayer.seek(mApiClient, mChromecastManager.getPlayDuration() - 1000);
							JSONObject obj = new JSONObject();
							try {
								obj.put("iuseek", mChromecastManager.getPlayDuration() - 1000);
								mChromecastManager.sendMessageToChromecast(obj, null);
							} catch (JSONException e) {

								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						
						
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		// Reset runs on every call, including counter 0, so the next key hold starts from no
		// offset.
		mSeekingSecCounter = 0;
	}

	public void onSeekingCountSecond(final int direction) {

		// A new Handler and runnable are created on each call and replace the fields. A loop
		// started earlier stays on its own handler.
		mSeekingHandler = new Handler();
		// Steps the seek offset by 10 seconds every 250 ms while the seek key is held
		mSeekingRunnable = new Runnable() {
			@Override
			public void run() {

				// Direction 1 steps forward and 2 steps back. Any other value leaves the counter
				// unchanged while the tick still repeats.
				if (direction == 1) {
					mSeekingSecCounter++;
				} else if (direction == 2) {
					mSeekingSecCounter--;
				}

				Calendar cal = Calendar.getInstance();
				String nowDateString = String.format("%02d:%02d:%02d", cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND));

				double now = playSeekBar.getProgress();
				double max = playSeekBar.getMax();

				nowSeekTime = (mSeekingSecCounter * 10000);

				// Clamps the preview so progress plus offset stays between 100 ms and 1 second
				// before max. With max 600000, progress 580000 and counter 3, the offset becomes
				// 19000. With progress 20000 and counter -3, it becomes -19900.
				if ((nowSeekTime + now) >= max) {
					nowSeekTime = max - (now + 1000);
				} else if ((nowSeekTime + now) <= 0.0) {
					nowSeekTime = -(now - 100);
				}

				// The preview shows the clamped offset in ms, not the absolute position.
				showActionView(1, String.valueOf(nowSeekTime));

				// The runnable reposts itself, so it keeps ticking until its callbacks are removed
				// from mSeekingHandler.
				mSeekingHandler.postDelayed(mSeekingRunnable, 250);
			}
		};

		mSeekingHandler.postDelayed(mSeekingRunnable, 250);

	}



	
	public void composeCaptionSettingShowHide() {
		if (mChromecastManager == null) {
			mChromecastManager = ChromecastManager.getInstance();
		}
	
		// Every mark is cleared first so only the entry matching the stored code shows checked. A
		// code other than 10 or 11 leaves both cleared.
		mCheckCaptionHide.setBackgroundResource(R.drawable.googlecast_new_icon_setup_check_not);
		mCheckCaptionShow.setBackgroundResource(R.drawable.googlecast_new_icon_setup_check_not);
	
		switch (mChromecastManager.getIsCaptionShow()) {
		case 10:
			mCheckCaptionHide.setBackgroundResource(R.drawable.googlecast_new_icon_setup_check);
			break;
		case 11:
			mCheckCaptionShow.setBackgroundResource(R.drawable.googlecast_new_icon_setup_check);
			break;
		}
	}
	
	public void composeCaptionSettingAlginHorizontal() {
		if (mChromecastManager == null) {
			mChromecastManager = ChromecastManager.getInstance();
		}
	
		// Codes 20, 21 and 22 map to left, center and right. Any other code leaves all three
		// cleared.
		mCheckCaptionAlginLeft.setBackgroundResource(R.drawable.googlecast_new_icon_setup_check_not);
		mCheckCaptionAlginCenter.setBackgroundResource(R.drawable.googlecast_new_icon_setup_check_not);
		mCheckCaptionAlginRight.setBackgroundResource(R.drawable.googlecast_new_icon_setup_check_not);
	
		switch (mChromecastManager.getIsCaptionAlginHorizontal()) {
		case 20:
			mCheckCaptionAlginLeft.setBackgroundResource(R.drawable.googlecast_new_icon_setup_check);
			break;
		case 21:
			mCheckCaptionAlginCenter.setBackgroundResource(R.drawable.googlecast_new_icon_setup_check);
			break;
		case 22:
			mCheckCaptionAlginRight.setBackgroundResource(R.drawable.googlecast_new_icon_setup_check);
			break;
		}
	}
	
	public void composeCaptionSettingAlginVertical() {
		if (mChromecastManager == null) {
			mChromecastManager = ChromecastManager.getInstance();
		}
	
		// Codes 30 and 31 map to top and bottom. Any other code leaves both cleared.
		mCheckCaptionAlginTop.setBackgroundResource(R.drawable.googlecast_new_icon_setup_check_not);
		mCheckCaptionAlginBottom.setBackgroundResource(R.drawable.googlecast_new_icon_setup_check_not);
	
		switch (mChromecastManager.getIsCaptionAlginVertical()) {
		case 30:
			mCheckCaptionAlginTop.setBackgroundResource(R.drawable.googlecast_new_icon_setup_check);
			break;
		case 31:
			mCheckCaptionAlginBottom.setBackgroundResource(R.drawable.googlecast_new_icon_setup_check);
			break;
		}
	}
	
	public void composeCaptionSettingFontColor() {
		if (mChromecastManager == null) {
			mChromecastManager = ChromecastManager.getInstance();
		}
	
		// Codes 40 to 45 map to the six colors in field order. Any other code leaves every mark
		// hidden.
		mCheckCaptionColorWhite.setVisibility(View.INVISIBLE);
		mCheckCaptionColorYellow.setVisibility(View.INVISIBLE);
		mCheckCaptionColorGreen.setVisibility(View.INVISIBLE);
		mCheckCaptionColorBlue.setVisibility(View.INVISIBLE);
		mCheckCaptionColorRed.setVisibility(View.INVISIBLE);
		mCheckCaptionColorBlack.setVisibility(View.INVISIBLE);
	
		switch (mChromecastManager.getIsCaptionColor()) {
		case 40:
			mCheckCaptionColorWhite.setVisibility(View.VISIBLE);
			break;
		case 41:
			mCheckCaptionColorYellow.setVisibility(View.VISIBLE);
			break;
		case 42:
			mCheckCaptionColorGreen.setVisibility(View.VISIBLE);
			break;
		case 43:
			mCheckCaptionColorBlue.setVisibility(View.VISIBLE);
			break;
		case 44:
			mCheckCaptionColorRed.setVisibility(View.VISIBLE);
			break;
		case 45:
			mCheckCaptionColorBlack.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	
	public void composeCaptionSettingFontSize() {
		if (mChromecastManager == null) {
			mChromecastManager = ChromecastManager.getInstance();
		}
	
		// Only sizes 20, 24, 28, 32 and 36 update the label. Other values keep the previous text
		// and size.
		switch (mChromecastManager.getIsCaptionFontSize()) {
		case 20:
			mTxtCaptionFontSize.setText(getResources().getString(R.string.subtitle_very_small));
			// getDimension already returns pixels, so the size is applied with COMPLEX_UNIT_PX.
			mTxtCaptionFontSize.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_20));
			break;
		case 24:
			mTxtCaptionFontSize.setText(getResources().getString(R.string.subtitle_small));
			mTxtCaptionFontSize.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_24));
			break;
		case 28:
			mTxtCaptionFontSize.setText(getResources().getString(R.string.subtitle_normal));
			mTxtCaptionFontSize.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_28));
			break;
		case 32:
			mTxtCaptionFontSize.setText(getResources().getString(R.string.subtitle_big));
			mTxtCaptionFontSize.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_32));
			break;
		case 36:
			mTxtCaptionFontSize.setText(getResources().getString(R.string.subtitle_very_big));
			mTxtCaptionFontSize.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_36));
			break;
	
		}
	}
	
 
	public void composeCaptionSettingTimeSync() {
		if (mChromecastManager == null) {
			mChromecastManager = ChromecastManager.getInstance();
		}
	
		// The sign of the stored offset picks the fast, slow or basic message. The value is passed
		// as double to fit the format string.
		if (mChromecastManager.getIsCaptionTimeSync() > 0) {
			mTxtCaptionTimeSync
					.setText((String.format(getResources().getString(R.string.msg_some_seconds_fast), (double) mChromecastManager.getIsCaptionTimeSync())));
		} else if (mChromecastManager.getIsCaptionTimeSync() < 0) {
			mTxtCaptionTimeSync
					.setText((String.format(getResources().getString(R.string.msg_some_seconds_slow), (double) mChromecastManager.getIsCaptionTimeSync())));
		} else {
			mTxtCaptionTimeSync.setText((String.format(getResources().getString(R.string.msg_basic_position2), (double) mChromecastManager.getIsCaptionTimeSync())));
		}
	}
}
