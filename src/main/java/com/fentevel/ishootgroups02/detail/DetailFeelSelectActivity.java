/*
 * Screen that sets or clears a Like or Love on one shooting. onCreate reads the shooting id and
 * current feel code from the launching Intent. With a current feel of 1 or 3, only the clear
 * button slides in; otherwise the Like and Love buttons do. Each button sends one request through
 * setDetailFeelApi with a code from SET_LOVE to CLS_LIKE. On a reply with Code 1, the screen
 * returns RESULT_OK with a set_feel string extra and finishes. Any failure keeps the screen open
 * and shows a retry toast.
 */
package com.fentevel.ishootgroups02.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fentevel.ishootgroups02.CommonActivity;
import com.fentevel.ishootgroups02.R;
import com.fentevel.network.RestApiManager;

import org.json.JSONObject;

/**
 * 간단하게 Like, Love 만 고르는 화면
 *
 */
public class DetailFeelSelectActivity extends CommonActivity {

	// 원래 선택해있었던 Feel
	private int mNowFeel = 0;
	// 좋아요, 사랑해요 버튼
	private View mLikeBt = null;
	private View mLoveBt = null;
	private View mClearBt = null;
	// Love, Like가 눌린상태
	private final int SET_LOVE = 1;
	private final int CLS_LOVE = 2;
	private final int SET_LIKE = 3;
	private final int CLS_LIKE = 4;

	// shooting id (저장용)
	private int mShootingId = 0;
	
	@Override
	protected void onStop() {
		super.onStop();
		stopProgress();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_feel_select);

		ani_buttomHide = AnimationUtils.loadAnimation(this, R.anim.player_buttom_hide);
		ani_buttomShow = AnimationUtils.loadAnimation(this, R.anim.player_buttom_show);

		try {
			// Missing extras fall back to 0, so the shooting id becomes 0 and the feel counts as
			// none, which shows Like and Love.
			mShootingId = getIntent().getIntExtra("shooting_id", 0);
			mNowFeel = getIntent().getIntExtra("feel_type", 0);
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}

		findViewById(R.id.View_Back).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mLikeBt = findViewById(R.id.View_Feel_Like);
		mLoveBt = findViewById(R.id.View_Feel_Love);
		mClearBt = findViewById(R.id.View_Feel_Clear);

		mLikeBt.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				setDetailFeelApi(SET_LIKE);					
			}
		});		
		mLoveBt.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				setDetailFeelApi(SET_LOVE);	
			}
		});

		mClearBt.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// With a feel other than 1 or 3, _type stays 0, which matches no case in the
				// response switch, so even a successful reply leaves the screen open.
				int _type = 0;
				switch (mNowFeel) {
				case 1:		// 사랑해요
					_type = CLS_LOVE;
					break;
				case 3:		// 좋아요
					_type = CLS_LIKE;
					break;
				}
				setDetailFeelApi(_type);	
			}
		});
		// Example: feel_type 3 shows only the clear button; feel_type 0 or 2 shows Like and Love.
		switch (mNowFeel) {
		case 1:		// 사랑해요
		case 3:		// 좋아요
			mClearBt.startAnimation(ani_buttomShow);
			mClearBt.setVisibility(View.VISIBLE);
			break;
		default:
			mLikeBt.startAnimation(ani_buttomShow);
			mLikeBt.setVisibility(View.VISIBLE);
			mLoveBt.startAnimation(ani_buttomShow);
			mLoveBt.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	public void finish() {
		// Uses the same feel test as onCreate, so the hide animation plays on exactly the buttons
		// that were revealed.
		switch (mNowFeel) {
		case 1:		// 사랑해요
		case 3:		// 좋아요
			mClearBt.startAnimation(ani_buttomHide);
			mClearBt.setVisibility(View.GONE);
			break;
		default:
			mLikeBt.startAnimation(ani_buttomHide);
			mLikeBt.setVisibility(View.GONE);
			mLoveBt.startAnimation(ani_buttomHide);
			mLoveBt.setVisibility(View.GONE);
			break;
		}
		super.finish();
	}

	/* ================================================================================================
	 * 
	 * Set Feel
	 * 
	 ================================================================================================*/
	private void setDetailFeelApi(final int _type){
		// The listeners run later; every path through them, including success, turns the progress
		// indicator off again.
		showProgress(true);
		RestApiManager.getInstance().setDetailFeel(mShootingId, _type, 
				new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if(response == null){
					showProgress(false);
					ShowToastMsg(getResources().getString(R.string.msg_retry_please));
				}
				else{
					try {
						String _msg = response.getJSONObject("ReturnValue").getString("Message");
						// Only ReturnValue.Code 1 counts as success; another code gives the retry
						// toast, and a missing ReturnValue, Message or Code throws into the catch,
						// which does the same.
						if(response.getJSONObject("ReturnValue").getInt("Code") == 1){

							// Feel 상태 갱신
							Intent intent = new Intent();
							// Turns the request code into the set_feel extra: love, clslove, like
							// or clslike, each returned with RESULT_OK before finishing.
							switch (_type) {
							case SET_LOVE:		// 	사랑해요
								intent.putExtra("set_feel", "love");
								setResult(RESULT_OK, intent);
								finish();
								break;
							case CLS_LOVE:		// 사랑해요 취소
								intent.putExtra("set_feel", "clslove");
								setResult(RESULT_OK, intent);
								finish();
								break;
							case SET_LIKE:		// 좋아요
								intent.putExtra("set_feel", "like");
								setResult(RESULT_OK, intent);
								finish();
								break;
							case CLS_LIKE:		// 좋아요 취소
								intent.putExtra("set_feel", "clslike");
								setResult(RESULT_OK, intent);
								finish();
								break;
							}
						}
						else{
							ShowToastMsg(getResources().getString(R.string.msg_retry_please));
						}		
						showProgress(false);
					} catch (Exception e) {
						e.printStackTrace();
						showProgress(false);
						ShowToastMsg(getResources().getString(R.string.msg_retry_please));
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Volley errors end the same way as a null body: progress off and a retry toast.
				showProgress(false);
				ShowToastMsg(getResources().getString(R.string.msg_retry_please));
			}
		});		
	}

	/**
	 * Loaded in onCreate; finish reuses the hide animation to slide out the visible buttons.
	 */
	private Animation ani_buttomHide = null;
	private Animation ani_buttomShow = null;
}
