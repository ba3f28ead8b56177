/*
 * Shows a popup profile card for the member id passed in the intent extra "fr_id_str", loads that
 * profile through RestApiManager, and reveals only the button panel that matches the viewer's
 * relationship to that member. onCreate checks the id, initResource binds views and click
 * handlers, and getProf fills the shared myData field and sets panel visibility. Every handler
 * reads myData, so handlers work only after the first getProf response. Relationship changes go
 * through setFriendState, and group assignment goes through getGroupList and then
 * setFriendToGroup; a successful change calls getProf again to redraw the card. finish hands the
 * member id and state back to the caller once needRefresh has been set.
 */
package com.fentevel.ishootgroups02.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.PhoneLookup;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.fentevel.AppendLog;
import com.fentevel.data.FriendData;
import com.fentevel.image.ImageCacheManager;
import com.fentevel.image.NetworkImageViewCircle;
import com.fentevel.ishootgroups02.CommonActivity;
import com.fentevel.ishootgroups02.MainActivity;
import com.fentevel.ishootgroups02.R;
import com.fentevel.ishootgroups02.friend.GroupAddActivity;
import com.fentevel.ishootgroups02.list.FriendHomeActivity;
import com.fentevel.network.Network;
import com.fentevel.network.RestApiManager;
import com.kakao.KakaoLink;
import com.kakao.KakaoParameterException;
import com.kakao.KakaoTalkLinkMessageBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfilePopActivity extends CommonActivity{

	/**
	 * Request code for the profile editor started with startActivityForResult; onActivityResult
	 * matches on it to know the editor has returned.
	 */
	private final int PROFIEL_PAGE = 123129;
	private NetworkImageViewCircle mThumbView = null;
	private TextView mNickText = null;
	private TextView mCommText = null;
	private View mFriendView = null;
	private View mBasicView1 = null;

	private View mBasicView2 = null;
	private View mBasicView3 = null;
	private View mMyView = null;
	
	private View mSmsTelKakao = null;
	private View mTel = null;
	private View mSms = null;
	private View mKakao = null;
	private View mBasic1_gap = null;
	private Button mFrHomeBt = null;
	private Button mGroupBt = null;
	private Button mReqFriendBt = null;
	private Button mCutFriendBt = null;
	private Button mProfileBt = null;
	private Button mMyHomeBt = null;
	
	private Button mFrCancelBt = null;
	private Button mFrUnblockBt = null;
	private Button mFrConfBt = null;
	private Button mFrRejBt = null;
	
	/**
	 * Profile of the member on the card, replaced on every parsed getProf response. It stays null
	 * until the first response, so any handler that dereferences it assumes the profile has
	 * loaded.
	 */
	private FriendData myData = null;
	/**
	 * Set by both the success and the error callback of setFriendState. It tells finish to return
	 * the member id and state as the activity result.
	 */
	private boolean needRefresh = false;
	
	private KakaoLink kakaoLink;
	private KakaoTalkLinkMessageBuilder kakaoTalkLinkMessageBuilder;
	
	@Override
	protected void onStart(){
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	public void onDestroy() {
		Network.onDestroy();
		super.onDestroy();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		// ColorDrawable(0) is a fully transparent colour, so only the shapes drawn by the dialog
		// layout show and the activity looks like a popup.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		setContentView(R.layout.dialog_profile);

		String _mbrId = "";
		// When the extra is absent, getStringExtra returns null and trim throws. The catch turns
		// that into an empty id, so the second check below closes the activity.
		try {
			_mbrId = getIntent().getStringExtra("fr_id_str");
			// A blank id or "0" means there is no member to show, so the popup toasts a notice and
			// closes.
			if(_mbrId.trim().length() < 1 || "0".equalsIgnoreCase(_mbrId)){
				ShowToastMsg(getResources().getString(R.string.msg_no_pt_friend) );
				finish();
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			_mbrId = "";
			finish();
		}
		// Repeats the check for the path where the catch cleared the id. finish only schedules
		// closing, so the return is what keeps initResource and getProf from running.
		if(_mbrId.trim().length() < 1 || "0".equalsIgnoreCase(_mbrId)){
			ShowToastMsg(getResources().getString(R.string.msg_no_pt_friend) );
			finish();
			return;
		}
		
		initResource();
		if(!"0".equalsIgnoreCase(_mbrId)){
			getProf(_mbrId);
		}
		
	}
	
	/**
	 * Must run after setContentView and before getProf, because the getProf callback writes to the
	 * view fields bound here.
	 */
	private void initResource() {
		
		mThumbView = (NetworkImageViewCircle) findViewById(R.id.ImageView_Thumb);
		mThumbView.setDefaultImageResId(R.drawable.thum_member_profile_none);
		
		mNickText = (TextView) findViewById(R.id.TextView_Nick);
		mCommText = (TextView) findViewById(R.id.TextView_Comment);
		mFriendView = findViewById(R.id.View_Friend);
		mBasicView1 = findViewById(R.id.View_Basic1);
	
		mBasicView2 = findViewById(R.id.View_Basic2);
		mBasicView3 = findViewById(R.id.View_Basic3);
		mMyView = findViewById(R.id.View_Me);
		
		mSmsTelKakao = findViewById(R.id.View_SmsTelKakao);
		mTel = findViewById(R.id.View_Tel);
		mSms = findViewById(R.id.View_Sms);
		mKakao = findViewById(R.id.View_Kakao);
		mBasic1_gap = findViewById(R.id.Basic1_Gap);
		
		mFrHomeBt = (Button) findViewById(R.id.Button_go_home);
		mGroupBt = (Button) findViewById(R.id.Button_go_group);
		mReqFriendBt = (Button) findViewById(R.id.Button_go_req_friend);
		mCutFriendBt = (Button) findViewById(R.id.Button_go_cut_friend);
		mProfileBt = (Button) findViewById(R.id.Button_go_profile);
		mMyHomeBt = (Button) findViewById(R.id.Button_go_my_home);
		
		mFrCancelBt = (Button) findViewById(R.id.Button_Cancel);
		mFrUnblockBt = (Button) findViewById(R.id.Button_UnBlock);
		mFrConfBt = (Button) findViewById(R.id.Button_Conf);
		mFrRejBt = (Button) findViewById(R.id.Button_Reject);
		
		findViewById(R.id.ImageView_Close).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//친구 홈에 가기
		mFrHomeBt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getApplicationContext(), FriendHomeActivity.class);
				// FriendHomeActivity receives the id as an int. parseInt throws
				// NumberFormatException if the stored id is not numeric.
				intent.putExtra("fr_id", Integer.parseInt(myData.getFrID()));
				intent.putExtra("fr_nm", myData.getFrName());
				intent.putExtra("fr_thm", myData.getFrThumb());
				startActivity(intent);
				finish();
			}
		});
		
		//친구를 그룹에 지정 - 그룹추가 API
		mGroupBt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Progress stays visible until either callback of getGroupList hides it.
				showProgress(true);
				getGroupList(myData.getFrID());
			}
		});
		
		mReqFriendBt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				// Every relationship button follows the same pattern: confirm in a dialog, then
				// send a state code to setFriendState, here "Req". The member name fills the %s in
				// the message.
				new AlertDialog.Builder(ProfilePopActivity.this)
				.setMessage(String.format(getResources().getString(R.string.msg_send_friend_req), myData.getFrName()))
				.setPositiveButton(getResources().getString(R.string.button_yes), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showProgress(true);
						setFriendState(myData.getFrID(), "Req");
					}
				}).setNegativeButton(getResources().getString(R.string.button_no), null)
				.show();
				
			}
		});
		
		mCutFriendBt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				// Sends "Bar" once the user confirms the block message.
				new AlertDialog.Builder(ProfilePopActivity.this)
				.setMessage(String.format(getResources().getString(R.string.msg_block), myData.getFrName()))
				.setPositiveButton(getResources().getString(R.string.button_yes), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showProgress(true);
						setFriendState(myData.getFrID(), "Bar");
					}
				}).setNegativeButton(getResources().getString(R.string.button_no), null)
				.show();

			}
		});
		
		
		//api호출
		mFrCancelBt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				// Sends "Cacl". This message has no name to format.
				new AlertDialog.Builder(ProfilePopActivity.this)
				.setMessage(getResources().getString(R.string.msg_cancel_friend_req))
				.setPositiveButton(getResources().getString(R.string.button_yes), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showProgress(true);
						setFriendState(myData.getFrID(), "Cacl");
					}
				}).setNegativeButton(getResources().getString(R.string.button_no), null)
				.show();
				
			}
		});

		//api호출
		mFrUnblockBt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				// Sends "Unblk" after confirmation.
				new AlertDialog.Builder(ProfilePopActivity.this)
				.setMessage(String.format(getResources().getString(R.string.msg_unblock), myData.getFrName()))
				.setPositiveButton(getResources().getString(R.string.button_yes), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showProgress(true);
						setFriendState(myData.getFrID(), "Unblk");
					}
				}).setNegativeButton(getResources().getString(R.string.button_no), null)
				.show();

			}
		});
		
		//api호출
		mFrConfBt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				// Sends "Acp" after confirmation.
				new AlertDialog.Builder(ProfilePopActivity.this)
				.setMessage(String.format(getResources().getString(R.string.msg_accept_friend_req), myData.getFrName()))
				.setPositiveButton(getResources().getString(R.string.button_yes), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showProgress(true);
						setFriendState(myData.getFrID(), "Acp");
					}
				}).setNegativeButton(getResources().getString(R.string.button_no), null)
				.show();
				
			}
		});
		
		//api호출
		mFrRejBt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Sends "Rej" after confirmation.
				new AlertDialog.Builder(ProfilePopActivity.this)
				.setMessage(String.format(getResources().getString(R.string.msg_reject_friend_req), myData.getFrName()))
				.setPositiveButton(getResources().getString(R.string.button_yes), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showProgress(true);
						setFriendState(myData.getFrID(), "Rej");
					}
				}).setNegativeButton(getResources().getString(R.string.button_no), null)
				.show();
				
			}
		});
		
		//프로필 편집 유도	
		mProfileBt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {	
				// When the editor returns RESULT_OK, onActivityResult reloads this card so the
				// edits appear.
				Intent intent = new Intent(getApplicationContext(), ProfileEditActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent, PROFIEL_PAGE);
			}
		});
		
		//내홈으로 가기
		mMyHomeBt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// CLEAR_TOP together with SINGLE_TOP closes the activities above an existing
				// MainActivity and hands it this intent, instead of creating a new instance. The
				// "goto" extra asks it to show the home view.
				Intent intent = new Intent(getApplicationContext(), MainActivity.class);
				intent.putExtra("goto", "myhome");
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();
			}
		});
		
		// 메시지 보내기
		mSms.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Opens the SMS composer with the member's phone in the "address" extra. If no
					// app handles this type, startActivity throws and a toast says SMS is not
					// supported.
					Intent sendIntent = new Intent(Intent.ACTION_VIEW);
					sendIntent.putExtra("address", String.valueOf(myData.getFrPhone()));
					sendIntent.setType("vnd.android-dir/mms-sms");
					startActivity(sendIntent);
				} catch (Exception ex) {
					ex.printStackTrace();
					ShowToastMsg(getResources().getString(R.string.msg_no_support_sms));
				}
			}
		});
		
		// 전화걸기
		mTel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// While the confirmation preference is on, the number is shown formatted before
				// the call is placed.
				if (mDataManager.getShowTelDialog()) {
					// The stored digits are split into the first 3, the middle and the last 4
					// characters. For example, "01098765432" gives "010", "5432" at index 7 and
					// middle substring(3,7)="9876", so "010-9876-5432". A number shorter than 7
					// characters makes substring throw.
					String tempPhone1 = myData.getFrPhone().substring(0, 3);
					String tempPhone3 = myData.getFrPhone().substring(	myData.getFrPhone().length() - 4);
					int lastIndexOf = myData.getFrPhone().lastIndexOf(tempPhone3);
					String tempPhone2 = myData.getFrPhone().substring(3,lastIndexOf);
					String frPhone = tempPhone1 + "-" + tempPhone2 + "-" + tempPhone3;

					new AlertDialog.Builder(ProfilePopActivity.this).setMessage(String.format(getResources().getString(R.string.msg_connect_phone), frPhone))
					.setPositiveButton(getResources().getString(R.string.button_ok), new DialogInterface.OnClickListener() {
										@Override
										public void onClick( DialogInterface dialog,int which) {
											// ACTION_CALL places the call straight away, without
											// stopping at the dialer, and needs the CALL_PHONE
											// permission.
											Intent intent = new Intent(Intent.ACTION_CALL);
											intent.setData(Uri.parse("tel:"+ myData.getFrPhone()));
											startActivity(intent);
										}
									})
					.setNeutralButton(getResources().getString(R.string.msg_no_re_confirm), new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,int which) {
											// The "don't ask again" choice turns the preference
											// off and saves it with saveLoginInfo before calling,
											// so later taps take the else branch.
											mDataManager.setShowTelDialog(false);
											mDataManager.saveLoginInfo(getApplicationContext());
											Intent intent = new Intent(Intent.ACTION_CALL);
											intent.setData(Uri.parse("tel:" + myData.getFrPhone()));
											startActivity(intent);
										}
									})
					.setNegativeButton(getResources().getString(R.string.button_cancel), null).show();
				} else {
					Intent intent = new Intent(Intent.ACTION_CALL);
					intent.setData(Uri.parse("tel:" + myData.getFrPhone()));
					startActivity(intent);
				}

			}
		});
		
		// 카카오톡 초대 메시지 보내기
		mKakao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				try {
					// Builds a KakaoTalk link message with invitation text and an app button, then
					// sends it. A KakaoParameterException from building or sending is shown with
					// alert.
					kakaoLink = KakaoLink.getKakaoLink();
					kakaoTalkLinkMessageBuilder = kakaoLink
							.createKakaoTalkLinkMessageBuilder();
					kakaoTalkLinkMessageBuilder.addText(getResources()
							.getString(R.string.msg_invitation_msg));
					kakaoTalkLinkMessageBuilder.addAppButton(getResources()
							.getString(R.string.msg_go_playtogether));

					kakaoLink
							.sendMessage(
									kakaoTalkLinkMessageBuilder.build(),
									ProfilePopActivity.this);
				} catch (KakaoParameterException e) {
					alert(e.getMessage());
				}
			}
		});
	}
		
	/**
	 * Alert titled with the app name and a single OK button; here it shows KakaoLink error
	 * messages.
	 */
	private void alert(String message) {
        new AlertDialog.Builder(this)
        .setIcon(android.R.drawable.ic_dialog_alert)
        .setTitle(R.string.app_name)
        .setMessage(message)
        .setPositiveButton(android.R.string.ok, null)
        .create()
        .show();
    }
	
	@Override
	public void finish() {
		// A result is attached only after a state change. Otherwise the caller gets whatever
		// result was set before, such as the bare RESULT_OK from onActivityResult. needRefresh is
		// set only from setFriendState, which already needed myData.
		if(needRefresh){
			int frState = myData.getFrState();
			String frId = myData.getFrID();
			
			Intent intent = new Intent();
			intent.putExtra("frId", frId);
			intent.putExtra("frState", frState);
			setResult(RESULT_OK, intent);
		}
		super.finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only the editor's request code is handled. On RESULT_OK, this popup also reports
		// RESULT_OK to its own caller and reloads the profile.
		switch (requestCode) {
		case PROFIEL_PAGE:
			if (resultCode == RESULT_OK) {
				//성공
				setResult(RESULT_OK);
				getProf(myData.getFrID());	
			}
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Fetches the member's profile and rebuilds the card from it. It is called at start, after an
	 * edit, after a group assignment and after a state change that returns Code 1.
	 */
	private void getProf(String id) {
		RestApiManager.getInstance().getProfileFriend(id, new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				showProgress(false);
				try {
					String _msg = "";
					if(response != null){
						// "Frd" holds the profile as a JSON string that is parsed a second time.
						// Any missing key throws JSONException, which closes the popup.
						String _mbr = response.getString("Frd");
						ShowToastMsg(_msg);
						JSONObject jMbr = new JSONObject(_mbr);
						myData = new FriendData(jMbr.getString("UID").trim(), jMbr.getString("Name").trim(), 
								id, jMbr.getString("Mob").trim(), jMbr.getString("Introduction").trim(), jMbr.getInt("SttCode"), jMbr.getInt("MbrSect") );
					
						// Panels are hidden first, so a reload after a state change does not leave
						// the previous relationship's buttons showing.
						mFriendView.setVisibility(View.GONE);
						mBasicView1.setVisibility(View.GONE);
						mBasicView2.setVisibility(View.GONE);
						mBasicView3.setVisibility(View.GONE);
						mMyView.setVisibility(View.GONE);	
						mFrCancelBt.setVisibility(View.GONE);
						mFrUnblockBt.setVisibility(View.GONE);
						mSmsTelKakao.setVisibility(View.GONE);
						// The SMS, call and KakaoTalk shortcuts appear only for another member
						// whose state is 1 and section is 1.
						if(!myData.getFrID().equalsIgnoreCase(mDataManager.getMbrNo()) ){
							if( myData.getFrState() == 1 && myData.getFrSect() == 1)
								mSmsTelKakao.setVisibility(View.VISIBLE);
						}else
							mSmsTelKakao.setVisibility(View.GONE);
						
						// When getViewFrInfo is on, an info line shows id / phone / state.
						if( mDataManager.getViewFrInfo() ){
							((TextView)findViewById(R.id.TextView_Info)).setText(myData.getFrID() + " / " + myData.getFrPhone() + " / " + myData.getFrState());
							findViewById(R.id.TextView_Info).setVisibility(View.VISIBLE);
						}
						else{
							findViewById(R.id.TextView_Info).setVisibility(View.GONE);
						}
						
						// A second info line, with the thumbnail key and the name, appears only
						// when the login phone equals this fixed value.
						if("01012345678".equalsIgnoreCase(mDataManager.getLoginPhone())){
							((TextView)findViewById(R.id.TextView_Info2)).setText(myData.getFrThumb() + " / " + myData.getFrName());
							findViewById(R.id.TextView_Info2).setVisibility(View.VISIBLE);
						}else{
							findViewById(R.id.TextView_Info2).setVisibility(View.GONE);
						}
						// With a key of 5 characters or fewer, the default image from initResource
						// stays. A longer key builds an image path bucketed by its first
						// character: "a1b2c3" maps to "/a/a1b2c3_origin.jpg". The image is loaded
						// through the shared cache's loader.
						if( myData.getFrThumb().length() > 5 ){
							String url = "http://www.thumbhost.example/LocalThumbnail/" + myData.getFrThumb().substring(0, 1) + "/" + myData.getFrThumb() + "_origin.jpg";
							mThumbView.setImageUrl(url, ImageCacheManager.getInstance().getImageLoader());
						}
						
						// An empty introduction is replaced by a placeholder text.
						if( myData.getComment().length() == 0)
							mCommText.setText(getResources().getString(R.string.msg_no_myself_intro));
						else
							mCommText.setText(myData.getComment());
						
						// On the viewer's own profile, the self panel shows and the "me" suffix is
						// appended to the name.
						if( mDataManager.getMbrNo().equalsIgnoreCase(myData.getFrID()) ){
							mMyView.setVisibility(View.VISIBLE);
							
							mNickText.setText(myData.getFrName() + getResources().getString(R.string.me));
						}else{
							// Members in section 10 only separate state 1 (friend panel) from
							// every other state. Every other state gets the first basic panel
							// without its gap and block button.
							if( myData.getFrSect() == 10 ){
								// getContName searches the device contacts by phone number. A
								// contact name longer than one character is appended in
								// parentheses; for example, name "Alex" with contact "Al" gives
								// "Alex (Al)". The lookup runs twice per line.
								mNickText.setText(myData.getFrName() + (getContName(myData.getFrPhone()).length()>1 ? (" ("+getContName(myData.getFrPhone())+")") :  ""));
								if( myData.getFrState() == 1 ){
									mFriendView.setVisibility(View.VISIBLE);
								}
								else{
									mBasicView1.setVisibility(View.VISIBLE);
									mBasic1_gap.setVisibility(View.GONE);
									mCutFriendBt.setVisibility(View.GONE);
								}
							}else{
								// State 100 with no matching contact shows an anonymous card: a
								// filtered thumbnail, a generic name and no buttons.
								if( myData.getFrState() == 100 && "".equalsIgnoreCase(getContName(myData.getFrPhone()))){
									mThumbView.setFilter();
									mNickText.setText(getString(R.string.no_friend_name));
								}else{
									mNickText.setText(myData.getFrName() + (getContName(myData.getFrPhone()).length()>1?(" ("+getContName(myData.getFrPhone())+")") :  ""));
								
									// States map to panels as follows: 1 gives the friend panel; 2
									// the third panel with cancel; 3 the second panel; 4, 5 and
									// 100 the first panel; 6 the third panel with unblock. Any
									// other value leaves every panel hidden.
									switch (myData.getFrState()) {
										case 1: //친구
											mFriendView.setVisibility(View.VISIBLE);
											break;
										case 2:
											mBasicView3.setVisibility(View.VISIBLE);
											mFrCancelBt.setVisibility(View.VISIBLE);
											break;
										case 3:
											mBasicView2.setVisibility(View.VISIBLE);
											break;
										case 4:
										case 5:
										case 100: // 내 친구목록 or 회원목록에 없음
											// Coming from the recommendation list hides the gap
											// and the block button inside the first panel.
											if( getIntent().getBooleanExtra("ComeToRecommendFr", false)){
												mBasicView1.setVisibility(View.VISIBLE);
												mBasic1_gap.setVisibility(View.GONE);
												mCutFriendBt.setVisibility(View.GONE);
											}else{
												mBasicView1.setVisibility(View.VISIBLE);
											}
											break;
										case 6: //내가차단(해제요청)
											mBasicView3.setVisibility(View.VISIBLE);
											mFrUnblockBt.setVisibility(View.VISIBLE);
											break;
									}
								}
								
							}
						}
						
						
					}
				} catch (JSONException e) {
					// A malformed profile closes the popup, just as a network error does below.
					e.printStackTrace();
					finish();
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				showProgress(false);
				finish();
			}
		});
	}
	
	/** 그룹목록 가져와서 친구를 그룹에 보냄 */
	private void getGroupList(String friendId){
		// The retry text is read once here, so the error listener can toast it.
		final String _msg = getResources().getString(R.string.msg_retry_please);
		RestApiManager.getInstance().getGroupList(friendId, new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				showProgress(false);
				if( response != null ){
					try {
						String _list = response.getString("Grp");
						// "Grp" is a JSON array encoded as a string. For each entry, the same
						// index holds the label "name (N people)", the initial check from JoinYN
						// "Y", and the group id.
						JSONArray jarr = new JSONArray(_list);
						if( jarr.length() > 0 ){
							final CharSequence[] items = new CharSequence[jarr.length()];
							final boolean[] itemsChecked = new boolean[jarr.length()];
							final int[] itemsId = new int[jarr.length()];
							for( int i = 0 ; i < jarr.length() ; i ++ ){
								JSONObject _data = jarr.getJSONObject(i);
								items[i] = _data.getString("GrpNm") + " (" + String.format(getResources().getString(R.string.num_of_people), _data.getInt("MbrCnt")) + ")";
								itemsChecked[i] = ("Y".equalsIgnoreCase(_data.getString("JoinYN")) ? true : false);
								itemsId[i] = _data.getInt("GrpId");
							}
							
							AlertDialog.Builder builder = new AlertDialog.Builder(ProfilePopActivity.this);
						    builder.setTitle(getResources().getString(R.string.msg_select_group));
						    // An empty listener is enough here. AlertDialog writes each toggle
						    // back into the itemsChecked array it was given, and the OK handler
						    // reads that array.
						    builder.setMultiChoiceItems(items, itemsChecked, new DialogInterface.OnMultiChoiceClickListener() {
						        @Override
						        public void onClick(DialogInterface dialog, int which, boolean isChecked) {
						        }
							});
						    builder.setPositiveButton(getResources().getString(R.string.button_ok), new DialogInterface.OnClickListener() {
						        @Override
						        public void onClick(DialogInterface dialog, int which) {
						        	// Checked ids are joined with a trailing comma; for example,
						        	// ids 4 and 9 give "4,9,". In setFriendToGroup, split(",")
						        	// drops the trailing empty piece to give ["4","9"], while
						        	// nothing checked gives "", which splits to [""].
						        	String _selectGrp = "";
						        	for(int i = 0 ; i < itemsChecked.length ; i ++)
						        		if( itemsChecked[i] )
						        			_selectGrp += itemsId[i] + ",";
						        	
						        	showProgress(true);
						        	setFriendToGroup(_selectGrp);
						        }
						    });
						    builder.setNegativeButton(getResources().getString(R.string.button_cancel), null);
						    AlertDialog alert = builder.create();
						    alert.show();
						}else{
							// With no groups, the user is offered GroupAddActivity. Opening it
							// closes this popup.
							new AlertDialog.Builder(ProfilePopActivity.this)
							.setTitle(getResources().getString(R.string.msg_no_group))
							.setMessage(getResources().getString(R.string.msg_create_group_notice))
							.setPositiveButton(getResources().getString(R.string.button_create_new_group), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent intent_g = new Intent(getApplicationContext(), GroupAddActivity.class);
									intent_g.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
									startActivity(intent_g);
									finish();
								}
							}).setNegativeButton(getResources().getString(R.string.button_cancel), null).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				showProgress(false);
				ShowToastMsg(_msg);
			}
		});
	}
	
	/** 친구를 그룹에 지정한 뒤 Message 출력하고 프로필을 다시 불러옴 */
	private void setFriendToGroup(String group){
		
		// Whatever the Code, the server's Message is toasted and the profile is reloaded. A JSON
		// error shows nothing further, since progress is already hidden.
		RestApiManager.getInstance().setFriendToGroup(myData.getFrID(), group.split(","), new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				showProgress(false);
				AppendLog.log("web r return : "+ (response == null ? "null" : response.toString()) );
				getResources().getString(R.string.msg_retry_please);
				if( response != null ){
					try {
						String _msg = null;
						if( response.getJSONObject("ReturnValue").getInt("Code") == 1 ){
							_msg = response.getJSONObject("ReturnValue").getString("Message");
						}else
							_msg = response.getJSONObject("ReturnValue").getString("Message");
						ShowToastMsg(_msg);
						getProf(myData.getFrID());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				showProgress(false);
				ShowToastMsg(getResources().getString(R.string.msg_retry_please));
			}
		});
	}
	
	/** 친구 요청 상태 변경 */
	private void setFriendState(String friendId, String state){
		
		// The listener's _msg starts as the retry text and is replaced by the server Message
		// whenever ReturnValue parses. Only Code 1 reloads the profile, and a toast appears for
		// every response. needRefresh is set before parsing, so even a rejected change makes
		// finish report the state.
		RestApiManager.getInstance().setFriendState(friendId, state, new Listener<JSONObject>() {
			String _msg = getResources().getString(R.string.msg_retry_please);
			@Override
			public void onResponse(JSONObject response) {
				showProgress(false);
				needRefresh = true;
				AppendLog.log("web r return : "+ (response == null ? "null" : response.toString()) );
				if( response != null ){
					try {
						if( response.getJSONObject("ReturnValue").getInt("Code") == 1 ){
							_msg = response.getJSONObject("ReturnValue").getString("Message");
							getProf(myData.getFrID());
						}else
							_msg = response.getJSONObject("ReturnValue").getString("Message");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				ShowToastMsg(_msg);
			}
		}, new ErrorListener() {
			// On a network error, needRefresh is set as well, so finish reports the last loaded
			// state.
			final String _msg = getResources().getString(R.string.msg_retry_please);
			@Override
			public void onErrorResponse(VolleyError error) {
				showProgress(false);
				ShowToastMsg(_msg);
				needRefresh = true;
			}
		});
	}
	
	//전화번호로 연락처 이름 가져오기, 실패 시 빈 문자열 리턴
	public String getContName(String phoneNumber) {
		// Queries PhoneLookup's filter URI with the encoded number and returns DISPLAY_NAME from
		// the first row. It returns "" when there is no match, when the cursor is null, or when
		// the query throws, for example without contacts permission.
		String return_name = "";
		try{
			Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
			String[] projection = new String[] { PhoneLookup.DISPLAY_NAME };
			Cursor cursor = getBaseContext().getContentResolver().query(uri,projection, null, null, null);
	
			if (cursor != null) {
				if (cursor.moveToFirst())
					return_name = cursor.getString(0);
				cursor.close();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return return_name;
	}
}
