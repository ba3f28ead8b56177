/*
 * Shows one member's profile in a popup and lets the user act on the relationship with that
 * member. onCreate checks the "fr_id_str" extra, binds the views and click handlers, then calls
 * getProf. getProf's response builds myData and picks which button panel to show from the member's
 * sect and state codes. Each relationship button asks for confirmation, shows the progress dialog
 * and calls setFriendState, while group assignment runs getGroupList, then a multi-choice dialog,
 * then setFriendToGroup, and successful changes reload through getProf. myData is shared by every
 * handler and is null until the first profile response arrives, and needRefresh makes finish()
 * hand the latest id and state back to the caller.
 */
package com.fentevel.ishootgroups02.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.fentevel.AppendLog;
import com.fentevel.DataManager;
import com.fentevel.data.FriendData;
import com.fentevel.image.ImageCacheManager;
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

public class ProfilePopActivity_old extends Activity {
	/**
	 * Request code for the profile edit screen started by mProfileBt; onActivityResult compares
	 * against it to know when to reload the profile.
	 */
	private final int PROFIEL_PAGE = 123129;// 닉네임 수정 및 프로필 보기 페이지. 참조용.

	private NetworkImageView mThumbView = null;
	private TextView mNickText = null;
	private TextView mCommText = null;

	private Button mFrHomeBt;
	private Button mGroupBt;
	private Button mReqFriendBt;
	private Button mCutFriendBt;
	private Button mFrCancelBt;
	private Button mFrUnblockBt;
	private Button mFrConfBt;
	private Button mFrRejBt;
	private Button mProfileBt;
	private Button mMyHomeBt;

	private View mFriendView;
	private View mBasicView1;
	private View mBasicView2;
	private View mBasicView3;
	private View mMyView;
	private View mBasic1_gap;

	private View mSmsTelKakao;
	private View mSms;
	private View mTel;
	private View mKakao;

	private Toast mToast;
	private DataManager mDataManager;
	private ProgressDialog mProgress;
	/**
	 * Profile of the member being shown, rebuilt on every successful getProf response; every click
	 * handler reads it, so they rely on a profile having loaded first.
	 */
	private FriendData myData = null;

	/**
	 * Set by both setFriendState callbacks; when true, finish() returns the member's id and
	 * current state to the calling activity so it can update its own list.
	 */
	private boolean needRefresh = false;

	private KakaoLink kakaoLink;
	private KakaoTalkLinkMessageBuilder kakaoTalkLinkMessageBuilder;

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		// Called before super.onDestroy(), matching the Network.setNetworkStateCheckingReceiver
		// call made in onCreate.
		Network.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_profile_pop);

		// Registers the network-state receiver for this activity, before the views are set up.
		Network.setNetworkStateCheckingReceiver(this);

		// Must run before anything can call ShowToastMsg, because it creates mToast and fetches
		// mDataManager, which the checks below and the handlers use.
		initControl();

		String _mbrId = "";

		// A missing extra makes getStringExtra return null, and trim() then throws; the catch
		// resets the id to "" and finishes.
		try {
			_mbrId = getIntent().getStringExtra("fr_id_str");
			if (_mbrId.trim().length() < 1 || "0".equalsIgnoreCase(_mbrId)) {
				this.ShowToastMsg(getResources().getString(R.string.msg_no_pt_friend));
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
			_mbrId = "";
			finish();
		}

		// finish() does not end onCreate, so the same check is repeated here with a return;
		// otherwise view binding and the profile request would still run for an empty, blank or
		// "0" id.
		if (_mbrId.trim().length() < 1 || "0".equalsIgnoreCase(_mbrId)) {
			this.ShowToastMsg(getResources().getString(R.string.msg_no_pt_friend));
			finish();
			return;
		}

		// Until getProf sets an image URL, the thumbnail shows the default no-profile drawable.
		mThumbView = (NetworkImageView)findViewById(R.id.ImageView_Thumb);
		mThumbView.setDefaultImageResId(R.drawable.thum_member_profile_none);

		mNickText = (TextView)findViewById(R.id.TextView_Nick);
		mCommText = (TextView)findViewById(R.id.TextView_Comment);

		mFriendView = (View)findViewById(R.id.View_Friend);
		mBasicView1 = (View)findViewById(R.id.View_Basic1);
		mBasicView2 = (View)findViewById(R.id.View_Basic2);
		mBasicView3 = (View)findViewById(R.id.View_Basic3);
		mMyView = (View)findViewById(R.id.View_Me);

		mSmsTelKakao = findViewById(R.id.View_SmsTelKakao);
		mTel = (View)findViewById(R.id.View_Tel);
		mSms = (View)findViewById(R.id.View_Sms);
		mKakao = (View)findViewById(R.id.View_Kakao);

		mBasic1_gap = (View)findViewById(R.id.Basic1_Gap);

		mFrHomeBt = (Button)findViewById(R.id.Button_go_home);
		mGroupBt = (Button)findViewById(R.id.Button_go_group);
		mReqFriendBt = (Button)findViewById(R.id.Button_go_req_friend);
		mCutFriendBt = (Button)findViewById(R.id.Button_go_cut_friend);
		mProfileBt = (Button)findViewById(R.id.Button_go_profile);
		mMyHomeBt = (Button)findViewById(R.id.Button_go_my_home);

		mFrCancelBt = (Button)findViewById(R.id.Button_Cancel);
		mFrUnblockBt = (Button)findViewById(R.id.Button_UnBlock);

		mFrConfBt = (Button)findViewById(R.id.Button_Conf);
		mFrRejBt = (Button)findViewById(R.id.Button_Reject);

		mFrHomeBt.setOnClickListener(new Button.OnClickListener() {
			// 친구 홈으로.
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getApplicationContext(), FriendHomeActivity.class);
				// The id is stored as a string but FriendHomeActivity receives it as an int, so a
				// non-numeric id would throw NumberFormatException here.
				intent.putExtra("fr_id", Integer.parseInt(myData.getFrID()));
				intent.putExtra("fr_nm", myData.getFrName());
				intent.putExtra("fr_thm", myData.getFrThumb());

				startActivity(intent);
				finish();

			}
		});

		mGroupBt.setOnClickListener(new Button.OnClickListener() { // 해당
																	// 친구추가
																	// 그룹설정
			@Override
			public void onClick(View arg0) {
				showProgress(true);
				// The progress dialog opened here is closed by getGroupList's callbacks, which
				// then show the group picker or a retry toast.
				getGroupList(myData.getFrID());
			}
		});

		mReqFriendBt.setOnClickListener(new Button.OnClickListener() {// 친구추가
			@Override
			public void onClick(View arg0) {

				// Every relationship button follows the same pattern: a yes/no dialog, then
				// showProgress(true) and setFriendState with a fixed state code. Only the positive
				// button sends the request.
				new AlertDialog.Builder(ProfilePopActivity_old.this).setMessage(
						String.format(getResources().getString(R.string.msg_send_friend_req), myData.getFrName()))
						.setPositiveButton(getResources().getString(R.string.button_yes),
								new DialogInterface.OnClickListener() {
							// 친구 요청
							@Override
							public void onClick(DialogInterface dialog, int which) {
								showProgress(true);
								setFriendState(myData.getFrID(), "Req");
							}
						}).setNegativeButton(getResources().getString(R.string.button_no), null).show();
			}
		});

		mCutFriendBt.setOnClickListener(new Button.OnClickListener() {// 친구 차단
			@Override
			public void onClick(View arg0) {

				new AlertDialog.Builder(ProfilePopActivity_old.this).setMessage(
						String.format(getResources().getString(R.string.msg_block), myData.getFrName()))
						.setPositiveButton(getResources().getString(R.string.button_yes),
								new DialogInterface.OnClickListener() {// 친구 차단
							@Override
							public void onClick(DialogInterface dialog, int which) {
								showProgress(true);
								setFriendState(myData.getFrID(), "Bar");
							}
						}).setNegativeButton(getResources().getString(R.string.button_no), null).show();
			}
		});

		mFrCancelBt.setOnClickListener(new Button.OnClickListener() {// 친구 요청
																		// 취소
			@Override
			public void onClick(View arg0) {

				new AlertDialog.Builder(ProfilePopActivity_old.this)
						.setMessage(getResources().getString(R.string.msg_cancel_friend_req))
						.setPositiveButton(getResources().getString(R.string.button_yes),
								new DialogInterface.OnClickListener() {// 친구
																		// 요청
																		// 취소
							@Override
							public void onClick(DialogInterface dialog, int which) {
								showProgress(true);
								setFriendState(myData.getFrID(), "Cacl");
							}
						}).setNegativeButton(getResources().getString(R.string.button_no), null).show();
			}
		});

		mFrUnblockBt.setOnClickListener(new Button.OnClickListener() {// 친구 차단
																		// 해제
			@Override
			public void onClick(View arg0) {

				new AlertDialog.Builder(ProfilePopActivity_old.this).setMessage(
						String.format(getResources().getString(R.string.msg_unblock), myData.getFrName()))
						.setPositiveButton(getResources().getString(R.string.button_yes),
								new DialogInterface.OnClickListener() {// 친구
																		// 차단해제
																		// 요청
							@Override
							public void onClick(DialogInterface dialog, int which) {
								showProgress(true);
								setFriendState(myData.getFrID(), "Unblk");
							}
						}).setNegativeButton(getResources().getString(R.string.button_no), null).show();
			}
		});

		mFrConfBt.setOnClickListener(new Button.OnClickListener() {// 친구 확인
			@Override
			public void onClick(View arg0) {

				new AlertDialog.Builder(ProfilePopActivity_old.this).setMessage(
						String.format(getResources().getString(R.string.msg_accept_friend_req), myData.getFrName()))
						.setPositiveButton(getResources().getString(R.string.button_yes),
								new DialogInterface.OnClickListener() {// 친구 확인
							@Override
							public void onClick(DialogInterface dialog, int which) {
								showProgress(true);
								setFriendState(myData.getFrID(), "Acp");
							}
						}).setNegativeButton(getResources().getString(R.string.button_no), null).show();
			}
		});

		mFrRejBt.setOnClickListener(new Button.OnClickListener() {// 친구 거절
			@Override
			public void onClick(View arg0) {

				new AlertDialog.Builder(ProfilePopActivity_old.this).setMessage(
						String.format(getResources().getString(R.string.msg_reject_friend_req), myData.getFrName()))
						.setPositiveButton(getResources().getString(R.string.button_yes),
								new DialogInterface.OnClickListener() {// 친구 거절
							@Override
							public void onClick(DialogInterface dialog, int which) {
								showProgress(true);
								setFriendState(myData.getFrID(), "Rej");
							}
						}).setNegativeButton(getResources().getString(R.string.button_no), null).show();
			}
		});

		mProfileBt.setOnClickListener(new Button.OnClickListener() { // 프로필
			// 사진 및 닉네임 수정
			@Override
			public void onClick(View arg0) {
				// 프로필 수정
				Intent intent = new Intent(getApplicationContext(), ProfileEditActivity.class);
				// The result comes back to onActivityResult under PROFIEL_PAGE, where a RESULT_OK
				// reloads this profile.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent, PROFIEL_PAGE);
			}
		});

		mMyHomeBt.setOnClickListener(new Button.OnClickListener() { // 내홈으로
			@Override
			public void onClick(View arg0) {
				// 내홈으로
				Intent intent = new Intent(getApplicationContext(), MainActivity.class);
				intent.putExtra("goto", "myhome");
				// CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity and delivers the
				// "goto" extra to it instead of building a new one; the popup then closes.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();
			}
		});

		this.findViewById(R.id.ImageView_Close).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mSms.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Opens the messaging app with the member's number pre-filled through the
					// "address" extra; when no app handles the intent, the exception is turned
					// into a toast.
					Intent sendIntent = new Intent(Intent.ACTION_VIEW);
					sendIntent.putExtra("address", String.valueOf(myData.getFrPhone()));
					sendIntent.setType("vnd.android-dir/mms-sms");
					startActivity(sendIntent);
				}catch (Exception ex){
					ex.printStackTrace();
					ShowToastMsg(getResources().getString(R.string.msg_no_support_sms));
				}
			}
		});

		mTel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The confirmation dialog appears only while the stored preference allows it; the
				// neutral button turns the preference off for later calls.
				if (mDataManager.getShowTelDialog()) {
					// Formats the number for display only. For "01012345678": the first part is
					// "010", the last part is "5678", and lastIndexOf finds it at 7, so the middle
					// is substring(3,7)="1234", giving "010-1234-5678". Numbers shorter than 7
					// characters make substring throw.
					String tempPhone1 = myData.getFrPhone().substring(0, 3);
					String tempPhone3 = myData.getFrPhone().substring(myData.getFrPhone().length() - 4);
					int lastIndexOf = myData.getFrPhone().lastIndexOf(tempPhone3);
					String tempPhone2 = myData.getFrPhone().substring(3, lastIndexOf);
					final String frPhone = tempPhone1 + "-" + tempPhone2 + "-" + tempPhone3;

					new AlertDialog.Builder(ProfilePopActivity_old.this).setMessage(String.format(
							getResources().getString(R.string.msg_connect_phone), frPhone)).setPositiveButton(
							getResources().getString(R.string.button_ok), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent(Intent.ACTION_CALL);
									intent.setData(Uri.parse("tel:" + myData.getFrPhone()));
									startActivity(intent);
								}
							}).setNeutralButton(getResources().getString(R.string.msg_no_re_confirm),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {

									// The preference is saved through saveLoginInfo before
									// dialing, so the choice is kept even if the app is left for
									// the call.
									mDataManager.setShowTelDialog(false);
									mDataManager.saveLoginInfo(getApplicationContext());

									Intent intent = new Intent(Intent.ACTION_CALL);
									intent.setData(Uri.parse("tel:" + myData.getFrPhone()));
									startActivity(intent);
								}
							}).setNegativeButton(getResources().getString(R.string.button_cancel), null)
							.show();
				} else {
					// ACTION_CALL dials straight away without the dialer screen, which the
					// platform only allows when the app holds the call-phone permission.
					Intent intent = new Intent(Intent.ACTION_CALL);
					intent.setData(Uri.parse("tel:" + myData.getFrPhone()));
					startActivity(intent);
				}
			}
		});

		mKakao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				try {

					// Builds an invitation with a text line and an app button and sends it through
					// KakaoTalk; a KakaoParameterException from building or sending is shown in an
					// alert dialog.
					kakaoLink = KakaoLink.getKakaoLink();
					kakaoTalkLinkMessageBuilder = kakaoLink.createKakaoTalkLinkMessageBuilder();

					kakaoTalkLinkMessageBuilder.addText(getResources().getString(R.string.msg_invitation_msg));
					kakaoTalkLinkMessageBuilder.addAppButton(getResources().getString(R.string.msg_go_playtogether));
					kakaoLink.sendMessage(kakaoTalkLinkMessageBuilder.build(), ProfilePopActivity_old.this);
				} catch (KakaoParameterException e) {
					alert(e.getMessage());
				}
			}
		});

		// Starts the profile request that fills myData and the visible panels; until its response
		// arrives, myData is null.
		if (!"0".equalsIgnoreCase(_mbrId)) {
			getProf(_mbrId);
		}
	}

	/**
	 * Plain alert with the app name as its title and a single OK button that only closes it.
	 */
	private void alert(final String message) {
		new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.app_name)
				.setMessage(message).setPositiveButton(android.R.string.ok, null).create().show();
	}

	@Override
	public void finish() {

		// needRefresh is set only by setFriendState callbacks, which run after a loaded profile,
		// so myData is non-null here. The result carries "frId" and "frState" under RESULT_OK.
		if (needRefresh) {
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

		// Results other than RESULT_OK from the edit screen are ignored. On success this activity
		// also reports RESULT_OK and reloads the profile to show the new picture or nickname.
		if (requestCode == PROFIEL_PAGE && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			getProf(myData.getFrID());
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void getProf(String id) {

		// Every response first closes the progress dialog. A JSON parse error or a network error
		// closes the popup, and a null response leaves the screen as it is.
		RestApiManager.getInstance().getProfileFriend(id, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				showProgress(false);
				try {
					String _msg = "";

					if (response != null) {
							// The "Frd" value is read as a string and parsed again as its own JSON
							// object, so the server sends the member record as nested JSON text.
							// The toast call gets an empty string and shows nothing.
							String _mbr = response.getString("Frd");
							ShowToastMsg(_msg);

							// A missing key in the member record throws JSONException, which
							// finishes the activity. The constructor also receives the requested
							// id along with the record's fields.
							JSONObject jMbr = new JSONObject(_mbr);

							myData = new FriendData(jMbr.getString("UID").trim(),
									jMbr.getString("Name").trim(),
									id,
									jMbr.getString("Mob").trim(),
									jMbr.getString("Introduction").trim(),
									jMbr.getInt("SttCode"),
									jMbr.getInt("MbrSect") );

							// All panels and the cancel/unblock buttons are hidden first so that a
							// reload starts clean; the code below then shows only the parts that
							// fit the new state.
							mFriendView.setVisibility(View.GONE);
							mBasicView1.setVisibility(View.GONE);
							mBasicView2.setVisibility(View.GONE);
							mBasicView3.setVisibility(View.GONE);
							mMyView.setVisibility(View.GONE);

							mFrCancelBt.setVisibility(View.GONE);
							mFrUnblockBt.setVisibility(View.GONE);

							// The SMS/call/KakaoTalk row is shown only for another member whose
							// state is 1 and sect is 1; it is hidden for the user's own profile.
							if (myData.getFrID().equalsIgnoreCase(mDataManager.getMbrNo())) {
								mSmsTelKakao.setVisibility(View.GONE);
							} else {
								if (myData.getFrState() == 1 && myData.getFrSect() == 1 ) {
									mSmsTelKakao.setVisibility(View.VISIBLE);
								} else {
									mSmsTelKakao.setVisibility(View.GONE);
								}
							}

							// Debug line showing id, phone and state, controlled by a DataManager
							// flag.
							if(mDataManager.getViewFrInfo())
							{
								((TextView)findViewById(R.id.TextView_Info)).setText(myData.getFrID() + " / " + myData.getFrPhone() + " / " + myData.getFrState());
								findViewById(R.id.TextView_Info).setVisibility(View.VISIBLE);
							}
							else
							{
								findViewById(R.id.TextView_Info).setVisibility(View.GONE);
							}

							// A second debug line with thumbnail key and name, shown only when the
							// logged-in phone equals this fixed number.
							if ("01000000000".equalsIgnoreCase(mDataManager.getLoginPhone())) {
								((TextView)findViewById(R.id.TextView_Info2)).setText(myData.getFrThumb() + " / " + myData.getFrName());
								findViewById(R.id.TextView_Info2).setVisibility(View.VISIBLE);
							} else {
								findViewById(R.id.TextView_Info2).setVisibility(View.GONE);
							}

							// 썸네일 설정
							if (myData.getFrThumb().length() > 5) {
								// Thumbnail keys longer than 5 characters load the original image
								// from a path built from the key's first character and the key
								// itself. Shorter or empty keys get a background colour derived
								// from the trimmed name instead.
								String url = "http://www.photo-host.example/LocalThumbnail/" + myData.getFrThumb().substring(0, 1) + "/" +  myData.getFrThumb() + "_origin.jpg";
								mThumbView.setImageUrl(url, ImageCacheManager.getInstance().getImageLoader());
							} else {
								mThumbView.setBackgroundColor(DataManager.getColor(myData.getFrName().trim()));
							}

							// An empty introduction is replaced by the "no self introduction"
							// message.
							if (myData.getComment().length() == 0) {
								mCommText.setText(getResources().getString(R.string.msg_no_myself_intro));
							} else {
								mCommText.setText(myData.getComment());
							}

							// The user's own profile shows only mMyView (edit profile and my home)
							// and adds the "me" suffix to the name.
							if (mDataManager.getMbrNo().equalsIgnoreCase(myData.getFrID())) {// 나일경우
								mMyView.setVisibility(View.VISIBLE);
								mNickText.setText(myData.getFrName() + getResources().getString(R.string.me));
							} else {

								// 전화번호 숨김일때.
								if (myData.getFrSect() == 10) {
									findViewById(R.id.View_Thumb_Hide).setVisibility(View.GONE);

									// 항목 설정
									mNickText.setText(myData.getFrName()
											+ (getContName(myData.getFrPhone()).length() > 1 ? " ("
													+ getContName(myData.getFrPhone()) + ")" : ""));

									// With sect 10 the thumbnail cover is always hidden. State 1
									// shows the friend panel; any other state shows basic panel 1
									// without the block button or its gap.
									if (myData.getFrState() == 1) {
										mFriendView.setVisibility(View.VISIBLE);
									} else {
										mBasicView1.setVisibility(View.VISIBLE);
										mBasic1_gap.setVisibility(View.GONE);
										mCutFriendBt.setVisibility(View.GONE);
									}
								} else { // 전화번호 공개 일때.
									// A member who was only found by phone search (state 100) and
									// has no matching local contact gets the thumbnail covered and
									// a placeholder name instead of the server name.
									if (myData.getFrState() == 100
											&& "".equalsIgnoreCase(getContName(myData.getFrPhone()))) {
										findViewById(R.id.View_Thumb_Hide).setVisibility(View.VISIBLE);
										mNickText.setText(getString(R.string.no_friend_name));
									} else {
										findViewById(R.id.View_Thumb_Hide).setVisibility(View.GONE);
										// 항목 설정
										mNickText.setText(myData.getFrName()
												+ (getContName(myData.getFrPhone()).length() > 1 ? " ("
														+ getContName(myData.getFrPhone()) + ")" : ""));
										// Picks the panel from the state code: 1 shows friend
										// actions; 2 shows panel 3 with cancel-request; 3 shows
										// accept/reject; 4, 5 and 100 show panel 1; 6 shows panel
										// 3 with unblock. Any other code leaves all panels hidden.
										switch (myData.getFrState()) {
											case 1: // 친구 인 경우
												mFriendView.setVisibility(View.VISIBLE);
												break;

											case 2: // 상대방에 친구요청은 했지만 아직 답변 안하지 않는 상태
												mBasicView3.setVisibility(View.VISIBLE);
												mFrCancelBt.setVisibility(View.VISIBLE);
												break;

											case 3: // 친구 신청이 온 경우
												mBasicView2.setVisibility(View.VISIBLE);
												break;

											case 4: // 전화번호 검색만 한 경우.
											case 5: // 전화번호 검색만 한 경우.
											case 100: // 전화번호 검색만 한 경우.
												// When opened with the "ComeToRecommendFr" extra,
												// the block button and its gap are hidden, so only
												// the non-block actions of panel 1 remain.
												if (getIntent().getBooleanExtra("ComeToRecommendFr", false)) {
													mBasicView1.setVisibility(View.VISIBLE);
													mBasic1_gap.setVisibility(View.GONE);
													mCutFriendBt.setVisibility(View.GONE);
												} else {
													mBasicView1.setVisibility(View.VISIBLE);
												}
												break;

											case 6: // 친구가 차단한 경우
												mBasicView3.setVisibility(View.VISIBLE);
												mFrUnblockBt.setVisibility(View.VISIBLE);
												break;
										}
									}
								}
							}

					}

				} catch (JSONException e) {
					e.printStackTrace();
					finish();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				showProgress(false);

				finish();
			}
		});
	}

	/**
	 * The retry message is read before the request so the error listener can show it. A JSON error
	 * in a valid response is only logged, and the progress dialog has already been closed.
	 */
	private void getGroupList(String id) {
		final String _msg = getResources().getString(R.string.msg_retry_please);

		RestApiManager.getInstance().getGroupList(id, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				showProgress(false);
				if (response != null) {
					try {
						String _list = response.getString("Grp");

						JSONArray jarr = new JSONArray(_list);

						if (jarr.length() > 0) {

							// Three parallel arrays indexed by the group's position in "Grp":
							// label, joined flag and group id. The OK handler relies on the
							// positions matching.
							final CharSequence[] items = new String[jarr.length()];
							final boolean[] itemsChecked = new boolean[jarr.length()];
							final int itemsId[] = new int[jarr.length()];

							for (int i = 0; i < jarr.length(); i++) {
								JSONObject _data = jarr.getJSONObject(i);
								items[i] = _data.getString("GrpNm") + " (" + String.format(
										getResources().getString(R.string.num_of_people), _data.getInt("MbrCnt"))
										+ ")";
								// A group starts ticked when JoinYN is "Y" in any case; any other
								// value leaves it unticked.
								itemsChecked[i] = "Y".equalsIgnoreCase(_data.getString("JoinYN")) ? true : false;
								itemsId[i] = _data.getInt("GrpId");
							}

							AlertDialog.Builder builder = new AlertDialog.Builder(ProfilePopActivity_old.this);
							builder.setTitle(getResources().getString(R.string.msg_select_group));
							// The dialog writes each tick change back into itemsChecked, which is
							// why the per-item listener can stay empty and the OK handler reads
							// the array.
							builder.setMultiChoiceItems(items, itemsChecked, new DialogInterface.OnMultiChoiceClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which, boolean isChecked) {
								}
							});
							builder.setPositiveButton(getResources().getString(R.string.button_ok),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {

											String _selectGrp = "";
											// Builds a comma-separated id list with a trailing
											// comma. For ids 3 and 7 ticked the result is "3,7,",
											// and setFriendToGroup's split(",") gives ["3","7"]
											// because trailing empty strings are dropped. With
											// nothing ticked the result is "", which splits to one
											// empty element.
											for (int i = 0; i < itemsChecked.length; i++) {
												if (itemsChecked[i]) {
													_selectGrp += itemsId[i] + ",";
												}
											}

											showProgress(true);
											setFriendToGroup(_selectGrp);
										}
									});

							builder.setNegativeButton(getResources().getString(R.string.button_cancel), null);
							AlertDialog alert = builder.create();
							alert.show();

						}else{
							// 그룹이 하나도 없는 경우.
							new AlertDialog.Builder(ProfilePopActivity_old.this).setTitle(getResources().getString(R.string.msg_no_group))
									.setMessage(getResources().getString(R.string.msg_create_group_notice)).setPositiveButton(getResources().getString(R.string.button_create_new_group),
									new DialogInterface.OnClickListener() {
										// 그룹
										// 생성창
										// 띄우기
										@Override
										public void onClick(DialogInterface dialog, int which) {
											// An empty group list offers to create a group
											// instead. This popup closes so that GroupAddActivity,
											// reused by CLEAR_TOP|SINGLE_TOP, takes over.
											Intent intent_g = new Intent(getApplicationContext(),
													GroupAddActivity.class);
											intent_g.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
											startActivity(intent_g);
											finish();
										}
									}).setNegativeButton(getResources().getString(R.string.button_cancel), null)
									.show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				showProgress(false);
				ShowToastMsg(_msg);
			}
		});
	}

	private void setFriendToGroup(String group) {
		// Sends the member id and the full set of selected group ids. A response shows the
		// server's ReturnValue message whatever the code, then reloads the profile; a network
		// error shows the retry toast.
		RestApiManager.getInstance().setFriendToGroup(myData.getFrID(), group.split(","), new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				showProgress(false);
				getResources().getString(R.string.msg_retry_please);
				try {
					if (response != null) {
						String _msg = "";
						if (response.getJSONObject("ReturnValue").getInt("Code") == 1) {
							_msg = response.getJSONObject("ReturnValue").getString("Message");
						} else {
							_msg = response.getJSONObject("ReturnValue").getString("Message");
						}
						ShowToastMsg(_msg);
						getProf(myData.getFrID());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				showProgress(false);
				ShowToastMsg(getResources().getString(R.string.msg_retry_please));
			}
		});
	}

	/**
	 * 친구 상태 변경.
	 *
	 * @param friendId
	 * @param state
	 */
	private void setFriendState(String friendId, String state) {
		// Sends one relationship change using the state codes passed by the buttons. The
		// listener's _msg starts as the retry text, so that text is shown when the response is
		// null or cannot be parsed.
		RestApiManager.getInstance().setFriendState(friendId, state, new Response.Listener<JSONObject>() {
			private String _msg = getResources().getString(R.string.msg_retry_please);

			@Override
			public void onResponse(JSONObject response) {
				showProgress(false);

				// Set before the response is checked, and also in the error path, so finish()
				// reports the member's state even when the change failed.
				needRefresh = true;
				AppendLog.log("web r return : " + (response == null ? "null" : response.toString()));

				if (response != null) {
					try {
						// Only a ReturnValue code of 1 reloads the profile to show the new state;
						// other codes just show the server's message.
						if(response.getJSONObject("ReturnValue").getInt("Code") == 1 ) {
							_msg = response.getJSONObject("ReturnValue").getString("Message");
							getProf(myData.getFrID());
						}
						else {
							_msg = response.getJSONObject("ReturnValue").getString("Message");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				ShowToastMsg(_msg);
			}
		}, new Response.ErrorListener() {
			// Captured when the listener is created, so the error toast does not need to read
			// resources while handling the error.
			final private String _msg = getResources().getString(R.string.msg_retry_please);

			@Override
			public void onErrorResponse(VolleyError error) {
				showProgress(false);
				ShowToastMsg(_msg);
				needRefresh = true;
			}
		});
	}

	public void ShowToastMsg(String msg) { // Toast를 띄우는 매소드
		// Null or empty messages are skipped, so callers can pass "" to show nothing. A single
		// Toast is reused, and each new text replaces the one on screen.
		if (msg != null && !msg.equalsIgnoreCase("") && msg.length() >= 1) {
			mToast.setText(msg);
			mToast.show();
		}
	}

	public void showProgress(boolean _show) { // 대기창
		try {
			// Any open dialog is dismissed and dropped first, so only one progress dialog exists.
			// Calling with false therefore closes it, and calling with true replaces it.
			if (mProgress != null) {
				if (mProgress.isShowing())
					mProgress.dismiss();
				mProgress = null;
			}

			if (_show) {
				mProgress = ProgressDialog.show(this, "", getResources().getString(R.string.msg_please_wait2), true);

				// The user can back out of the wait dialog, but the request keeps running and its
				// callback still updates the screen.
				mProgress.setCancelable(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void initControl() {
		// One Toast is created up front, at the bottom centre, and reused by ShowToastMsg.
		mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		mToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

		// Shared singleton used to read the logged-in member number, phone, the telephone dialog
		// preference and the debug flag.
		mDataManager = DataManager.getInstance();
	}

	/**
	 * Looks up the device contact whose number matches phoneNumber and returns its display name.
	 * It returns "" when there is no match, when the cursor is null, or on any exception, such as
	 * a missing contacts permission.
	 */
	public String getContName(String phoneNumber) {
		String return_name = "";
		try {
			Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
					Uri.encode(phoneNumber));
			String[] projection = new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME };

			// The number is URI-encoded into the PhoneLookup filter URI; the platform matches it
			// against stored numbers, and only the first row's name is used.
			Cursor cursor = getBaseContext().getContentResolver().query(uri, projection, null, null, null);

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					return_name = cursor.getString(0);
				}
				// The cursor is closed only on the normal path; an exception thrown after the
				// query skips this line.
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return return_name;
	}
}
